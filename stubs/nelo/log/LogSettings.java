// Stand-in for the NELO2 SDK's per-instance writer settings (not served): writeRecord puts a record in the
// device log and in the instance's log file.
package nelo.log;

import android.util.Log;

public class LogSettings {
    private final LogFile file;
    private boolean logcatMain;
    private boolean logcatRadio;
    private boolean logcatEvents;

    LogSettings(LogFile file) {
        this.file = file;
    }

    public void setLogcatMain(boolean enable) {
        logcatMain = enable;
    }

    public void setLogcatRadio(boolean enable) {
        logcatRadio = enable;
    }

    public void setLogcatEvents(boolean enable) {
        logcatEvents = enable;
    }

    public void writeRecord(LogRecord record) {
        Log.println(record.level.priority, record.tag, record.text);
        try {
            file.write(record.level + " " + record.text.replace('\n', ' '));
        } catch (Exception e) {
            Log.w(record.tag, "cannot write " + file.getPath() + ": " + e.getMessage());
        }
    }
}
