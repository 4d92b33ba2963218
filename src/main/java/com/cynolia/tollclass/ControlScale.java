/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package com.cynolia.tollclass;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ControlScale {

    /**
     * 屏幕宽度（像素）
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
