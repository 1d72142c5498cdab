// Stand-in for the NELO2 SDK's log instance (not served), as nelo/log/NeloLog2 drives it: one named
// reporter whose records go, through its LogSettings, to the device log and to <files>/nelo/<name>.nelolog,
// filtered by level and switched off with setNeloEnabled(false).
package nelo.log;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.navercorp.nelo2.android.errorreport.BrokenInfo;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class LogInstance {
    private final Map<String, String> userTags = new LinkedHashMap<>();
    private boolean initialized;
    private String project = "";
    private String version = "1.0";
    private String logDirectory;
    private String installId = "";
    private ErrorReportListener listener;
    private LogFile writer;
    private LogSettings logSettings;

    private boolean debug;
    private boolean neloEnabled = true;
    private boolean logcatMain;
    private boolean logcatRadio;
    private boolean events;
    private InitLogSendMode sendInitLog = NeloDefaults.DEFAULT_SEND_INIT_LOG;
    private NeloSendMode sendMode = NeloDefaults.DEFAULT_SEND_MODE;
    private LogLevelFilter logLevelFilter = NeloDefaults.DEFAULT_LOG_LEVEL_FILTER;
    private int maxFileSize;
    private String headerText = "";
    private String logText = "";
    private String customTag = "";
    private String radioBuffer = "";

    public void initNelo(String name, Application application, String key, String version, String url, String deviceName) {
        initNelo(name, application, key, null, version, url, deviceName);
    }

    /**
     * The url argument is not used, so no record reaches a collector as it would with the NELO2
     * SDK. Records go only to the device log and the local file, and sendMode, maxFileSize,
     * headerText and logText are only stored.
     */
    public synchronized void initNelo(String name, Application application, String key, ErrorReportListener listener,
                                      String version, String url, String deviceName) {
        this.project = key;
        this.version = version;
        this.listener = listener;
        File dir = new File(application.getFilesDir(), "nelo");
        dir.mkdirs();
        logDirectory = dir.getAbsolutePath();
        writer = new LogFile(new File(dir, name + ".nelolog").getAbsolutePath());
        logSettings = new LogSettings(writer);
        logSettings.setLogcatMain(logcatMain);
        logSettings.setLogcatRadio(logcatRadio);
        logSettings.setLogcatEvents(events);
        SharedPreferences prefs = application.getSharedPreferences("nelo", Context.MODE_PRIVATE);
        installId = prefs.getString("installId", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            prefs.edit().putString("installId", installId).apply();
        }
        NeloLog2.installId = installId;
        initialized = true;
        if (sendInitLog == InitLogSendMode.SEND) {
            info("Nelo Init", "init " + key + " " + version + (deviceName == null || deviceName.isEmpty() ? "" : " on " + deviceName));
        }
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    private void write(LogLevelFilter level, Throwable throwable, String code, String message, String detail) {
        LogRecord record;
        synchronized (this) {
            if (!initialized || !neloEnabled || level.compareTo(logLevelFilter) < 0) return;
            Map<String, String> tags = new LinkedHashMap<>(userTags);
            if (!customTag.isEmpty()) tags.put("customTag", customTag);
            record = new LogRecord(level, project + " " + version, code, message, detail, throwable, tags);
        }
        logSettings.writeRecord(record);
        if (listener != null) listener.onReport(record);
    }

    public void debug(String code, String message) { write(LogLevelFilter.DEBUG, null, code, message, null); }

    public void debug(String code, String message, String detail) { write(LogLevelFilter.DEBUG, null, code, message, detail); }

    public void debug(Throwable t, String code, String message) { write(LogLevelFilter.DEBUG, t, code, message, null); }

    public void debug(Throwable t, String code, String message, String detail) { write(LogLevelFilter.DEBUG, t, code, message, detail); }

    public void info(String code, String message) { write(LogLevelFilter.INFO, null, code, message, null); }

    public void info(String code, String message, String detail) { write(LogLevelFilter.INFO, null, code, message, detail); }

    public void info(Throwable t, String code, String message) { write(LogLevelFilter.INFO, t, code, message, null); }

    public void info(Throwable t, String code, String message, String detail) { write(LogLevelFilter.INFO, t, code, message, detail); }

    public void warn(String code, String message) { write(LogLevelFilter.WARN, null, code, message, null); }

    public void warn(String code, String message, String detail) { write(LogLevelFilter.WARN, null, code, message, detail); }

    public void warn(Throwable t, String code, String message) { write(LogLevelFilter.WARN, t, code, message, null); }

    public void warn(Throwable t, String code, String message, String detail) { write(LogLevelFilter.WARN, t, code, message, detail); }

    public void error(String code, String message) { write(LogLevelFilter.ERROR, null, code, message, null); }

    public void error(String code, String message, String detail) { write(LogLevelFilter.ERROR, null, code, message, detail); }

    public void error(Throwable t, String code, String message) { write(LogLevelFilter.ERROR, t, code, message, null); }

    public void error(Throwable t, String code, String message, String detail) { write(LogLevelFilter.ERROR, t, code, message, detail); }

    public void fatal(String code, String message) { write(LogLevelFilter.FATAL, null, code, message, null); }

    public void fatal(String code, String message, String detail) { write(LogLevelFilter.FATAL, null, code, message, detail); }

    public void fatal(Throwable t, String code, String message) { write(LogLevelFilter.FATAL, t, code, message, null); }

    public void fatal(Throwable t, String code, String message, String detail) { write(LogLevelFilter.FATAL, t, code, message, detail); }

    public void crash(Throwable t, String code, String message) { write(LogLevelFilter.FATAL, t, code, message, null); }

    public void crash(Throwable t, String code, String message, String detail) { write(LogLevelFilter.FATAL, t, code, message, detail); }

    public void crash(BrokenInfo info, String code, String message, String detail, String extra) {
        write(LogLevelFilter.FATAL, null, code, message, detail + (extra == null ? "" : " " + extra) + " " + info);
    }

    public void logEntry(String key, String value, String detail) {
        write(LogLevelFilter.INFO, null, key, value, detail);
    }

    public void sendNdkDump(String appInfo, String type, String subType, File dumpFile, boolean delete, DumpCallback callback) {
        write(LogLevelFilter.FATAL, null, type, subType + " dump " + dumpFile.getName() + " (" + dumpFile.length() + " bytes)", appInfo);
        boolean sent = initialized && neloEnabled;
        if (sent && delete && !dumpFile.delete()) Log.w("NELO2", "cannot delete " + dumpFile);
        if (callback != null) callback.onDumpSent(dumpFile, sent);
    }

    public synchronized void flush() {
        try {
            if (writer != null) writer.flush();
        } catch (Exception e) {
            Log.w("NELO2", "flush: " + e.getMessage());
        }
    }

    public synchronized void close() {
        try {
            if (writer != null) writer.close();
        } catch (Exception e) {
            Log.w("NELO2", "close: " + e.getMessage());
        }
        initialized = false;
    }

    public synchronized long getPendingSize() {
        return writer == null ? 0 : new File(writer.getPath()).length();
    }

    public synchronized LogFile getWriter() { return writer; }

    public synchronized LogSettings getLogSettings() { return logSettings; }

    public synchronized String getLogDirectory() { return logDirectory; }

    public synchronized String getInstallId() { return installId; }

    public synchronized String getVersion() { return version; }

    public synchronized void setUserTag(String key, String value) { userTags.put(key, value); }

    public synchronized void setCustomTag(String customTag) { this.customTag = customTag == null ? "" : customTag; }

    public synchronized void setHeaderText(String headerText) { this.headerText = headerText; }

    public synchronized String getHeaderText() { return headerText; }

    public synchronized void setLogText(String logText) { this.logText = logText; }

    public synchronized String getLogText() { return logText; }

    public synchronized void setRadioBuffer(String radioBuffer) { this.radioBuffer = radioBuffer; }

    public synchronized String getLogcatBuffer() { return radioBuffer; }

    public synchronized void setDebug(boolean debug) { this.debug = debug; }

    public synchronized boolean isDebugEnabled() { return debug; }

    public synchronized void setNeloEnabled(boolean enabled) { neloEnabled = enabled; }

    public synchronized boolean isNeloEnabled() { return neloEnabled; }

    public synchronized void setLogcatMain(boolean enable) { logcatMain = enable; }

    public synchronized boolean isLogcatMainEnabled() { return logcatMain; }

    public synchronized void setLogcatRadio(boolean enable) { logcatRadio = enable; }

    public synchronized boolean isLogcatRadioEnabled() { return logcatRadio; }

    public synchronized void setEventsEnabled(boolean enable) { events = enable; }

    public synchronized boolean isEventsEnabled() { return events; }

    public synchronized void setSendInitLog(InitLogSendMode mode) { sendInitLog = mode; }

    public synchronized InitLogSendMode getSendInitLog() { return sendInitLog; }

    public synchronized void setSendMode(NeloSendMode mode) { sendMode = mode; }

    public synchronized NeloSendMode getSendMode() { return sendMode; }

    public synchronized void setLogLevelFilter(LogLevelFilter filter) { logLevelFilter = filter; }

    public synchronized LogLevelFilter getLogLevelFilter() { return logLevelFilter; }

    public synchronized void setMaxFileSize(int maxFileSize) { this.maxFileSize = maxFileSize; }

    public synchronized int getMaxFileSize() { return maxFileSize; }
}
