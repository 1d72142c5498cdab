// Stand-in for the login SDK's login preferences (not served): the stored key NLoginConfigurator checks.
package com.nhn.android.login.data;

import android.content.Context;

public class LoginPreferenceManager extends LoginDefaultPreferenceManager {
    public LoginPreferenceManager(Context context) {
        super(context);
    }

    public static String getStoredKey() {
        return (String) PREF_KEY.STORED_KEY.get();
    }

    public static void setStoredKey(String key) {
        PREF_KEY.STORED_KEY.set(key);
    }
}
