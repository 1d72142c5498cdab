/*
 * Static configuration entry point for the login module. Its setters write into static fields of
 * LoginDefine, NidIDPDefine, NidAccountConfig and NLoginGlobalStatus, where the rest of the module
 * reads them. setConfiguration is the main initialiser. It stores the client credentials,
 * initialises the cookie manager, global status, account manager and context utilities, and may
 * set a cookie. It then starts a background task and installs the default cookie manager. The add*
 * methods append type codes to the shared NidIDPDefine.idpTypes array, advancing idpCount. Nothing
 * here synchronizes access to these static fields.
 */
package com.nhn.android.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.naver.login.core.account.NidAccountConfig;
import com.naver.login.core.account.NidAccountManager;
import com.naver.login.core.cookie.CustomCookieManager;
import com.naver.login.core.cookie.NidCookieManager;
import com.naver.login.core.util.NidContextUtil;
import com.naver.login.core.util.OAuthModuleUtil;
import com.naver.login.idp.NidIDPConfigurator;
import com.naver.login.idp.NidIDPDefine;
import com.nhn.android.login.data.LoginPreferenceManager;
import com.nhn.android.login.util.DeviceAdInfo;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Executor;

@Keep
public final class NLoginConfigurator {
    private static final String TAG = "LoginConfigurator";

    public static void addFacebook() {
        // The check allows a write at index 4. For example, with idpCount at 4 this writes
        // idpTypes[4] and leaves idpCount at 5, so every later add* call is skipped. Repeating a
        // call adds a duplicate entry.
        if (NidIDPDefine.idpCount <= 4) {
            NidIDPDefine.idpTypes[NidIDPDefine.idpCount++] = 1;
            // The two permissions are added only when the type code was stored. Once the list is
            // full, they are not added either.
            NidIDPConfigurator.addFacebookPermission(NidIDPDefine.FACEBOOK_PUBLIC_PROFILE);
            NidIDPConfigurator.addFacebookPermission(NidIDPDefine.FACEBOOK_USER_FRIENDS);
        }
    }

    public static void addGoogle() {
        // isXIDVariant always returns false, so this method returns before touching the list.
        if (!isXIDVariant()) {
            return;
        }
        if (NidIDPDefine.idpCount <= 4) {
            NidIDPDefine.idpTypes[NidIDPDefine.idpCount++] = 3;
        }
    }

    public static void addLine() {
        if (NidIDPDefine.idpCount <= 4) {
            NidIDPDefine.idpTypes[NidIDPDefine.idpCount++] = 2;
        }
    }

    public static void addNaverSignSample() {
        // The two checks are independent. With idpCount at 4, only code 4 is stored, and code 5 is
        // dropped.
        if (NidIDPDefine.idpCount <= 4) {
            NidIDPDefine.idpTypes[NidIDPDefine.idpCount++] = 4;
        }
        if (NidIDPDefine.idpCount <= 4) {
            NidIDPDefine.idpTypes[NidIDPDefine.idpCount++] = 5;
        }
    }

    @Deprecated
    public static void disableFacebookLogin() {
        LoginDefine.SHOW_BTN_SNS_LOGIN_FACEBOOK = false;
    }

    @Deprecated
    public static void disableSSOLogin() {
        LoginDefine.USE_SSO_LOGIN = false;
    }

    /**
     * Runs on an AsyncTask started with execute(), not executeOnExecutor. The executor stored
     * through setAsyncTaskExecutor is therefore not used here.
     */
    private static void doBackgroundProcess() {
        new AsyncTask() {
            @Override
            protected final Object doInBackground(Object[] params) {
                // Creating the preference manager lazily reads NLoginGlobalStatus.appContext. This
                // works here because setConfiguration calls NLoginGlobalStatus.initialize before
                // starting this task.
                NLoginGlobalStatus.getPreferenceManager();
                String key = LoginPreferenceManager.getStoredKey();
                NLoginGlobalStatus.getAppContext();

                DeviceAdInfo.load();

                String key2 = null;
                if (!TextUtils.isEmpty(key2) && !key2.equals(key)) {
                    LoginPreferenceManager.setStoredKey(null);
                    if (LoginDefine.DEBUG) {
                        StringBuilder sb = new StringBuilder("key - Now : ");
                        sb.append(key2);
                    }

                }

                if (LoginDefine.DEBUG) {
                    StringBuilder sb2 = new StringBuilder("key - Done : ");
                    sb2.append(key);
                    StringBuilder sb3 = new StringBuilder("key - comp : ");
                    sb3.append(key2);
                }
                return null;
            }
        }.execute(new Void[0]);
    }

