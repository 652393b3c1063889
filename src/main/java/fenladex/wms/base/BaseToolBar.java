/*
 * Inflates a fixed toolbar layout into itself and keeps its left, title and right views, so
 * callers set the title and both click handlers through chained setters. The getters hand out the
 * side views, so callers can change them directly, for example to hide one.
 */
package fenladex.wms.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import fenladex.wms.R;

/**
 * Title bar with a left (back) and a right (home) button; each button, with its word, carries the id
 * toolbar_left or toolbar_right, so hiding it hides its word.
 */
public class BaseToolBar extends LinearLayout {
    private final View leftView;
    private final TextView titleView;
    private final View rightView;

    public BaseToolBar(Context context) {
        // Passes null attributes, so a bar built in code goes through the same inflation as one
        // from XML.
        this(context, null);
    }

    public BaseToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views become children of this bar. The findViewById
        // calls below depend on that and would get null before it.
        LayoutInflater.from(context).inflate(R.layout.view_toolbar, this, true);
        this.leftView = findViewById(R.id.toolbar_left);
        this.titleView = findViewById(R.id.toolbar_title);
        this.rightView = findViewById(R.id.toolbar_right);
    }

    /**
     * Returns the bar itself so calls chain, as in setTitle(r).setLeftClickListener(l).
     */
    public BaseToolBar setTitle(@StringRes int resId) {
        this.titleView.setText(resId);
        return this;
    }

    public BaseToolBar setTitle(CharSequence title) {
        this.titleView.setText(title);
        return this;
    }

    public BaseToolBar setLeftClickListener(View.OnClickListener listener) {
        this.leftView.setOnClickListener(listener);
        return this;
    }

    public BaseToolBar setRightClickListener(View.OnClickListener listener) {
        this.rightView.setOnClickListener(listener);
        return this;
    }

    /**
     * Callers use this for changes the setters don't cover, such as visibility.
     */
    public View getLeftView() {
        return this.leftView;
    }

    public View getRightView() {
        return this.rightView;
    }
}
