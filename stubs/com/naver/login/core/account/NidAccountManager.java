// Stand-in for the login SDK's device-account manager (not served), over Android's AccountManager.
package com.naver.login.core.account;

import android.accounts.AccountManager;
import android.content.Context;

public final class NidAccountManager {
    private static final int MAX_SIMPLE_LOGIN_ACCOUNTS = 3;
    private static Context appContext;

    private NidAccountManager() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isAbleAddingSimpleLoginAccount(Context context) {
        if (NidAccountConfig.accountType == null) return true;
        return AccountManager.get(context).getAccountsByType(NidAccountConfig.accountType).length < MAX_SIMPLE_LOGIN_ACCOUNTS;
    }
}
