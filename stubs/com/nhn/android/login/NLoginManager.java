// Stand-in for the login SDK's NLoginManager (the SDK is not served): one account, signed in on
// the spot when the login screen would open, signed out by logout.
package com.nhn.android.login;

import android.app.Activity;

public class NLoginManager {
    private static String effectiveId;

    public static boolean isLoggedIn() {
        return effectiveId != null;
    }

    public static String getEffectiveId() {
        return effectiveId;
    }

    public static void startLoginActivityForResult(Activity activity, int requestCode) {
        effectiveId = "user";
    }
}
