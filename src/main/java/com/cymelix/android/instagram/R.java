package com.cymelix.android.instagram;

public final class R {
    public static final class layout {
        public static final int dialog_instagram_login = 2130968640;

    }
    public static final class id {
        public static final int dialog_instagram_login_web_view = 2131558680;
    }
}
