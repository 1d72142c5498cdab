// Stand-in for the login SDK's cookie store (not served): the session cookie of the signed-in
// account, none when signed out.
package com.naver.login.core.cookie;

import com.nhn.android.login.NLoginManager;

public class NidCookieManager {
    private static final NidCookieManager INSTANCE = new NidCookieManager();

    public static NidCookieManager getInstance() {
        return INSTANCE;
    }

    public String getCookie(String url) {
        return NLoginManager.isLoggedIn() ? "NID_SES=" + NLoginManager.getEffectiveId() : "";
    }
}
