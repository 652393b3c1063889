package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Pattern;

import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;

/**
 * The fields read from a scanned QR code; EMPTY stands for a scan no QR rule decoded.
 */
public final class ScanResult implements Serializable {
    public static final ScanResult EMPTY = new ScanResult();

    private static final String SERIALS = "serialNumbers";

    private String itemCode;
    private String unitCode;
    private int qty;
    private List<String> serialNumbers;
    /** How many serials the code says it carries. */
    private int serialCount;
    private String barcode;
    private String lot;
    private String batch;
    private String manufactureDate;
    private String expirationDate;
    private String agingDate;
    private String attribute1;
    private String attribute2;
    private String attribute3;
    private String attribute4;
    private String attribute5;
    private String attribute6;
    private String attribute7;
    private String attribute8;

    /**
     * Reads code by the first rule whose separator cuts it into one part per field of the rule; a
     * last field serialNumbers takes all the parts left. EMPTY when no rule fits.
     */
    public static ScanResult parse(String code, List<QrcodeAnalyzeRulesEntity> rules) {
        if (code == null || rules == null) {
            return EMPTY;
        }
        for (QrcodeAnalyzeRulesEntity rule : rules) {
            List<String> fields = rule.getFields();
            if (fields == null || fields.isEmpty() || rule.getSeparator() == null || rule.getSeparator().isEmpty()) {
                continue;
            }
            String[] parts = code.split(Pattern.quote(rule.getSeparator()), -1);
            int last = fields.size() - 1;
            boolean serialTail = SERIALS.equals(fields.get(last));
            if (parts.length != fields.size() && !(serialTail && parts.length > fields.size())) {
                continue;
            }
            JsonObject json = new JsonObject();
            JsonArray serials = new JsonArray();
            for (int i = 0; i < parts.length; i++) {
                String field = fields.get(Math.min(i, last));
                if (SERIALS.equals(field)) {
                    serials.add(parts[i]);
                } else {
                    json.addProperty(field, parts[i]);
                }
            }
            if (serials.size() > 0) {
                json.add(SERIALS, serials);
            }
            try {
                return JsonParser.getGson().fromJson(json, ScanResult.class);
            } catch (JsonSyntaxException e) {
                // A part that should be a number (qty) is not, so this rule does not fit.
            }
        }
        return EMPTY;
    }

    /** The attributes joined ("-a1-a2...-a8"): scans of one line must all carry the same. */
    public String getAttrFeature() {
        return "-" + attribute1 + "-" + attribute2 + "-" + attribute3 + "-" + attribute4
                + "-" + attribute5 + "-" + attribute6 + "-" + attribute7 + "-" + attribute8;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public int getQty() {
        return qty;
    }

    public int getCount() {
        return serialCount;
    }

    public List<String> getSerialNumbers() {
        return serialNumbers;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getLot() {
        return lot;
    }

    public String getBatch() {
        return batch;
    }

    public String getManufactureDate() {
        return manufactureDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getAgingDate() {
        return agingDate;
    }

    public String getAttribute1() {
        return attribute1;
    }

    public String getAttribute2() {
        return attribute2;
    }

    public String getAttribute3() {
        return attribute3;
    }

    public String getAttribute4() {
        return attribute4;
    }

    public String getAttribute5() {
        return attribute5;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public String getAttribute7() {
        return attribute7;
    }

    public String getAttribute8() {
        return attribute8;
    }
}
