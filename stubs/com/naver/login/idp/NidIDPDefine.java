// Stand-in for the login SDK's social-login settings (not served): the provider slots NLoginConfigurator
// fills (1 Facebook, 2 Line, 3 Google, 4/5 sign samples), the Facebook permission names, and the buttons
// NidIDPContainer shows (IDP_COUNT of IDP_TYPES; none unless set).
package com.naver.login.idp;

public final class NidIDPDefine {
    public static final String FACEBOOK_PUBLIC_PROFILE = "public_profile";
    public static final String FACEBOOK_USER_FRIENDS = "user_friends";
    public static int idpCount;
    public static final int[] idpTypes = new int[7];
    public static int IDP_COUNT;
    public static final int[] IDP_TYPES = new int[4];

    private NidIDPDefine() {
    }
}
