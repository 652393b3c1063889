package fenladex.wms.entity;

/**
 * A warehouse the user may work in: code, name (and its pinyin for voice), whether it is the
 * default one, and its address.
 */
public class WareHouseEntity {
    public String code;
    public String name;
    public String py;
    public boolean isDefault;
    public String city;
    public String district;
    public String address1;
}
