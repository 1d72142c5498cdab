// Stand-in for the login SDK's cookie manager (not served). getCookie gives the cookies set in this
// process (NNB) and the login cookies of the signed-in account: "nid_inf" (the login-info cookie
// ContentWebFragment checks for) and "session=<id>", by which a server tells the account.
package com.naver.login.core.cookie;

import android.content.Context;

import com.nhn.android.login.NLoginManager;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class NidCookieManager {
    private static final NidCookieManager instance = new NidCookieManager();
    private final Map<String, String> cookies = new LinkedHashMap<>();

    public static NidCookieManager getInstance() {
        return instance;
    }

    public void init() {
    }

    public synchronized String getCookie(String url) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            if (sb.length() > 0) sb.append("; ");
            sb.append(cookie.getKey()).append('=').append(cookie.getValue());
        }
        String id = NLoginManager.getEffectiveId();
        if (id != null) {
            if (sb.length() > 0) sb.append("; ");
            sb.append("nid_inf=").append(Integer.toHexString(id.hashCode()))
                    .append("; session=").append(URLEncoder.encode(id, StandardCharsets.UTF_8));
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    public synchronized boolean isExistNNBCookie() {
        return cookies.containsKey("NNB");
    }

    public synchronized void setNNBCookie(Context context, String clientId) {
        cookies.put("NNB", UUID.randomUUID().toString().replace("-", ""));
    }

    public synchronized void removeSessionCookie() {
        cookies.clear();
    }
}
