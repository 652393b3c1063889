/*
 * Wraps the reply to the replenishment preference request: code, message, error flag and the list
 * of PrefEntry choices. Each entry names one preference and carries settings that steer its tasks.
 * Method settings are strings and the rest are int switches. Only data has a setter, so the list
 * can be replaced after the reply is read.
 */
package fenladex.wms.entity.replish;

import java.util.List;

import unnamed.BaseEntity;

/**
 * The replenishment (补货) preferences the user may work under, as the pref request answers them.
 */
public class ReplishPrefEntity extends BaseEntity {
    private String code;
    private String msg;
    private boolean error;
    private List<PrefEntry> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isError() {
        return error;
    }

    public List<PrefEntry> getData() {
        return data;
    }

    /**
     * This stores the given list reference itself, not a copy. Later changes to that list show
     * through getData, and passing null makes getData return null.
     */
    public void setData(List<PrefEntry> data) {
        this.data = data;
    }

    /** One preference: its id and name and how its tasks are worked. */
    public static class PrefEntry {
        /**
         * The id is a long. Narrowing it to int can lose high bits for large ids.
         */
        private long id;
        private String name;
        /**
         * This and the other int settings below are switches kept as numbers. An entry that never
         * sets one reads 0, which looks the same as a switch turned off.
         */
        private int allowBuildLPN;
        /**
         * The string settings may be null when absent. Compare them with a constant on the left,
         * or check for null first.
         */
        private String replenishmentMethod;
        private String taskInitMethod;
        private int showOpenTask;
        private String taskDirectedMethod;
        private String itemDirectedMethod;
        private int pickByPiece;
        private int putawayByPiece;
        private int allowOverridePutaway;
        private int allowOverridePick;
        private int showAttr;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getAllowBuildLPN() {
            return allowBuildLPN;
        }

        public String getReplenishmentMethod() {
            return replenishmentMethod;
        }

        public String getTaskInitMethod() {
            return taskInitMethod;
        }

        public int getShowOpenTask() {
            return showOpenTask;
        }

        public String getTaskDirectedMethod() {
            return taskDirectedMethod;
        }

        public String getItemDirectedMethod() {
            return itemDirectedMethod;
        }

        public int getPickByPiece() {
            return pickByPiece;
        }

        public int getPutawayByPiece() {
            return putawayByPiece;
        }

        public int getAllowOverridePutaway() {
            return allowOverridePutaway;
        }

        public int getAllowOverridePick() {
            return allowOverridePick;
        }

        public int getShowAttr() {
            return showAttr;
        }
    }
}
