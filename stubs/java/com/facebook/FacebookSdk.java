// Stand-in for the Facebook SDK (com.facebook): only the members this app calls. Sign-in is not rebuilt.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    /** Base URL that GraphRequest builds its URLs on; a setting, pointed at a local server in tests and tries. */
    private static String graphBaseUrl = "https://graph.facebook.com";

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Null before sdkInitialize. The SDK throws instead.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getGraphBaseUrl() {
        return graphBaseUrl;
    }

    public static void setGraphBaseUrl(String url) {
        graphBaseUrl = url;
    }
}
