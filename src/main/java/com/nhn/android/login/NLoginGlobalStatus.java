/*
 * Process-wide static holder for login state: the application context, lazily created preference
 * helpers, the account manager, the async executor and two public UI handler hooks. initialize
 * stores the context and creates any helper that does not exist yet. The preference, UI preference
 * and IDP getters also create their helper on demand from appContext, so calling them before
 * initialize builds the helper with a null context. The first initialize call in a process also
 * clears session cookies and turns off Facebook SDK auto-init and automatic event logging. Nothing
 * here is synchronized.
 */
package com.nhn.android.login;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Process;

import com.facebook.FacebookSdk;
import com.naver.login.core.cookie.NidCookieManager;
import com.naver.login.core.cookie.NidCookieUtil;
import com.naver.login.idp.SnsLoginPreferences;
import com.nhn.android.login.data.LoginPreferenceManager;
import com.nhn.android.login.data.LoginUIPreferenceManager;
import com.nhn.android.login.ui.handler.NLoginGlobalUIHandlerOnActivityStarted;
import com.nhn.android.login.ui.handler.NLoginGlobalUIHandlerOnLoginSuccess;

import java.util.concurrent.Executor;

public class NLoginGlobalStatus {
    private static final String TAG = "NLoginGlobalStatus";
    private static LoginPreferenceManager preferenceManager;
    private static AccountManager accountManager;
    private static LoginUIPreferenceManager uiPreferenceManager;
    private static SnsLoginPreferences idpHelper;
    private static Context appContext;
    private static Executor asyncExecutor;
    private static boolean sessionCookieCleared;
    public static NLoginGlobalUIHandlerOnLoginSuccess loginSuccessHandler;
    public static NLoginGlobalUIHandlerOnActivityStarted activityStartedHandler;

    public static LoginPreferenceManager getPreferenceManager() {
        if (preferenceManager == null) {
            preferenceManager = new LoginPreferenceManager(appContext);
        }

        return preferenceManager;
    }

    /**
     * appContext is replaced on every call, but helpers that already exist keep the context they
     * were created with.
     */
    public static void initialize(Context context) {
        appContext = context;
        NidCookieUtil.init(context);
        // The static flag limits the cookie clearing and Facebook SDK settings to the first
        // initialize call in the process.
        if (!sessionCookieCleared) {
            NidCookieManager.getInstance().removeSessionCookie();
            FacebookSdk.setAutoInitEnabled(false);
            FacebookSdk.setAutoLogAppEventsEnabled(false);
            sessionCookieCleared = true;
        }

        if (preferenceManager == null) {
            StringBuilder sb = new StringBuilder("----- galobalStatus initialized ----- (pid:");
            sb.append(Process.myPid());
            sb.append(")");
            preferenceManager = new LoginPreferenceManager(context);
        }

        if (uiPreferenceManager == null) {
            uiPreferenceManager = new LoginUIPreferenceManager(context);
        }

        if (idpHelper == null) {
            idpHelper = new SnsLoginPreferences(context);
        }

        if (accountManager == null) {
            accountManager = AccountManager.get(context);
        }

        // Every call resets the executor to AsyncTask.THREAD_POOL_EXECUTOR, replacing one set
        // through setAsyncExecutor. NLoginConfigurator.setConfiguration calls initialize, so a
        // custom executor only takes effect if it is set after that call.
        try {
            asyncExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Stored without a null check. getAsyncExecutor returns exactly this value until the next
     * initialize call overwrites it.
     */
    public static void setAsyncExecutor(Executor executor) {
        asyncExecutor = executor;
    }

    public static LoginUIPreferenceManager getUiPreferenceManager() {
        if (uiPreferenceManager == null) {
            uiPreferenceManager = new LoginUIPreferenceManager(appContext);
        }

        return uiPreferenceManager;
    }

    public static SnsLoginPreferences getIdpHelper() {
        if (idpHelper == null) {
            idpHelper = new SnsLoginPreferences(appContext);
        }

        return idpHelper;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Executor getAsyncExecutor() {
        return asyncExecutor;
    }
}
