// Stand-in for the login SDK's LoginDefine (not served): the settings NLoginConfigurator writes, and the
// screens NLoginManager starts (this project's stand-in login screen unless replaced).
package com.nhn.android.login;


public final class LoginDefine {
    public static String CLIENT_ID;
    public static String CLIENT_SECRET;
    public static boolean DEBUG;
    public static boolean SHOW_BTN_SNS_LOGIN_FACEBOOK = true;
    public static boolean USE_SSO_LOGIN = true;
    public static boolean USE_00_COOKIE;
    public static boolean USE_GROUP_ID;
    public static int TIMEOUT;
    public static int TITLE_IMG_RES_ID;
    public static int TITLE_IMG_WIDTH_RES_ID;
    public static int TITLE_IMG_HEIGHT_RES_ID;
    public static boolean LOCK_ORIENTATION;
    public static int ORIENTATION;
    public static Class<?> USER_PROFILE_ACTIVITY = NLoginActivity.class;
    public static Class<?> LOGIN_ACTIVITY = NLoginActivity.class;
    public static Class<?> REGISTER_ACTIVITY;
    public static Class<?> LOSG_MAIN_ACTIVITY;
    public static Class<?> WEB_LOGIN_ACTIVITY;
    public static Class<?> ID_WIDTH_ACTIVITY;
    public static boolean USE_TRANSITION_ANIMATION;
    public static int START_ENTER_ANIM;
    public static int START_EXIT_ANIM;
    public static int FINISH_ENTER_ANIM;
    public static int FINISH_EXIT_ANIM;
    public static boolean FINISH_CURRENT;

    private LoginDefine() {
    }
}
