package fenladex.wms.activity;

import java.util.List;

import unnamed.Checks;
import unnamed.NotNullAnnotation;
import unnamed.OnSelectionListener;

public final class SelectionListener implements OnSelectionListener {
    @Override
    public void onSelected(@NotNullAnnotation List<String> l) {
        // Rejects a null selection list before reading it.
        Checks.checkNotNullParameter(l, "l");
        l.toString();
    }
}
