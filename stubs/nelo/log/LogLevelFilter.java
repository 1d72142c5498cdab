// Stand-in for the NELO2 SDK's level filter (not served): records below the filter's level are dropped.
package nelo.log;

import android.util.Log;

public enum LogLevelFilter {
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    FATAL(Log.ASSERT);

    final int priority;

    LogLevelFilter(int priority) {
        this.priority = priority;
    }
}
