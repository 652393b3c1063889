/*
 * A focusable popup wrapping a multiple-choice ListView shown under the anchor; the ListView
 * itself keeps which positions are ticked. Each row tap reaches the click listener, which rebuilds
 * the ticked texts by walking every position and hands them to the listener. setItems installs a
 * fresh adapter over a copy of the items.
 */
package fenladex.wms.widget;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import unnamed.OnSelectionListener;

/**
 * Popup list under an anchor view in which several entries can be ticked.
 */
public class MultiSpinner extends PopupWindow {
    private final Activity activity;
    private final View anchor;
    private final ListView listView;
    private OnSelectionListener listener = null;

    public MultiSpinner(Activity activity, View anchor) {
        super(activity);
        this.activity = activity;
        this.anchor = anchor;
        this.listView = new ListView(activity);
        this.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setContentView(this.listView);
        // Both sizes wrap the content, so the popup is as wide as its longest entry.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        this.listView.setOnItemClickListener((parent, view, position, id) -> {
            if (this.listener != null) {
                this.listener.onSelected(getSelected());
            }
        });
    }

    /**
     * Gets the ticked entries, in list order, each time the user ticks or unticks one.
     */
    public void setOnSelectionListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    private List<String> getSelected() {
        List<String> selected = new ArrayList<>();
        // ListView toggles the tapped position before calling the click listener, so this already
        // reflects the tap.
        SparseBooleanArray checked = this.listView.getCheckedItemPositions();
        for (int i = 0; i < this.listView.getCount(); i++) {
            if (checked.get(i)) {
                // Entries are Strings because setItems only installs a String adapter.
                selected.add((String) this.listView.getItemAtPosition(i));
            }
        }
        return selected;
    }

    public void setItems(List<String> items) {
        // Copying the items keeps later edits to the caller's list out of the popup.
        this.listView.setAdapter(new ArrayAdapter<>(this.activity, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>(items)));
    }

    public void show() {
        showAsDropDown(this.anchor);
    }
}
