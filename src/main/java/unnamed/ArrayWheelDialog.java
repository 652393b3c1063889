/*
 * Shows a bottom-anchored, full-width dialog holding a wheel of String[] rows and a confirm
 * button. The chained setters store items and the initial index in fields, and also pass them
 * straight to the wheel once it exists. bindViews runs when the layout is inflated, binds the
 * views and pushes the stored state into the wheel. Pressing the button reports the wheel's
 * current index and row to the listener and then closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fenladex.wms.R;
import fenladex.wms.widget.WheelView1;

/**
 * 字符串滚轮选择对话框
 */
public class ArrayWheelDialog extends BaseDialog implements View.OnClickListener {
    public final Activity activity;
    public TextView btnView = null;
    public String title = null;
    public String btnText = null;
    public TextView titleView = null;
    public View divider = null;
    public WheelView1 wheelView = null;
    /**
     * Owned by the dialog; every item setter clears it first, so each call replaces the whole list
     * rather than appending to it.
     */
    public List<String[]> items = new ArrayList<>();
    public ArrayWheelListener listener = null;
    /**
     * Kept so that a selection made before the views exist can be applied in bindViews.
     */
    public int selectedIndex = 0;

    public ArrayWheelDialog(Activity ctx) {
        super(ctx);
        this.activity = ctx;
    }

    @Override
    public void bindViews(View rootView) {
        this.adjustWindowSize();

        this.btnView = rootView.findViewById(R.id.btn);

        this.titleView = rootView.findViewById(R.id.title);
        this.divider = rootView.findViewById(R.id.divider);

        // With an empty title, the title view and divider keep whatever visibility the layout
        // gives them.
        if (!TextUtils.isEmpty(this.title)) {
            this.titleView.setText(this.title);
            this.titleView.setVisibility(View.VISIBLE);
            this.divider.setVisibility(View.VISIBLE);
        }

        this.btnView = rootView.findViewById(R.id.btn);
        if (!TextUtils.isEmpty(this.btnText)) {
            this.btnView.setText(this.btnText);
        }


        this.btnView.setOnClickListener(this);
        this.wheelView = rootView.findViewById(R.id.main_wv);
        // Clears the wheel, then loads the items and applies the selection in that order, so the
        // index is set against the new rows.
        this.wheelView.getItems().clear();
        this.wheelView.setItems(this.items);
        this.wheelView.setSeletion(this.selectedIndex);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_wheelview1;
    }

    /**
     * 确定按钮文字
     *
     * @param btnString text
     * @return this
     */
    public ArrayWheelDialog setButtonText(String btnString) {
        this.btnText = btnString;
        return this;
    }

    /**
     * Despite its name this replaces the rows, because the list is cleared first; null or empty
     * input leaves both the list and any bound wheel empty.
     */
    public ArrayWheelDialog addItems(List<String[]> itemList) {
        this.items.clear();

        if (itemList == null || itemList.size() == 0) {
            if (this.wheelView != null) {
                this.wheelView.setItems(Collections.emptyList());
            }
            return this;
        }

        for (String[] item : itemList) {
            this.items.add(item);
        }
        if (this.wheelView != null) {
            this.wheelView.setItems(this.items);
        }

        return this;
    }

    /**
     * Also clears first, so afterwards the dialog holds exactly one row, or none when item is
     * null.
     */
    public ArrayWheelDialog addItem(String[] item) {
        this.items.clear();
        if (item == null) {
            if (this.wheelView != null) {
                this.wheelView.setItems(Collections.emptyList());
            }
            return this;
        }

        this.items.add(item);

        if (this.wheelView != null) {
            this.wheelView.setItems(this.items);
        }
        return this;
    }

    /**
     * Same effect as addItems, copying the rows with addAll instead of a loop.
     */
    public ArrayWheelDialog replaceItems(List<String[]> itemList) {
        this.items.clear();
        if (itemList == null || itemList.size() == 0) {
            if (this.wheelView != null) {
                this.wheelView.setItems(Collections.emptyList());
            }
            return this;
        }

        this.items.addAll(itemList);
        if (this.wheelView != null) {
            this.wheelView.setItems(this.items);
        }

        return this;
    }

    public ArrayWheelDialog setListener(ArrayWheelListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            // wheelView is only set in bindViews, which is also where the button gets this
            // listener, so it is non-null whenever a click arrives.
            this.listener.onSelected(this.wheelView.getSelectedIndex(), this.wheelView.getSelectedItem());
        }
        // Dismisses even when no listener is set.
        this.dismiss();
    }

    public ArrayWheelDialog setSelection(int index) {
        this.selectedIndex = index;
        if (this.wheelView != null) {
            this.wheelView.setSeletion(index);
        }
        return this;
    }

    /**
     * Anchors the window to the bottom of the screen and sets its width to the default display's
     * pixel width, keeping the height already in the window attributes; it needs the window, so
     * bindViews calls it first.
     */
    public final void adjustWindowSize() {
        getWindow().setGravity(Gravity.BOTTOM);
        // set layout fill
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        getWindow().setLayout(dm.widthPixels, getWindow().getAttributes().height);
    }
}
