/*
 * Pairs a name with an adjustment type as two strings, both null until set, accessed only through
 * plain getters and setters.
 */
package fenladex.wms.entity.stock;

import unnamed.BaseEntity;

public class PermissionEntity extends BaseEntity {
    public String getAdjustmentType() {
        return adjustmentType;
    }

    public String getName() {
        return name;
    }

    public void setAdjustmentType(String adjustmentType) {
        this.adjustmentType = adjustmentType;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String adjustmentType;
    private String name;
}
