/*
 * Room maps this entity to pick_detail and reads and writes the private fields through the getter
 * and setter pairs, so each field needs both, with matching names. The NonNull strings start
 * empty, so a new entity can be inserted without breaking the NOT NULL text columns created in the
 * 3 to 4 migration.
 */
package fenladex.wms.database.commen;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One pick recorded on the device for a task, in a unit of unitQty pieces (table of migration 3 to 4).
 */
@Entity(tableName = "pick_detail")
public class PickEntity {
    /**
     * Leave this at 0 on a new entity: Room then assigns the id on insert, and PickDao.insert
     * returns that value.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Primitive ints map to the NOT NULL INTEGER columns, so they default to 0 instead of null.
     */
    private int qty;
    @NonNull
    private String skuCode = "";
    @NonNull
    private String skuName = "";
    @NonNull
    private String taskId = "";
    @NonNull
    private String unitName = "";
    @NonNull
    private String time = "";
    /**
     * Holds pieces per unit, per the class Javadoc. The column name must stay unitQty to match the
     * migration's table.
     */
    private int unitQty;
    @NonNull
    private String unitCode = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    @NonNull
    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(@NonNull String skuCode) {
        this.skuCode = skuCode;
    }

    @NonNull
    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(@NonNull String skuName) {
        this.skuName = skuName;
    }

    @NonNull
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(@NonNull String taskId) {
        this.taskId = taskId;
    }

    @NonNull
    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(@NonNull String unitName) {
        this.unitName = unitName;
    }

    @NonNull
    public String getTime() {
        return time;
    }

    public void setTime(@NonNull String time) {
        this.time = time;
    }

    public int getUnitQty() {
        return unitQty;
    }

    public void setUnitQty(int unitQty) {
        this.unitQty = unitQty;
    }

    @NonNull
    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(@NonNull String unitCode) {
        this.unitCode = unitCode;
    }
}
