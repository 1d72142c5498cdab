package com.naver.login.idp;

import android.content.Context;

import com.nhn.android.login.data.LoginDefaultPreferenceManager;

public class SnsLoginPreferences extends LoginDefaultPreferenceManager {

    public SnsLoginPreferences(Context context) {
        super(context);
    }

    /**
     * 최종 SNS 로그인 시도시 사용한 SnsToken 저장
     * @param snsToken
     */
    public static void setLastTrySnsToken(String snsToken) {
        PREF_KEY.SNSLOGIN_LAST_TRY_SNSTOKEN.set(snsToken);
    }

    /**
     * 최종 SNS 로그인 시도시 사용한 SnsId 저장
     * @param snsId
     */
    public static void setLastTrySnsId(String snsId) {
        PREF_KEY.SNSLOGIN_LAST_TRY_SNSID.set(snsId);
    }

    /**
     * wechat 실패 횟수 카운트 초기화
     */
    public static void resetWechatFailedCount() {
        PREF_KEY.SNSLOGIN_WECHAT_FAILED_CNT.set(0);
    }

    /**
     * 최종 SNS 로그인 시도시 사용한 SnsToken 조회
     * @return 로그인 시도한 SnsToken
     */
    public static String getLastTrySnsToken() {
        // Casts the stored value. A non-String value throws ClassCastException.
        return (String)PREF_KEY.SNSLOGIN_LAST_TRY_SNSTOKEN.get();
    }

    /**
     * 최종 SNS 로그인 시도시 사용한 SnsId 조회
     * @return 로그인 시도한 SnsId
     */
    public static String getLastTrySnsId() {
        return (String)PREF_KEY.SNSLOGIN_LAST_TRY_SNSID.get();
    }

    /**
     * A missing or unrecognised stored name comes back as NONE.
     */
    public static IdpProvider getLastTrySnsName() {
        return IdpProvider.fromCode((String) PREF_KEY.SNSLOGIN_LAST_TRY_SNSNAME.get());
    }

    /**
     * Stores the provider's code, for example "line" for LINE. idpProvider must not be null.
     */
    public static void setLastTrySnsName(IdpProvider idpProvider) {
        PREF_KEY.SNSLOGIN_LAST_TRY_SNSNAME.set(idpProvider.toString());
    }

    public static void resetWeiboFailedCount() {
        PREF_KEY.SNSLOGIN_WEIBO_FAILED_CNT.set(0);
    }

    public static void resetFacebookFailedCount() {
        PREF_KEY.SNSLOGIN_FACEBOOK_FAILED_CNT.set(0);
    }

    /**
     * Expects the stored value to be an Integer. For example, a stored 2 is saved and returned as
     * 3.
     */
    public static int incrementFacebookFailedCount() {
        int failedCount = ((Integer) PREF_KEY.SNSLOGIN_FACEBOOK_FAILED_CNT.get()).intValue() + 1;
        PREF_KEY.SNSLOGIN_FACEBOOK_FAILED_CNT.set(failedCount);
        return failedCount;
    }

    public static void resetLineFailedCount() {
        PREF_KEY.SNSLOGIN_LINE_FAILED_CNT.set(0);
    }
}
