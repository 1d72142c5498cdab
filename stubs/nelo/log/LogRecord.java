// Stand-in for the NELO2 SDK's log record (not served): one report of an instance.
package nelo.log;

import android.util.Log;

import java.util.Map;

public class LogRecord {
    final LogLevelFilter level;
    final String tag;
    final String text;

    LogRecord(LogLevelFilter level, String project, String code, String message, String detail, Throwable throwable,
              Map<String, String> userTags) {
        this.level = level;
        this.tag = "NELO2/" + project;
        StringBuilder sb = new StringBuilder().append(code).append(": ").append(message);
        if (detail != null) sb.append(" (").append(detail).append(')');
        if (!userTags.isEmpty()) sb.append(' ').append(userTags);
        if (throwable != null) sb.append('\n').append(Log.getStackTraceString(throwable));
        this.text = sb.toString();
    }
}
