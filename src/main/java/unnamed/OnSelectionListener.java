package unnamed;

import java.util.List;

/**
 * Called with the options checked in a multi-choice list.
 */
public interface OnSelectionListener {
    void onSelected(List<String> selected);
}
