// Stand-in for the login SDK's advertising-id loader (not served): this device has no ad id service.
package com.nhn.android.login.util;

public final class DeviceAdInfo {
    private DeviceAdInfo() {
    }

    public static void load() {
    }
}
