package fenladex.wms.entity.putaway;

import unnamed.BaseEntity;

/**
 * A putaway preference (上架参数): how its tasks are started (by task code, by cart code or on a
 * group cart), who picks the goods on a cart (the user or the system), and how lines are confirmed.
 */
public class PutAwayPrefEntity extends BaseEntity {
    private long id;
    private String name;
    /** The 1-based number shown in the list and typed to choose it; set by the app. */
    private int index;
    private String putMethod;
    private String taskInitMethod;
    private String itemDirectedMethod;
    private int showOpenTask;
    private int putawayByPiece;
    private int showAttr;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPutMethod() {
        return putMethod;
    }

    public String getTaskInitMethod() {
        return taskInitMethod;
    }

    public String getItemDirectedMethod() {
        return itemDirectedMethod;
    }

    public int getShowOpenTask() {
        return showOpenTask;
    }

    public int getPutawayByPiece() {
        return putawayByPiece;
    }

    public int getShowAttr() {
        return showAttr;
    }
}