    /**
     * Looks up OAuthLogin.getVersion by reflection. If the class or method is missing, or the call
     * or the String cast throws, the version falls back to "0.0.0". With no module, the result is
     * "Version:0.0.0, enabled: (1st:false, 2nd:false)".
     */
    private static String getOAuthLoginModStat(Context app) {
        String version;
        try {
            Method method = Class.forName("com.nhn.android.naverlogin.OAuthLogin").getMethod("getVersion");
            if (method != null) {
                Object invoke = method.invoke(null);
                version = (String) invoke;
            } else {
                version = "0.0.0";
            }
        } catch (Exception e) {
            version = "0.0.0";
        }
        Boolean bool2;
        Boolean bool = bool2 = Boolean.FALSE;
        // The flags are queried only when a version was found. If isSecondEnabled throws after
        // isFirstEnabled succeeded, the first flag keeps its result and the second stays false.
        if (!"0.0.0".equalsIgnoreCase(version)) {
            try {
                bool = OAuthModuleUtil.isFirstEnabled(app);
                bool2 = OAuthModuleUtil.isSecondEnabled(app);
            } catch (Exception e2) {
            }

        }
        StringBuilder sb = new StringBuilder("Version:");
        sb.append(version);
        sb.append(", enabled: (1st:");
        sb.append(bool);
        sb.append(", 2nd:");
        sb.append(bool2);
        sb.append(")");
        return sb.toString();
    }

    public static int getTitleImgHeightResId() {
        return LoginDefine.TITLE_IMG_HEIGHT_RES_ID;
    }

    public static int getTitleImgResId() {
        return LoginDefine.TITLE_IMG_RES_ID;
    }

    public static int getTitleImgWidthResId() {
        return LoginDefine.TITLE_IMG_WIDTH_RES_ID;
    }

    private static boolean isXIDVariant() {
        return false;
    }

    /**
     * The orientation value is stored unchecked; releaseOrientation clears only the lock flag and
     * leaves ORIENTATION as it was.
     */
    public static void lockOrientation(int orientation) {
        LoginDefine.LOCK_ORIENTATION = true;
        LoginDefine.ORIENTATION = orientation;
    }

    private static void loggingVersionInfo(Context context) {
        // Checks a fixed search app package and then the host app's own package, in that order.
        String[] packageNames = new String[]{"com.nhn.android.search", context.getPackageName()};
        int count = packageNames.length;

        for(int index = 0; index < count; ++index) {
            String pkg = packageNames[index];

            PackageInfo pi;
            try {
                PackageManager pm = context.getPackageManager();
                // A package that is not installed throws NameNotFoundException, which is turned
                // into a null pi so the not-installed text is built instead.
                pi = pm.getPackageInfo(pkg, 320);
            } catch (PackageManager.NameNotFoundException e) {
                pi = null;
            }

            new StringBuilder("NaverLogin|").append(LoginDefine.CLIENT_ID);
            if (pi != null) {
                StringBuilder sb = new StringBuilder("[").append(pkg).append("] Version:").append(pi.versionCode).append(", versionName:").append(pi.versionName).append(", gid:");
                int[] gids = pi.gids;
                String gidText;
                // gids can be null, and then the text "no-access" is used in place of the array.
                if (gids != null) {
                    gidText = Arrays.toString(gids);
                } else {
                    gidText = "no-access";
                }

                sb.append(gidText).append(", pid:").append(Process.myPid()).append(", uid:").append(pi.applicationInfo.uid);
                // Skips the not-installed text for a package that was found.
                continue;
            }

            new StringBuilder("[").append(pkg).append("] not installed");
        }

        new StringBuilder("NaverLogin|").append(LoginDefine.CLIENT_ID);
        new StringBuilder("NaverLogin|").append(LoginDefine.CLIENT_ID);
        new StringBuilder("[OAuthModule] ").append(getOAuthLoginModStat(context));
    }

    public static void releaseOrientation() {
        LoginDefine.LOCK_ORIENTATION = false;
    }

    public static void removeFacebookPermission(String permission) {
        NidIDPConfigurator.removeFacebookPermission(permission);
    }

    public static void replaceLoginActivities(Class<?> userProfileActivity, Class<?> loginActivity, Class<?> registerActivty, Class<?> losgMainActivity, Class<?> webLoginActivity, Class<?> idWidthActivity) {
        LoginDefine.USER_PROFILE_ACTIVITY = userProfileActivity;
        LoginDefine.LOGIN_ACTIVITY = loginActivity;
        LoginDefine.REGISTER_ACTIVITY = registerActivty;
        LoginDefine.LOSG_MAIN_ACTIVITY = losgMainActivity;
        LoginDefine.WEB_LOGIN_ACTIVITY = webLoginActivity;
        LoginDefine.ID_WIDTH_ACTIVITY = idWidthActivity;
    }

