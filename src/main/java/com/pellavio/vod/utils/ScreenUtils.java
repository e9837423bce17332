/*
 * Pixel helpers that read the context's display metrics.
 */
package com.pellavio.vod.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds the result: 10 dp at density 1.5 gives 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
