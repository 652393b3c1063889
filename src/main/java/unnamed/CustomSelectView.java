package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import java.util.List;

import fenladex.wms.R;

/**
 * A label and value row with an arrow. Tapping the value opens a dropdown of options. Choosing one
 * writes it into rightText and passes its index to the callback.
 */
public final class CustomSelectView {
    @NotNullAnnotation
    public final View rootView;

    @NotNullAnnotation
    public final TextView leftText;

    @NotNullAnnotation
    public final TextView rightText;

    @NotNullAnnotation
    public final ImageView arrowIcon;

    @NullableAnnotation
    public DropdownPopup popup;

    @NotNullAnnotation
    public final Context context;

    @NotNullAnnotation
    public final View getRootView() {
        return this.rootView;
    }

    @NotNullAnnotation
    public final TextView getLeftText() {
        return this.leftText;
    }

    @NotNullAnnotation
    public final TextView getRightText() {
        return this.rightText;
    }

    @NotNullAnnotation
    public final ImageView getArrowIcon() {
        return this.arrowIcon;
    }

    /**
     * A null or empty options list changes nothing, and any earlier popup and handlers stay
     * active. The popup is created once and reused, with its items cleared before each new list.
     * The listeners are replaced on every call, so only the latest callback fires.
     */
    public final void setOptions(@NullableAnnotation List<String> options, @NotNullAnnotation OneArgCallback<? super Integer, UnitValue> callback) {
        Checks.checkNotNullParameter(callback, "c");
        if (options != null && options.size() != 0) {
            if (this.popup == null) {
                this.popup = new DropdownPopup(this.context, this.rightText);
            }

            DropdownPopup dropdown = this.popup;
            Checks.notNull(dropdown);
            dropdown.getItems().clear();
            dropdown = this.popup;
            Checks.notNull(dropdown);
            dropdown.setItems(options);
            this.rightText.setOnClickListener(
                    (view) -> onRightClick(this, view));

            dropdown = this.popup;
            if (dropdown != null) {
                dropdown.setOnItemSelected(
                        (position) -> onOptionSelected(this, options, callback, position)
                );
            }

            PopupWindow dismissTarget = this.popup;
            if (dismissTarget != null) {
                dismissTarget.setOnDismissListener(() -> onPopupDismissed(this));
            }
        }

    }

    /**
     * The arrow shows the unfold icon while the list is open. onPopupDismissed switches it back.
     */
    public static final void onRightClick(CustomSelectView self, View view) {
        Checks.checkNotNullParameter(self, "this$0");
        self.arrowIcon.setImageResource(R.drawable.more_unfold);
        DropdownPopup dropdown = self.popup;
        if (dropdown != null) {
            dropdown.show();
        }
    }

    /**
     * position indexes the options list captured in setOptions, the same list given to the popup.
     * The text is set and the popup dismissed before the callback runs, so the callback sees the
     * closed state.
     */
    public static final void onOptionSelected(CustomSelectView self, List options, OneArgCallback callback, int position) {
        Checks.checkNotNullParameter(self, "this$0");
        Checks.checkNotNullParameter(callback, "$c");
        self.rightText.setText((CharSequence) options.get(position));
        PopupWindow dropdown = self.popup;
        if (dropdown != null) {
            dropdown.dismiss();
        }

        callback.invoke(position);
    }

    public static final void onPopupDismissed(CustomSelectView self) {
        Checks.checkNotNullParameter(self, "this$0");
        self.arrowIcon.setImageResource(R.drawable.more_fold);
    }

    /**
     * Inflated with no parent, so the caller must add rootView to a layout itself.
     */
    public CustomSelectView(@NullableAnnotation Context context, @NullableAnnotation String leftString, @NullableAnnotation String rightString) {
        super();

        Context ctx = context;
        Checks.notNull(ctx);
        View view = LayoutInflater.from(ctx).inflate(R.layout.view_custom_select, null);
        Checks.checkNotNullExpressionValue(view, "inflate(...)");
        this.rootView = view;
        View textView = (View) this.rootView.findViewById(R.id.left);
        Checks.checkNotNullExpressionValue(textView, "findViewById(...)");
        this.leftText = (TextView) textView;
        View rightView = (View) this.rootView.findViewById(R.id.right);
        Checks.checkNotNullExpressionValue(rightView, "findViewById(...)");
        this.rightText = (TextView) rightView;
        View arrowView = (View) this.rootView.findViewById(R.id.arrow);
        Checks.checkNotNullExpressionValue(arrowView, "findViewById(...)");
        this.arrowIcon = (ImageView) arrowView;
        this.leftText.setText((CharSequence) leftString);
        this.rightText.setText((CharSequence) rightString);
        this.context = context;
    }

    /**
     * The left label is resolved from the resource once, at construction.
     */
    public CustomSelectView(@NullableAnnotation Context context, @StringRes int resId,
                            @NullableAnnotation String rightString) {
        this(context, ResourceHelper.getString(resId), rightString);
    }
}
