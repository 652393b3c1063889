package com.zhy.autolayout.utils;

import android.view.View;

/**
 * A small stand-in for the autolayout library's AutoUtils (no registry serves that library). Its
 * callers (ProgressView, IndicatorView, two list screens) use it only to scale sizes for the look;
 * no behaviour depends on the scaled values, so sizes are left as given.
 */
public class AutoUtils {

    /**
     * Leaves the view's sizes as they are.
     */
    public static void autoSize(View view) {
    }

    /**
     * The width in design units, unscaled.
     */
    public static int getPercentWidthSize(int size) {
        return size;
    }

    /**
     * The height in design units, unscaled.
     */
    public static int getPercentHeightSize(int size) {
        return size;
    }
}
