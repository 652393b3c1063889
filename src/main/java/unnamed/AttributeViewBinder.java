package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import java.util.Map;

import fenladex.wms.R;

/**
 * Adds label/value display rows to a container: one given row, or one row per item attribute.
 */
public class AttributeViewBinder {

    /**
     * Inflates the row layout (with a left label and a right value) and adds it to the container.
     */
    public static void addDisplayItem(Context context, ViewGroup container, @StringRes int label, String value, @LayoutRes int layout) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        ((TextView) view.findViewById(R.id.left)).setText(label);
        ((TextView) view.findViewById(R.id.right)).setText(value);
        container.addView(view);
    }

    /**
     * One row per attribute, in the map's order, the name as label; a null map adds nothing.
     */
    public static void bind(Context context, ViewGroup container, Map<String, String> attrs) {
        if (attrs == null) {
            return;
        }
        for (Map.Entry<String, String> entry : attrs.entrySet()) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_custom_display_item, null);
            ((TextView) view.findViewById(R.id.left)).setText(entry.getKey());
            ((TextView) view.findViewById(R.id.right)).setText(entry.getValue());
            container.addView(view);
        }
    }
}
