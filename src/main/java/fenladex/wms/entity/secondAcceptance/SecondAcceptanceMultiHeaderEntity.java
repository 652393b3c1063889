package fenladex.wms.entity.secondAcceptance;

import java.util.List;

import unnamed.BaseEntity;

/**
 * The server's answer when a receipt code matches receipts of several owners: one header each.
 */
public class SecondAcceptanceMultiHeaderEntity extends BaseEntity {
    private List<SecondAcceptHeaderEntity.HeaderData> data;

    public List<SecondAcceptHeaderEntity.HeaderData> getData() {
        return data;
    }
}
