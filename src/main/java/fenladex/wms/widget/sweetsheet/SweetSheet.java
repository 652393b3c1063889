/*
 * Shows a list of MenusItem names in a title-less dialog pinned to the bottom of the screen.
 * setItems copies the items and builds the adapter from their names in the same order, so a tapped
 * row's position is the item's index. The tap dismisses the dialog and then passes that item to
 * the listener, if one is set.
 */
package fenladex.wms.widget.sweetsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import fenladex.wms.entity.MenusItem;
import unnamed.OnItemClickListener2;

/**
 * Bottom-sheet menu over the activity: the names of its items in a list; a tap closes it and gives the item to the listener.
 */
public class SweetSheet {
    private final Context context;
    private final Dialog dialog;
    private final ListView listView;
    private final List<MenusItem> items = new ArrayList<>();
    private OnItemClickListener2 listener = null;

    public SweetSheet(Context context, Activity activity) {
        this.context = context;
        this.listView = new ListView(context);
        this.dialog = new Dialog(activity);
        // This must come before setContentView, because a window feature cannot be requested once
        // content is added.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(this.listView);
        this.listView.setOnItemClickListener((parent, view, position, id) -> {
            this.dialog.dismiss();
            if (this.listener != null) {
                this.listener.onItemClick(this.items.get(position));
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list that taps index into; the rows shown change only when setItems builds
     * a new adapter.
     */
    public List<MenusItem> getItems() {
        return this.items;
    }

    /**
     * Copies the list first, so another sheet's own list may be passed in.
     */
    public void setItems(List<MenusItem> list) {
        List<MenusItem> copy = new ArrayList<>(list);
        this.items.clear();
        this.items.addAll(copy);
        List<String> names = new ArrayList<>();
        for (MenusItem item : this.items) {
            names.add(item.name);
        }
        this.listView.setAdapter(new ArrayAdapter<>(this.context, android.R.layout.simple_list_item_1, names));
    }

    public void show() {
        // Gravity and full width are applied on each show, before the window appears.
        Window window = this.dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.dialog.show();
    }
}
