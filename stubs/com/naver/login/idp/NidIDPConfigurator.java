// Stand-in for the login SDK's social-login configurator (not served): Facebook permissions and whether
// the social-login buttons show.
package com.naver.login.idp;

import java.util.LinkedHashSet;
import java.util.Set;

public final class NidIDPConfigurator {
    private static final Set<String> facebookPermissions = new LinkedHashSet<>();
    private static boolean idpShowing = true;

    private NidIDPConfigurator() {
    }

    public static void addFacebookPermission(String permission) {
        facebookPermissions.add(permission);
    }

    public static void removeFacebookPermission(String permission) {
        facebookPermissions.remove(permission);
    }

    public static void setIdpShowing(boolean show) {
        idpShowing = show;
    }
}
