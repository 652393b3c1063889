/*
 * Builds a row with a fixed label, a value text and an arrow icon, where tapping the value opens
 * an OptionPicker dropdown of choices. The constructor inflates the layout and binds the three
 * views. setOptions creates the picker on first use, anchored to the value text, refills it and
 * wires three handlers. Tapping the value switches the arrow to the unfolded icon and shows the
 * picker; choosing an option writes it into the value text, dismisses the picker and passes the
 * position to the callback; any dismissal switches the arrow back.
 */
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

public final class CustomSelectView {
    @org.jetbrains.annotations.NotNull
    public final View rootView;

    @org.jetbrains.annotations.NotNull
    public final TextView leftText;

    @org.jetbrains.annotations.NotNull
    public final TextView rightText;

    @org.jetbrains.annotations.NotNull
    public final ImageView arrowIcon;

    @org.jetbrains.annotations.Nullable
    public OptionPicker popup;

    @org.jetbrains.annotations.NotNull
    public final Context context;

    @org.jetbrains.annotations.NotNull
    public final View getRootView() {
        return this.rootView;
    }

    @org.jetbrains.annotations.NotNull
    public final TextView getLeftText() {
        return this.leftText;
    }

    @org.jetbrains.annotations.NotNull
    public final TextView getRightText() {
        return this.rightText;
    }

    @org.jetbrains.annotations.NotNull
    public final ImageView getArrowIcon() {
        return this.arrowIcon;
    }

    public final void setOptions(@org.jetbrains.annotations.Nullable List<String> options, @org.jetbrains.annotations.NotNull kotlin.jvm.functions.Function1<? super Integer, kotlin.Unit> callback) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "c");
        // A null or empty list changes nothing, leaving any earlier options and handlers in place.
        if (options != null && options.size() != 0) {
            if (this.popup == null) {
                this.popup = new OptionPicker(this.context, this.rightText);
            }

            OptionPicker dropdown = this.popup;
            kotlin.jvm.internal.Intrinsics.checkNotNull(dropdown);
            // Clears before setItems so that the new options replace the old ones rather than
            // extend them.
            dropdown.getItems().clear();
            dropdown = this.popup;
            kotlin.jvm.internal.Intrinsics.checkNotNull(dropdown);
            dropdown.setItems(options);
            this.rightText.setOnClickListener(
                    (view) -> onRightClick(this, view));

            dropdown = this.popup;
            if (dropdown != null) {
                // The handler captures this call's options list, so the chosen position indexes
                // into it; a later setOptions installs a new handler with the new list.
                dropdown.setOnItemClickListener(
                        (position) -> onOptionSelected(this, options, callback, position)
                );
            }

            // The picker is assigned to a PopupWindow variable, so OptionPicker is a PopupWindow,
            // and its dismiss listener restores the folded arrow however the picker closes,
            // including after a selection.
            PopupWindow dismissTarget = this.popup;
            if (dismissTarget != null) {
                dismissTarget.setOnDismissListener(() -> onPopupDismissed(this));
            }
        }

    }

    /**
     * Static handler that receives the owning view as an explicit argument; with no picker created
     * yet, it only changes the icon.
     */
    public static final void onRightClick(CustomSelectView self, View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(self, "this$0");
        self.arrowIcon.setImageResource(R.drawable.more_unfold);
        OptionPicker dropdown = self.popup;
        if (dropdown != null) {
            dropdown.show();
        }
    }

    public static final void onOptionSelected(CustomSelectView self, List options, kotlin.jvm.functions.Function1 callback, int position) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(self, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "$c");
        // position must be a valid index into options, or get throws.
        self.rightText.setText((CharSequence) options.get(position));
        PopupWindow dropdown = self.popup;
        if (dropdown != null) {
            dropdown.dismiss();
        }

        // The callback runs after the text is updated and the picker is dismissed, so it already
        // sees the new value in rightText.
        callback.invoke(position);
    }

    public static final void onPopupDismissed(CustomSelectView self) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(self, "this$0");
        self.arrowIcon.setImageResource(R.drawable.more_fold);
    }

    /**
     * context must be non-null, or the null check throws before inflation; the label and value
     * strings may be null. The layout is inflated with no parent view.
     */
    public CustomSelectView(@org.jetbrains.annotations.Nullable Context context, @org.jetbrains.annotations.Nullable String leftString, @org.jetbrains.annotations.Nullable String rightString) {
        super();

        Context ctx = context;
        kotlin.jvm.internal.Intrinsics.checkNotNull(ctx);
        View view = LayoutInflater.from(ctx).inflate(R.layout.view_custom_select, null);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        this.rootView = view;
        View textView = (View) this.rootView.findViewById(R.id.left);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(textView, "findViewById(...)");
        this.leftText = (TextView) textView;
        View rightView = (View) this.rootView.findViewById(R.id.right);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(rightView, "findViewById(...)");
        this.rightText = (TextView) rightView;
        View arrowView = (View) this.rootView.findViewById(R.id.arrow);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(arrowView, "findViewById(...)");
        this.arrowIcon = (ImageView) arrowView;
        this.leftText.setText((CharSequence) leftString);
        this.rightText.setText((CharSequence) rightString);
        // Kept so that setOptions can create the picker later.
        this.context = context;
    }

    /**
     * Resolves the label from a string resource through StringUtils and delegates to the main
     * constructor.
     */
    public CustomSelectView(@org.jetbrains.annotations.Nullable Context context, @StringRes int resId,
                            @org.jetbrains.annotations.Nullable String rightString) {
        this(context, StringUtils.getString(resId), rightString);
    }
}
