package unnamed;

import java.util.List;

/**
 * Hears one OCR recognition: its start, the text lines found, or the error that stopped it.
 */
public interface OcrListener {
    void onStart();

    void onResult(List<OcrResult> list);

    void onError(Exception e);
}
