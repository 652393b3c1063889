package fenladex.wms.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import fenladex.wms.R;

/**
 * Signature pad: the finger draws black lines on a white board; save writes the drawing to a PNG
 * file, clear wipes it.
 */
public class DrawingBoard extends View {

    /** Told on the main thread how saving went: null when the file is written, else the error. */
    public interface SaveCallback {
        void onSaved(Exception e);
    }

    private static final Executor SAVER = Executors.newSingleThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean drawn = false;

    public DrawingBoard(Context context) {
        this(context, null);
    }

    public DrawingBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                drawn = true;
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
    }

    /**
     * Writes the drawing to the file as PNG, off the main thread; the callback is not told once the
     * owner (the screen) is gone. A board nobody has drawn on is not saved.
     */
    public void save(final File file, final Object owner, final SaveCallback callback) {
        if (!drawn) {
            callback.onSaved(new IllegalStateException(getContext().getString(R.string.cycle_sign_empty)));
            return;
        }
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        SAVER.execute(() -> {
            Exception error = null;
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                error = e;
            }
            final Exception result = error;
            handler.post(() -> {
                if (!(owner instanceof Activity) || !((Activity) owner).isDestroyed()) {
                    callback.onSaved(result);
                }
            });
        });
    }

    public void clear() {
        path.reset();
        drawn = false;
        invalidate();
    }
}
