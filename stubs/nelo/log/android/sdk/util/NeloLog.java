// Stand-in for the NELO2 SDK's internal debug logger (not served), as com/navercorp/nelo2/** calls it:
// writes to the device log when enabled.
package nelo.log.android.sdk.util;

import android.util.Log;

public final class NeloLog {
    private NeloLog() {
    }

    public static void debug(boolean enabled, String tag, String message) {
        if (enabled) Log.d(tag, message);
    }
}
