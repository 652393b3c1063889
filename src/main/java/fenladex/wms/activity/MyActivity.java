/*
 * Shows a multi-select spinner of the strings "1" through "20" when the confirmToNext image is
 * tapped. initViews attaches the click handler, which calls showSpinner. That method builds the
 * spinner on first use, anchored to the container view and reporting choices to a
 * SelectionListener, then hands it the list and shows it on every tap.
 */
package fenladex.wms.activity;

import android.view.View;
import android.widget.ImageView;

import kotlin.collections.CollectionsKt;

import fenladex.wms.R;
import fenladex.wms.base.BaseKtActivity;
import fenladex.wms.widget.MultiSpinner;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.Nullable;

public final class MyActivity extends BaseKtActivity {
    @Nullable
    public MultiSpinner spinner;
    @Nullable
    public String code;
    public long lastTick;

    /**
     * Static, with the activity passed in explicitly; the spinner field is created once and kept,
     * so later taps skip construction.
     */
    public static final void showSpinner(MyActivity myActivity, View view) {
        Intrinsics.checkNotNullParameter(myActivity, "this$0");
        if (myActivity.spinner == null) {
            View container = myActivity.findViewById(R.id.container);
            Intrinsics.checkNotNullExpressionValue(container, "findViewById(...)");
            myActivity.spinner = new MultiSpinner(myActivity, container);
            myActivity.spinner.setOnSelectionListener(new SelectionListener());
        }
        if (myActivity.spinner != null) {
            // The twenty-item list is built and passed on every call, not only when the spinner is
            // first made.
            myActivity.spinner.setItems(CollectionsKt.listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"));
        }
        if (myActivity.spinner != null) {
            myActivity.spinner.show();
        }
    }

    @Override // fenladex.wms.base.BaseKtActivity
    public void initViews() {
        ((ImageView) findViewById(R.id.confirmToNext)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                MyActivity.showSpinner(MyActivity.this, view);
            }
        });
    }

    @Override // fenladex.wms.base.BaseKtActivity
    public int getLayoutId() {
        return R.layout.myview;
    }
}
