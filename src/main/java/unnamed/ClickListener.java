package unnamed;

import android.view.View;

/**
 * The presenter a data-binding layout passes its button clicks to.
 */
public interface ClickListener {
    void onClick(View view);
}
