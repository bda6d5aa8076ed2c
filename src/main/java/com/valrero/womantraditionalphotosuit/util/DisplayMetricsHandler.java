/*
 * Reads the system display metrics, so callers need no Context; the density is reduced to one of
 * four bucket names.
 */
package com.valrero.womantraditionalphotosuit.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen's density bucket and width.
 */
public class DisplayMetricsHandler {

    public static String getDPI() {
        int dpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        // Each bucket takes densities up to its limit: 240 dpi is above medium (160) but not above
        // high (240), so it gives HDPI, and anything above xhigh (320) gives XXHDPI.
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "MDPI";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return "HDPI";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "XHDPI";
        }
        return "XXHDPI";
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
