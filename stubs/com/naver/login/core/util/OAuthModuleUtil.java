// Stand-in for the login SDK's OAuth-module check (not served): no OAuth login module is on this device.
package com.naver.login.core.util;

import android.content.Context;

public final class OAuthModuleUtil {
    private OAuthModuleUtil() {
    }

    public static Boolean isFirstEnabled(Context context) {
        return Boolean.FALSE;
    }

    public static Boolean isSecondEnabled(Context context) {
        return Boolean.FALSE;
    }
}
