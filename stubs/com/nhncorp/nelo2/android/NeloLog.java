// Stand-in for the NELO2 crash/log SDK (not served): writes to the Android log.
package com.nhncorp.nelo2.android;

import android.util.Log;

public class NeloLog {
    public static void debug(Throwable t, String code, String message) {
        Log.d("NeloLog", code + ": " + message, t);
    }
}
