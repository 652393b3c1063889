/*
 * Wraps one Activity and looks each view up by id on every call, caching nothing, so each setter
 * finds its view again. The typed finders return the found view as the type the caller expects.
 * show, hide and setInvisible share one loop in setVisibility. Each id must exist in the
 * activity's current layout, or the call on the null result throws a NullPointerException.
 */
package fenladex.wms.base;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fenladex.wms.R;

/** Finds and sets the views of one screen: the BaseActivity field {@code viewHelper}. */
public class ViewHelper {

    private final Activity activity;

    public ViewHelper(Activity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // This is an unchecked cast: if the view at this id isn't a T, the ClassCastException
        // shows up where the caller assigns the result.
        return (T) activity.findViewById(id);
    }

    public EditText findEditText(int id) {
        return activity.findViewById(id);
    }

    public TextView findTextView(int id) {
        return activity.findViewById(id);
    }

    /**
     * Works only on layouts that use this fixed id; otherwise it returns null.
     */
    public RecyclerView getRecyclerView() {
        return activity.findViewById(R.id.recyclerView);
    }

    public BaseToolBar toolbar() {
        return activity.findViewById(R.id.toolbar);
    }

    public void setText(int id, CharSequence text) {
        findTextView(id).setText(text);
    }

    public void setText(int id, int resId) {
        findTextView(id).setText(resId);
    }

    public void show(int... ids) {
        setVisibility(View.VISIBLE, ids);
    }

    public void hide(int... ids) {
        // GONE removes the view from the layout pass, while INVISIBLE keeps its space.
        setVisibility(View.GONE, ids);
    }

    public void setInvisible(int... ids) {
        setVisibility(View.INVISIBLE, ids);
    }

    public void setClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).setOnClickListener(listener);
        }
    }

    private void setVisibility(int visibility, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).setVisibility(visibility);
        }
    }
}
