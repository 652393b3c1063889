/*
 * Shows a bottom-anchored, full-width dialog with an optional title, a wheel of plain strings and
 * a confirm button. The chained setters store the items, selection, title and button text in
 * fields and, once the views exist, also apply them to the wheel or title directly. bindViews runs
 * when the layout is inflated, binds the views and pushes all stored state in. Pressing the button
 * hands the wheel's current index and string to the listener and then closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fenladex.wms.R;
import fenladex.wms.widget.WheelView;

/**
 * 字符串滚轮选择对话框
 */
public class StringWheelDialog extends BaseDialog implements View.OnClickListener {
    public final Activity activity;
    public TextView btnView = null;
    public String title = null;
    public String btnText = null;
    public TextView titleView = null;
    public View divider = null;
    public WheelView wheelView = null;
    /**
     * Every item setter clears this first, so each call replaces the whole list.
     */
    public List<String> items = new ArrayList<>();
    public StringWheelListener listener = null;
    public int selectedIndex = 0;

    public StringWheelDialog(Activity ctx) {
        super(ctx);
        this.activity = ctx;
    }

    public StringWheelDialog setItems(List<String> itemList) {
        this.items.clear();

        // Null or empty input leaves the list empty and also empties a wheel that is already
        // bound.
        if (itemList == null || itemList.size() == 0) {
            if (this.wheelView != null) {
                this.wheelView.setItems(Collections.<String>emptyList());
            }
            return this;
        }

        this.items.addAll(itemList);
        if (this.wheelView != null) {
            this.wheelView.setItems(this.items);
        }

        return this;
    }

    /**
     * Array form of setItems, with the same replace-and-empty handling.
     */
    public StringWheelDialog setItemsArray(String[] itemList) {
        this.items.clear();

        if (itemList == null || itemList.length == 0) {
            if (this.wheelView != null) {
                this.wheelView.setItems(Collections.emptyList());
            }
            return this;
        }

        for (String item : itemList) {
            this.items.add(item);
        }
        if (this.wheelView != null) {
            this.wheelView.setItems(this.items);
        }

        return this;
    }

    public StringWheelDialog setListener(StringWheelListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            // wheelView is set in bindViews, where this click listener is also attached, so it is
            // non-null when a click arrives.
            this.listener.onSelected(this.wheelView.getSelectedIndex(), this.wheelView.getSelectedItem());
        }
        this.dismiss();
    }

    public StringWheelDialog setSelection(int index) {
        this.selectedIndex = index;
        if (this.wheelView != null) {
            this.wheelView.setSeletion(index);
        }
        return this;

    }

    /**
     * When the view already exists, the title is shown at once, even for null text, but the
     * divider is only made visible in bindViews.
     */
    public StringWheelDialog setTitle(String titleString) {
        this.title = titleString;
        if (this.titleView != null) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(this.title);
        }

        return this;
    }

    /**
     * 设置标题
     *
     * @param resId 资源ID
     * @return this
     */
    public StringWheelDialog setTitleRes(@StringRes int resId) {
        // Like setTitle, this shows the title view only if it is already bound.
        this.title = StringUtils.getString(resId);

        if (this.titleView != null) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(this.title);
        }

        return this;
    }

    /**
     * 确定按钮文字
     *
     * @param btnString text
     * @return this
     */
    public StringWheelDialog setButtonText(String btnString) {
        // Only read in bindViews, so the text has to be set before the dialog builds its views to
        // take effect.
        this.btnText = btnString;
        return this;
    }

    @Override
    public void bindViews(View rootView) {
        this.adjustWindowSize();

        this.btnView = rootView.findViewById(R.id.btn);

        this.titleView = rootView.findViewById(R.id.title);
        this.divider = rootView.findViewById(R.id.divider);

        // A title set before binding shows both the title and the divider; with no title, both
        // keep the layout's visibility.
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
        if (!TextUtils.isEmpty(this.title)) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(this.title);
        }
        this.wheelView = rootView.findViewById(R.id.main_wv);
        // Clears the wheel, then loads the items and applies the stored index against the new
        // rows.
        this.wheelView.getItems().clear();
        this.wheelView.setItems(this.items);
        this.wheelView.setSeletion(this.selectedIndex);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_wheelview;
    }

    /**
     * Needs the window, so bindViews runs it first; the width becomes the default display's pixel
     * width, and the height stays as the window attributes hold it.
     */
    private void adjustWindowSize() {
        getWindow().setGravity(Gravity.BOTTOM);
        // set layout fill
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        getWindow().setLayout(dm.widthPixels, getWindow().getAttributes().height);
    }
}
