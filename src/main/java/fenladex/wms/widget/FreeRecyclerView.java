package fenladex.wms.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView used by free-list screens; it adds nothing to the platform list.
 */
public class FreeRecyclerView extends RecyclerView {

    public FreeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
