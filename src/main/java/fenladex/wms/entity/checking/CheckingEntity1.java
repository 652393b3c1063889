package fenladex.wms.entity.checking;

import fenladex.wms.entity.ResultEntity;

/**
 * The answer to a split (wms/rf/checking/split): the new container the checked part went into,
 * what is left to check in the old one (pkds) and the time its checking starts anew. Print data
 * may stand beside these under data.
 */
public class CheckingEntity1 extends ResultEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private NewSch newSch;
        private CheckingEntity.Data pkds;
        private String oqcStartAt;

        public NewSch getNewSch() {
            return newSch;
        }

        public CheckingEntity.Data getPkds() {
            return pkds;
        }

        public String getOqcStartAt() {
            return oqcStartAt;
        }
    }

    /** The new container. */
    public static class NewSch {
        private int id;

        public int getId() {
            return id;
        }
    }
}
