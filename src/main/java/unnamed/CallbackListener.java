package unnamed;

import android.view.View;

/**
 * The click listener a data-binding class sets on a bound view: it hands the click back to the
 * binding together with the view's source id.
 */
public final class CallbackListener implements View.OnClickListener {
    private final Callback callback;
    private final int sourceId;

    public CallbackListener(Callback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        callback.handleCallback(sourceId, view);
    }

    public interface Callback {
        void handleCallback(int sourceId, View view);
    }
}
