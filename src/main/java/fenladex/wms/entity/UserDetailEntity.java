package fenladex.wms.entity;

/**
 * A user's details as rest/cbt/ttx_user returns them: the display name.
 */
public class UserDetailEntity {
    public String name;
}
