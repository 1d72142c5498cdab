// Stand-in for the login SDK's context holder (not served); NLoginConfigurator only initialises it.
package com.naver.login.core.util;

import android.content.Context;

public final class NidContextUtil {
    private static Context appContext;

    private NidContextUtil() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
