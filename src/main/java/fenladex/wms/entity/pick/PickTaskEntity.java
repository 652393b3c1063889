/*
 * Carries a server reply listing an owner's loads or orders to pick, each a Task with its trailer,
 * dock, run count, case and line totals, and ship-to addresses. The outcome comes as a code string
 * and a message, and no field here is checked or derived.
 */
package fenladex.wms.entity.pick;

import java.util.List;

import unnamed.BaseEntity;

/**
 * An owner's open loads or orders to pick: trailer, dock, runs, ship-to addresses and progress.
 */
public class PickTaskEntity extends BaseEntity {
    private String code;
    private String msg;
    private List<Task> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Task> getData() {
        return data;
    }

    /** One load (or order); taskStatus 900 is completed. */
    public static class Task {
        /**
         * Every Task field is boxed, so any may be null; unboxing taskStatus to compare it, or a
         * total to do arithmetic, needs a null check first.
         */
        private Long id;
        private Integer taskStatus;
        private String trailerPlate;
        private String dock;
        private Integer trailerRuns;
        private Integer totalCases;
        /**
         * Progress is read from these two, such as 3 completed of 10 total; no ratio is computed
         * here, and a caller dividing must guard against a total of 0.
         */
        private Integer totalCompletedLines;
        private Integer totalLines;
        private List<Address> addressList;

        public Long getId() {
            return id;
        }

        public Integer getTaskStatus() {
            return taskStatus;
        }

        public String getTrailerPlate() {
            return trailerPlate;
        }

        public String getDock() {
            return dock;
        }

        public Integer getTrailerRuns() {
            return trailerRuns;
        }

        public Integer getTotalCases() {
            return totalCases;
        }

        public Integer getTotalCompletedLines() {
            return totalCompletedLines;
        }

        public Integer getTotalLines() {
            return totalLines;
        }

        public List<Address> getAddressList() {
            return addressList;
        }

        /** A ship-to of the load. */
        public static class Address {
            private String shipToName;

            public String getShipToName() {
                return shipToName;
            }
        }
    }
}
