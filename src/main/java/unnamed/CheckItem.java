package unnamed;

import android.view.View;

import fenladex.wms.widget.CustomEditText;

/**
 * An input row of a screen's check list (an InputItem): its view, its input, and whether the input passes.
 */
public interface CheckItem {

    boolean validate();

    boolean validate(boolean scanned);

    CustomEditText getEditText();

    View getView();

    void selectInput();

    int getTag();

    void setTag(int tag);
}
