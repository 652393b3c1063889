package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup list of options shown under an anchor view.
 */
public class OptionPicker extends PopupWindow {
    private final Context context;
    private final View anchor;
    private final ListView listView;
    private final List<String> items = new ArrayList<>();
    private OnItemClickListener listener = null;

    public OptionPicker(Context context, View anchor) {
        super(context);
        this.context = context;
        this.anchor = anchor;
        this.listView = new ListView(context);
        setContentView(this.listView);
        setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        this.listView.setOnItemClickListener((parent, view, position, id) -> {
            if (this.listener != null) {
                this.listener.onItemClick(position);
            }
        });
    }

    /**
     * Gets the position of the option the user taps; the picker stays open until dismissed.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<String> getItems() {
        return this.items;
    }

    /**
     * Copies the list first, so the picker's own list may be passed in.
     */
    public void setItems(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        this.items.clear();
        this.items.addAll(copy);
        this.listView.setAdapter(new ArrayAdapter<>(this.context, android.R.layout.simple_list_item_1, this.items));
    }

    /**
     * Empties the list of options.
     */
    public void clear() {
        setItems(new ArrayList<String>());
    }

    public void show() {
        showAsDropDown(this.anchor);
    }
}
