/*
 * Stand-in for lib_zxing's ZXingLibrary, written for this app: records the display size and
 * density that CaptureActivity uses to lay out its preview.
 */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ZXingLibrary {

    private static volatile int screenWidth;
    private static volatile int screenHeight;
    private static volatile float density;

    private ZXingLibrary() {
    }

    /** Records the display metrics of the given context. */
    public static void initDisplayOpinion(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static float getDensity() {
        return density;
    }
}
