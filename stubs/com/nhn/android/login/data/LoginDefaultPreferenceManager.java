// Stand-in for the login SDK's preference base (not served): the keys idp/SnsLoginPreferences reads and
// writes, kept in the app's preferences.
package com.nhn.android.login.data;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginDefaultPreferenceManager {
    private static SharedPreferences prefs;

    public LoginDefaultPreferenceManager(Context context) {
        if (context != null) prefs = context.getSharedPreferences("nlogin_prefs", Context.MODE_PRIVATE);
    }

    public enum PREF_KEY {
        SNSLOGIN_LAST_TRY_SNSTOKEN(null),
        SNSLOGIN_LAST_TRY_SNSID(null),
        SNSLOGIN_LAST_TRY_SNSNAME(null),
        SNSLOGIN_WECHAT_FAILED_CNT(0),
        SNSLOGIN_WEIBO_FAILED_CNT(0),
        SNSLOGIN_FACEBOOK_FAILED_CNT(0),
        SNSLOGIN_LINE_FAILED_CNT(0),
        STORED_KEY(null);

        private final Object defaultValue;

        PREF_KEY(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Object get() {
            if (prefs == null) return defaultValue;
            if (defaultValue instanceof Integer) return prefs.getInt(name(), (Integer) defaultValue);
            return prefs.getString(name(), (String) defaultValue);
        }

        public void set(Object value) {
            if (prefs == null) return;
            SharedPreferences.Editor editor = prefs.edit();
            if (value instanceof Integer) editor.putInt(name(), (Integer) value);
            else if (value == null) editor.remove(name());
            else editor.putString(name(), value.toString());
            editor.apply();
        }
    }
}
