/*
 * Receives the list of items chosen in a MultiSpinner; a null list is rejected with an exception.
 */
package fenladex.wms.activity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import unnamed.OnSelectionListener;

public final class SelectionListener implements OnSelectionListener {
    @Override
    public void onSelected(@NotNull List<String> l) {
        Intrinsics.checkNotNullParameter(l, "l");
        l.toString();
    }
}
