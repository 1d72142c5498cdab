// Stand-in for the NELO2 log-collection SDK's NeloLog (not served): instead of sending reports to the
// collector host, each report goes to the device log with the project, user id and custom messages.
package com.nhncorp.nelo2.android;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NeloLog {
    private static final String TAG = "NELO";
    private static final Map<String, String> customMessages = new LinkedHashMap<>();
    private static boolean initialized;
    private static String project;
    private static String version;
    private static String userId;

    private NeloLog() {
    }

    public static synchronized void init(Context context, String host, int port, String projectName, String projectVersion) {
        project = projectName;
        version = projectVersion;
        initialized = true;
        Log.i(TAG, "init " + projectName + " " + projectVersion + " (collector " + host + ":" + port + " not used)");
    }

    public static synchronized boolean isInit() {
        return initialized;
    }

    public static synchronized void putCustomMessage(String key, String value) {
        customMessages.put(key, value);
    }

    public static synchronized void setUserID(String id) {
        userId = id;
    }

    public static void debug(Throwable throwable, String errorCode, String message) {
        Log.d(TAG, report(errorCode, message), throwable);
    }

    public static void error(Throwable throwable, String errorCode, String message) {
        Log.e(TAG, report(errorCode, message), throwable);
    }

    public static void error(String errorCode, String message) {
        Log.e(TAG, report(errorCode, message));
    }

    private static synchronized String report(String errorCode, String message) {
        return "[" + project + " " + version + " user=" + userId + " " + customMessages + "] " + errorCode + ": " + message;
    }
}
