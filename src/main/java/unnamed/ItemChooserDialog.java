/*
 * Lets the user pick one of several multi-part rows. setItems fills the rows, and onCreate builds
 * a single-choice list of them above a confirm button, joining each row's parts with line breaks.
 * The confirm hands the checked row and its position to the listener. setItems must come before
 * the dialog is first shown, since the list is built only once in onCreate.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing String[] rows (shown one part a line) for one to be chosen and confirmed.
 */
public class ItemChooserDialog extends Dialog {
    private final List<String[]> items = new ArrayList<>();
    private String confirmText = null;
    private ListView listView = null;
    private ListItemListener listener = null;

    public ItemChooserDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        List<String> labels = new ArrayList<>();
        for (String[] item : this.items) {
            // For example, a row {"A01", "Box"} shows as two lines, A01 and Box.
            labels.add(TextUtils.join("\n", item));
        }
        this.listView = new ListView(getContext());
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, labels));
        // Height 0 with weight 1 lets the list take the space left after the button, so the button
        // stays visible with a long list.
        root.addView(this.listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button confirm = new Button(getContext());
        confirm.setText(this.confirmText == null ? getContext().getString(fenladex.wms.R.string.confirm) : this.confirmText);
        confirm.setOnClickListener(v -> onConfirm());
        root.addView(confirm);
        setContentView(root);
    }

    public void setItems(List<String[]> list) {
        this.items.clear();
        // Copies the rows into this dialog's own list, so later adds or removes on the caller's
        // list don't reach it.
        this.items.addAll(list);
    }

    /**
     * Gets the checked row and its index when the user confirms.
     */
    public void setItemListener(ListItemListener listener) {
        this.listener = listener;
    }

    /**
     * With a row checked the listener gets it; the dialog closes either way.
     */
    private void onConfirm() {
        String[] item = getSelectedItem();
        if (item != null && this.listener != null) {
            // The labels were built in the order of items, so the checked position is also the
            // row's index in items.
            this.listener.onItemSelected(this.listView.getCheckedItemPosition(), item);
        }
        dismiss();
    }

    public void setConfirmText(String text) {
        this.confirmText = text;
    }

    /**
     * The checked row, or null when none is checked.
     */
    public String[] getSelectedItem() {
        // listView is null before onCreate, so this returns null until the dialog has been shown.
        if (this.listView == null || this.listView.getCheckedItemPosition() == ListView.INVALID_POSITION) {
            return null;
        }
        return this.items.get(this.listView.getCheckedItemPosition());
    }
}
