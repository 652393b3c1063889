/*
 * Builds its layout in code: an optional title, a single-choice list of the items, and a confirm
 * button. titleRes, selected and confirmText are read only in onCreate, so they must be set before
 * the dialog is first shown. On confirm, the listener gets the checked row's 0-based position and
 * text. The dialog does not dismiss itself.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing text options (statuses, owners, printers) for one to be checked and confirmed.
 */
public class StatsSelectDialog extends Dialog {
    /**
     * The adapter is handed this very list, so setItems refills it in place instead of replacing
     * it.
     */
    private final List<String> items = new ArrayList<>();
    private String confirmText = null;
    private int titleRes = 0;
    /**
     * The position is 1-based, and 0 means no row is checked when the dialog opens.
     */
    private int selected = 0;
    private ListView listView = null;
    private OnItemSelectListener listener = null;

    public StatsSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (this.titleRes != 0) {
            TextView title = new TextView(getContext());
            title.setText(this.titleRes);
            root.addView(title);
        }
        this.listView = new ListView(getContext());
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, this.items));
        // This converts to the list's 0-based index, so setSelected(3) checks the third row, which
        // is index 2.
        if (this.selected > 0) {
            this.listView.setItemChecked(this.selected - 1, true);
        }
        // A height of 0 with weight 1 makes the list fill the space between the title and the
        // button, so a long list scrolls rather than pushing the button off the screen.
        root.addView(this.listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button confirm = new Button(getContext());
        // A null confirmText falls back to the app's confirm string.
        confirm.setText(this.confirmText == null ? getContext().getString(fenladex.wms.R.string.confirm) : this.confirmText);
        confirm.setOnClickListener(v -> onConfirm());
        root.addView(confirm);
        setContentView(root);
    }

    /**
     * The elements are copied, so later changes to the caller's list do not reach the dialog.
     * Returns this so calls can be chained.
     */
    public StatsSelectDialog setItems(List<String> list) {
        this.items.clear();
        this.items.addAll(list);
        return this;
    }

    public StatsSelectDialog setConfirmText(String text) {
        this.confirmText = text;
        return this;
    }

    public void setTitleRes(int resId) {
        this.titleRes = resId;
    }

    /**
     * Checks the option at this 1-based position when the dialog opens.
     */
    public void setSelected(int position) {
        this.selected = position;
    }

    /**
     * Gets the checked option and its index when the user confirms.
     */
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    private void onConfirm() {
        // The position reported here is 0-based, unlike setSelected.
        int position = this.listView.getCheckedItemPosition();
        // With no row checked, confirm does nothing and the dialog stays open.
        if (position == ListView.INVALID_POSITION) {
            return;
        }
        if (this.listener != null) {
            this.listener.onItemSelected(position, this.items.get(position));
        }
    }
}
