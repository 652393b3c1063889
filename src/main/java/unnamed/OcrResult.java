package unnamed;

/**
 * One text line the OCR engine found.
 */
public class OcrResult {
    private String text;

    public String getText() {
        return text;
    }
}
