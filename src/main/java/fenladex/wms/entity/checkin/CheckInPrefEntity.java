package fenladex.wms.entity.checkin;

import unnamed.BaseEntity;

/**
 * A receipt type (check-in preference) the user may receive under: its id and name.
 */
public class CheckInPrefEntity extends BaseEntity {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
