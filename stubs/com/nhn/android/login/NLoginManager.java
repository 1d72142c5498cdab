// Stand-in for the login SDK's NLoginManager (not served): a plain sign-in service for this device.
// Logged out by default. The account the login screen signs in with is set up by a test or the start
// command through setAccount; the signed-in account is kept in the preferences of the running app (the
// one the SDK was configured with, or last handed a context), and the SDK's local broadcasts
// (login/logout started/finished) are sent as LogInStateManager expects.
package com.nhn.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nhn.android.login.callback.LogoutEventCallback;
import com.nhn.android.login.callback.SSOLoginCallBack;
import com.nhn.android.login.data.LoginAccountInfo;
import com.nhn.android.login.data.LoginResult;

public final class NLoginManager {
    static final String EXTRA_PROFILE = "com.nhn.android.login.profile";
    private static final String PREFS = "nlogin_account";

    private static String accountId;
    private static String accountBirthday;

    private NLoginManager() {
    }

    /** Sets up the account that the login screen signs in with (id, birthday "yyyy-MM-dd"); null id: none. */
    public static void setAccount(String id, String birthday) {
        accountId = id;
        accountBirthday = birthday;
    }

    private static Context appContext;
    private static Context configuredContext;

    private static synchronized void remember(Context context) {
        if (context != null) appContext = context.getApplicationContext();
    }

    private static synchronized SharedPreferences prefs() {
        Context configured = NLoginGlobalStatus.getAppContext();
        if (configured != null && configured != configuredContext) {
            configuredContext = configured;
            appContext = configured;
        }
        return appContext == null ? null : appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn() {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getString("id", null) != null;
    }

    public static String getEffectiveId() {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString("id", null);
    }

    public static String getNaverFullId() {
        return getEffectiveId();
    }

    public static LoginAccountInfo getLoginAccountInfo() {
        String id = getEffectiveId();
        if (id == null) return null;
        LoginAccountInfo info = new LoginAccountInfo();
        info.mConfidentId = Integer.toHexString(id.hashCode());
        info.mBirthday = prefs().getString("birthday", null);
        info.mPrivateSign = prefs().getString("sign", null);
        return info;
    }

    public static void startLoginActivityForResult(Activity activity, int requestCode) {
        if (activity == null) return;
        remember(activity);
        activity.startActivityForResult(new Intent(activity, LoginDefine.LOGIN_ACTIVITY), requestCode);
    }

    public static void startLoginActivityForResult(Fragment fragment, int requestCode) {
        if (fragment == null || fragment.getContext() == null) return;
        remember(fragment.getContext());
        fragment.startActivityForResult(new Intent(fragment.getContext(), LoginDefine.LOGIN_ACTIVITY), requestCode);
    }

    public static void startLoginInfoActivity(Activity activity) {
        if (activity == null) return;
        remember(activity);
        activity.startActivity(new Intent(activity, LoginDefine.USER_PROFILE_ACTIVITY).putExtra(EXTRA_PROFILE, true));
    }

    /** Signs in with the account set up on this device; false when there is none. */
    static boolean login(Context context) {
        remember(context);
        SharedPreferences prefs = prefs();
        if (accountId == null || prefs == null) return false;
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        broadcasts.sendBroadcast(new Intent("com.nhn.android.nid.login.started"));
        prefs.edit()
                .putString("id", accountId)
                .putString("birthday", accountBirthday)
                .putString("sign", Integer.toHexString((accountId + "|" + accountBirthday).hashCode()))
                .apply();
        broadcasts.sendBroadcast(new Intent("com.nhn.android.nid.login.finished"));
        return true;
    }

    public static void logout(Context context, LogoutEventCallback callback) {
        remember(context);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        broadcasts.sendBroadcast(new Intent("com.nhn.android.nid.logout.started"));
        SharedPreferences prefs = prefs();
        if (prefs != null) prefs.edit().clear().apply();
        broadcasts.sendBroadcast(new Intent("com.nhn.android.nid.logout.finished"));
        if (callback != null) callback.onLogoutResult(true);
    }

    /** Restores the session kept from an earlier sign-in; no other app on this device shares one. */
    public static void nonBlockingSsoLogin(Context context, final SSOLoginCallBack callback) {
        remember(context);
        callback.onSSOLoginStarted();
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean loggedIn = isLoggedIn();
            callback.onSSOLoginFinished(loggedIn, loggedIn ? new LoginResult() : null);
        });
    }
}
