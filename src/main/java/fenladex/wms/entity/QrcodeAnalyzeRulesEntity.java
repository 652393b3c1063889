package fenladex.wms.entity;

import java.util.List;

import unnamed.BaseEntity;

/**
 * One company's rule for reading a QR code: the separator between its parts and, in order, the
 * ScanResult field each part fills (itemCode, qty, serialNumbers, ...).
 */
public class QrcodeAnalyzeRulesEntity extends BaseEntity {
    private String separator;
    private List<String> fields;

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public List<String> getFields() {
        return fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }
}
