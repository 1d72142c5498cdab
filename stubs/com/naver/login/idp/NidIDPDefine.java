// Stand-in for the login SDK's social-login settings (not served): the provider slots NLoginConfigurator
// fills (1 Facebook, 2 Line, 3 Google, 4/5 sign samples) and the Facebook permission names.
package com.naver.login.idp;

public final class NidIDPDefine {
    public static final String FACEBOOK_PUBLIC_PROFILE = "public_profile";
    public static final String FACEBOOK_USER_FRIENDS = "user_friends";
    public static int idpCount;
    public static final int[] idpTypes = new int[7];

    private NidIDPDefine() {
    }
}
