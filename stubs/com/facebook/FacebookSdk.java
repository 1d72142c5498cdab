// Stand-in for the Facebook SDK's FacebookSdk (a sign-in service's SDK; only two switches are called,
// by the decompiled login code, which turns both off).
package com.facebook;

public final class FacebookSdk {
    private static boolean autoInitEnabled = true;
    private static boolean autoLogAppEventsEnabled = true;

    private FacebookSdk() {
    }

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }
}
