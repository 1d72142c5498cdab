// Stand-in for the NELO2 log-collection SDK's NeloLog as the app calls it (not served): a front over the
// SDK's own nelo/log/NeloLog2, whose default instance writes each report to the device log (and its log
// file) instead of sending it to the collector host.
package com.nhncorp.nelo2.android;

import android.app.Application;
import android.content.Context;

import nelo.log.NeloLog2;

public final class NeloLog {
    private NeloLog() {
    }

    public static void init(Context context, String host, int port, String project, String version) {
        NeloLog2.initNelo((Application) context.getApplicationContext(), project, null, version, "https://" + host + ":" + port);
    }

    public static boolean isInit() {
        return NeloLog2.isNeloInitialized();
    }

    public static void putCustomMessage(String key, String value) {
        NeloLog2.setCustomKey(key, value);
    }

    public static void setUserID(String id) {
        NeloLog2.setCustomKey("userId", id);
    }

    public static void debug(Throwable throwable, String errorCode, String message) {
        NeloLog2.debug(throwable, errorCode, message);
    }

    public static void error(Throwable throwable, String errorCode, String message) {
        NeloLog2.error(throwable, errorCode, message);
    }

    public static void error(String errorCode, String message) {
        NeloLog2.error(errorCode, message);
    }
}
