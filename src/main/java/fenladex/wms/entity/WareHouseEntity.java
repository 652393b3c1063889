package fenladex.wms.entity;

/**
 * A warehouse the user may work in: code, name, whether it is the default, and its address.
 */
public class WareHouseEntity {
    private String code;
    private String name;
    private boolean isDefault;
    private String py;
    private String city;
    private String district;
    private String address1;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress1() {
        return address1;
    }
}
