package fenladex.wms.entity.checkin;

import fenladex.wms.entity.UnitEntity;

/**
 * A receipt's lines as the server returns them; only the unit type of a line is used so far.
 */
public class ReceiptDetailEntity {

    public static class Data {

        public static class Item {

            /**
             * A unit of the line's item, the same shape as UnitEntity.UnitConversion.
             */
            public static class UnitConversion extends UnitEntity.UnitConversion {
            }
        }
    }
}
