// Stand-in for the login SDK's cookie helper (not served); NLoginGlobalStatus only initialises it.
package com.naver.login.core.cookie;

import android.content.Context;

public final class NidCookieUtil {
    private static Context appContext;

    private NidCookieUtil() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
