// Stand-in for the login SDK's java.net cookie bridge (not served): installs a default cookie handler
// for URLConnection requests when none is set.
package com.naver.login.core.cookie;

import java.net.CookieHandler;
import java.net.CookieManager;

public final class CustomCookieManager {
    private CustomCookieManager() {
    }

    public static void setDefaultCookieManager() {
        if (CookieHandler.getDefault() == null) CookieHandler.setDefault(new CookieManager());
    }
}
