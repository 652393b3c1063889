package fenladex.wms.entity.load;

import java.util.List;

import fenladex.wms.entity.ResultEntity;

/**
 * The shipping loads not done yet (wms/rf/load/getUnDoShippingLoad): each load's id, driver, trailer
 * plate and round.
 */
public class ShippingLoadEntity extends ResultEntity {
    private List<Item> data;

    public List<Item> getData() {
        return data;
    }

    /** A shipping load as the photo screen shows it. */
    public static class Detail {
        private String id;
        private String driver;
        private String trailerPlate;
        private String roundNum;

        public String getId() {
            return id;
        }

        public String getDriver() {
            return driver;
        }

        public String getTrailerPlate() {
            return trailerPlate;
        }

        public String getRoundNum() {
            return roundNum;
        }
    }

    /** A row of the list: the load it stands for. */
    public static class Item extends Detail {
    }
}
