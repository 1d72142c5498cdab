// Stand-in for the login SDK's login-screen preferences (not served); NLoginGlobalStatus only creates it.
package com.nhn.android.login.data;

import android.content.Context;

public class LoginUIPreferenceManager extends LoginDefaultPreferenceManager {
    public LoginUIPreferenceManager(Context context) {
        super(context);
    }
}
