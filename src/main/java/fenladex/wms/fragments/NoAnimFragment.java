/*
 * Returns a zero-length, full-opacity animation for each fragment transition, so subclass screens
 * appear and vanish at once.
 */
package fenladex.wms.fragments;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import fenladex.wms.base.SupportFragment;

/** SupportFragment that shows and hides with no transition animation. */
public abstract class NoAnimFragment extends SupportFragment {

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Alpha from 1 to 1 never fades the view.
        Animation none = new AlphaAnimation(1f, 1f);
        none.setDuration(0);
        return none;
    }
}
