package com.zhy.autolayout.utils;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * A small stand-in for the autolayout library's AutoUtils (no registry serves that library). As the
 * library does, it takes sizes in pixels of the app's design (720 x 1280, the library's design_width
 * and design_height) and scales them to the screen, so a size keeps its share of the screen.
 */
public class AutoUtils {

    private static final int DESIGN_WIDTH = 720;
    private static final int DESIGN_HEIGHT = 1280;

    /**
     * Scales the view's fixed width and height (its layout params) from design pixels to the screen.
     */
    public static void autoSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        if (params.width > 0) {
            params.width = getPercentWidthSize(params.width);
        }
        if (params.height > 0) {
            params.height = getPercentHeightSize(params.height);
        }
    }

    /**
     * A width in design pixels, in screen pixels.
     */
    public static int getPercentWidthSize(int size) {
        return size * Resources.getSystem().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }

    /**
     * A height in design pixels, in screen pixels.
     */
    public static int getPercentHeightSize(int size) {
        return size * Resources.getSystem().getDisplayMetrics().heightPixels / DESIGN_HEIGHT;
    }
}
