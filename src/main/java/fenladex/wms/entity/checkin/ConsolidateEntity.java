/*
 * Holds a single consolidate code string, which is null until set and is read and written through
 * one getter and one setter.
 */
package fenladex.wms.entity.checkin;

import unnamed.BaseEntity;

public class ConsolidateEntity extends BaseEntity {

    private String consolidateCode;

    public String getConsolidateCode() {
        return consolidateCode;
    }

    public void setConsolidateCode(String consolidateCode) {
        this.consolidateCode = consolidateCode;
    }
}
