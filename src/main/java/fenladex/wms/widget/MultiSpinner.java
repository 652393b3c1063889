package fenladex.wms.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup list under an anchor view in which several entries can be ticked.
 */
public class MultiSpinner extends PopupWindow {
    private final Activity activity;
    private final View anchor;
    private final ListView listView;

    public MultiSpinner(Activity activity, View anchor) {
        super(activity);
        this.activity = activity;
        this.anchor = anchor;
        this.listView = new ListView(activity);
        this.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setContentView(this.listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    public void setItems(List<String> items) {
        this.listView.setAdapter(new ArrayAdapter<>(this.activity, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>(items)));
    }

    public void show() {
        showAsDropDown(this.anchor);
    }
}