    /**
     * Null or empty names are ignored and keep the previous values. A valid name is stored as both
     * the account type and its display name.
     */
    public static void setAccountTypeName(String accountTypeName) {
        if (accountTypeName != null && accountTypeName.length() > 0) {
            NidAccountConfig.accountType = accountTypeName;
            NidAccountConfig.accountTypeName = accountTypeName;
        }
    }

    public static void setAsyncTaskExecutor(Executor executor) {
        NLoginGlobalStatus.setAsyncExecutor(executor);
    }

    /**
     * A null or empty clientId or clientSecret keeps the previously stored value. use00Cookie is
     * unboxed, so it must not be null. useGroupId is not read here.
     */
    public static void setConfiguration(Context context, String clientId, String clientSecret, Boolean use00Cookie, @Deprecated Boolean useGroupId) {
        StringBuilder sb = new StringBuilder("----- setConfiguration ----- (pid:");
        sb.append(Process.myPid());
        sb.append(")");
        if (clientId != null && clientId.length() > 0) {
            LoginDefine.CLIENT_ID = clientId;
        }

        if (clientSecret != null && clientSecret.length() > 0) {
            LoginDefine.CLIENT_SECRET = clientSecret;
        }

        // The cookie manager is initialised before the later steps, which rely on
        // NidCookieManager, including the cookie check below.
        NidCookieManager cm = NidCookieManager.getInstance();
        cm.init();
        loggingVersionInfo(context);
        NLoginGlobalStatus.initialize(context);
        NidAccountManager.init(context);
        NidContextUtil.init(context);
        // Only ever turns the flag on. Passing false leaves a true set by an earlier call in
        // place.
        if (use00Cookie) {
            LoginDefine.USE_00_COOKIE = true;
        }

        if (use00Cookie && !NidCookieManager.getInstance().isExistNNBCookie()) {
            // Passes the raw clientId argument, not LoginDefine.CLIENT_ID, so an empty argument
            // reaches this call even when the stored id was kept.
            NidCookieManager.getInstance().setNNBCookie(context, clientId);
        }

        // Must come after NLoginGlobalStatus.initialize, because the background task reads the
        // context that initialize stores.
        doBackgroundProcess();
        CustomCookieManager.setDefaultCookieManager();
    }

    /**
     * debug is unboxed, so it must not be null. When debug is true, TRUE is passed in the
     * useGroupId position; otherwise useGroupId is passed on unchanged.
     */
    public static void setConfiguration(Context context, String clientId, String clientSecret, Boolean use00Cookie, Boolean useGroupId, Boolean debug) {
        LoginDefine.DEBUG = debug;
        Boolean logEnabled = debug ? Boolean.TRUE : useGroupId;
        setConfiguration(context, clientId, clientSecret, use00Cookie, logEnabled);
    }

    /**
     * Adds Facebook, then Line. Each is subject to the same five-entry limit, and calling this
     * twice adds each one again.
     */
    public static void setDefaultIDP() {
        addFacebook();
        addLine();
    }

    public static void setIDPShowing(boolean show) {
        NidIDPConfigurator.setIdpShowing(show);
    }

    public static void setTimeout(int timeout) {
        LoginDefine.TIMEOUT = timeout;
    }

    public static void setTitleImgResId(int resId, int widthResId, int heightResId) {
        LoginDefine.TITLE_IMG_RES_ID = resId;
        LoginDefine.TITLE_IMG_WIDTH_RES_ID = widthResId;
        LoginDefine.TITLE_IMG_HEIGHT_RES_ID = heightResId;
    }

    @Deprecated
    public static void setUseGroupId(boolean useGroupId) {
        LoginDefine.USE_GROUP_ID = useGroupId;
    }

    /**
     * Turns transitions on and stores the four animation ids and the finish flag as given. No
     * method here turns USE_TRANSITION_ANIMATION back off.
     */
    public static void setUseTransitionAnimation(int startEnterAnim, int startExitAnim, int finishEnterAnim, int finishExitAnim, boolean finishCurrrent) {
        LoginDefine.USE_TRANSITION_ANIMATION = true;
        LoginDefine.START_ENTER_ANIM = startEnterAnim;
        LoginDefine.START_EXIT_ANIM = startExitAnim;
        LoginDefine.FINISH_ENTER_ANIM = finishEnterAnim;
        LoginDefine.FINISH_EXIT_ANIM = finishExitAnim;
        LoginDefine.FINISH_CURRENT = finishCurrrent;
    }
}
