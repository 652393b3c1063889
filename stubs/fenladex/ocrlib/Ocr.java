package fenladex.ocrlib;

import android.content.Context;
import android.graphics.Bitmap;

import unnamed.OcrListener;

/**
 * A small stand-in for the camera OCR engine (an on-device model no registry serves): it recognizes
 * nothing and reports to the listener that no engine is present.
 */
public class Ocr {

    public Ocr(Context context) {
    }

    public void recognize(Bitmap bitmap, OcrListener listener) {
        listener.onStart();
        listener.onError(new UnsupportedOperationException("no OCR engine"));
    }

    public void release() {
    }
}
