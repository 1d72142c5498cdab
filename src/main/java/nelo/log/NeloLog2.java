/*
 * Acts as a static facade over a registry of named log instances, with the name "NELO_Default"
 * reached by the calls that take no name. The lock-guarded init methods create or reuse an
 * instance, resolve each flag and forward it, and start the single shared send queue, queue worker
 * and crash handler. Each setter writes its value to the live instance when one is registered and
 * always records it in a per-name map, so values set before init are applied by init through
 * resolveValue. Getters prefer the live instance, then the map, then a default. Logging, crash and
 * text calls check that the name is registered and then forward to that instance.
 */
package nelo.log;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.navercorp.nelo2.android.errorreport.BrokenInfo;

import nelo.config.ConfigAnnotation;
import nelo.log.util.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Instance fields live on the single eager instance below and are reached through static wrappers.
 * Fields that every name shares (queue, worker, crash handler, config, registry) are static.
 */
public class NeloLog2 {
    private final static String TAG = "[NELO2] NeloLog";

    /**
     * Created when the class loads, so getInstance never returns null and every private *Internal
     * method works on this one object.
     */
    private static final NeloLog2 instance = new NeloLog2();
    /**
     * There is at most one crash handler for all names. startCrashHandler refuses to create
     * another while this is non-null, and uninstallCrashHandler clears it.
     */
    private static CrashHandler crashHandler = null;
    /**
     * Filled lazily by getConfig or injected by setConfig. Only initInternal reads it; the named
     * init paths take their defaults from NeloDefaults instead.
     */
    private static NeloConfig config = null;
    private static Application application = null;
    private static Context context = null;

    /**
     * Only the two accessors and reset touch this field. Every registry lookup in this class uses
     * the literal "NELO_Default", so changing it does not change which instance the unnamed calls
     * reach.
     */
    private static String defaultName = "NELO_Default";
    /**
     * Held only by initInternal and initNamedInternal. Setters, getters and log calls read and
     * write the maps and the registry without taking it.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Name to instance, created on first use by getInstances. An entry stays until reset clears
     * the whole map; release only closes it.
     */
    private static HashMap<String, LogInstance> instances = null;
    /**
     * getInstallId returns this only when it is non-empty; the per-instance id is read separately
     * by getInstallIdFor.
     */
    protected static String installId = "";

    /**
     * Both are created by whichever init runs first and are kept across reset, which only drains
     * the queue.
     */
    private static SendQueue sendQueue;
    private static QueueWorker queueWorker;

    /**
     * Pending per-name settings. A setter puts its value here even when no instance is registered,
     * and the init paths read it through resolveValue, so a call like setDebugMode("x", true)
     * before init still applies to "x".
     */
    private HashMap<String, Boolean> neloEnableMap = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> debugMap = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> logcatMainMap = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> logcatRadioMap = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> logcatEventsMap = new HashMap<String, Boolean>();
    private HashMap<String, InitLogSendMode> sendInitLogMap = new HashMap<String, InitLogSendMode>();
    private HashMap<String, LogLevelFilter> logLevelFilterMap = new HashMap<String, LogLevelFilter>();
    private HashMap<String, NeloSendMode> sendModeMap = new HashMap<String, NeloSendMode>();
    /**
     * Set by setInfoProvider or taken from the config on the first initInternal. When it is still
     * null, getInfoProviderInternal falls back to NeloDefaults.DEFAULT_INFO_PROVIDER.
     */
    private LogInfoProvider infoProvider = null;
    /**
     * When no entry exists, the fallback used by the init paths and getMaxFileSizeInternal is
     * 1048576, which is 1024 × 1024.
     */
    private HashMap<String, Integer> maxFileSizeMap = new HashMap<String, Integer>();

    protected static NeloLog2 getInstance() {
        return instance;
    }

    public static String getDefaultName() {
        return defaultName;
    }

    public static void setDefaultName(String defaultName) {
        NeloLog2.defaultName = defaultName;
    }

    /**
     * Never returns null. If the name is absent, or the lookup itself throws (which is logged
     * first), it throws a RuntimeException, so callers either check registration first or catch
     * it.
     */
    protected static LogInstance getInstanceFor(String name) {
        LogInstance instance = null;
        try {
            instance = getInstances().get(name);
            if (instance != null) {
                return instance;
            }
        } catch (Exception e) {
            Log.e(TAG, "[NELO2 > getInstance] Nelo need initialized ", e);
        }
        throw new RuntimeException("Nelo2Log: " + "NeloLog is uninitialized or disabled!");
    }

    /**
     * Lazy creation with no synchronization. Two threads racing on the first call outside the init
     * lock could each build a map.
     */
    public static HashMap<String, LogInstance> getInstances() {
        if (instances == null) {
            instances = new HashMap<String, LogInstance>();
        }
        return instances;
    }

    protected static void setConfig(NeloConfig config) {
        NeloLog2.config = config;
    }

    /**
     * 기본 인스턴스를 Application 클래스의 설정 어노테이션 값으로 초기화한다.
     */
    public static boolean init(Application application) {
        return getInstance().initInternal(application);
    }

    /**
     * Initializes the default instance from the Application's config annotation. An instance that
     * is already initialized is reused and only has its settings reapplied; otherwise a fresh one
     * takes the slot. Any exception makes it return false, and the finally block always releases
     * the lock.
     */
    private boolean initInternal(Application application) {
        lock.lock();
        boolean success = true;
        try {
            // An entry that exists but reports not initialized, such as one left after a failed
            // init, is removed and replaced rather than reused.
            LogInstance instance = NeloLog2.getInstances().get("NELO_Default");
            if (instance != null && instance.isInitialized()) {
                Log.w(TAG, "[NeloLog] Already NeloLog inited");
            } else {
                NeloLog2.getInstances().remove("NELO_Default");
                instance = new LogInstance();
                NeloLog2.getInstances().put("NELO_Default", instance);
            }
            // These assignments go through this but write static fields, so every later getConfig
            // and setInfoProvider call sees this application.
            this.application = application;
            this.context = this.application.getApplicationContext();

            // getConfig builds a config from this application's annotation only when none is
            // cached. A config injected by setConfig, or one built earlier with a null
            // application, is kept as it is.
            this.config = getConfig();
            final NeloConfig config = this.config;

            // A provider given to setInfoProvider before init wins over the one from the config.
            if (this.infoProvider == null) {
                this.infoProvider = config.getInfoProvider();
            }
            // The instance is already registered at this point, so the debug flag that
            // startCrashHandler reads through isDebugEnabledFor comes from the new instance before
            // setDebug runs below, not from debugMap.
            startCrashHandler(this.application, this.infoProvider, "NELO_Default");
            // The queue and worker are shared by all instances and created only by the first init
            // of either kind. Their enabled flag is taken from the debug flag at that moment.
            // Later setDebugMode calls do not reach them.
            // The debug value is resolved from debugMap and the config, as for setDebug below.
            boolean debug = resolveValue(debugMap, "NELO_Default", config.getDebug());
            if (sendQueue == null) {
                sendQueue = new SendQueue();
                sendQueue.setEnabled(debug);
            }
            if (queueWorker == null) {
                queueWorker = new QueueWorker(sendQueue);
                queueWorker.setEnabled(debug);
                queueWorker.start();
            }
            instance.setDebug(debug);
            // Precedence for each flag is the value in the per-name map, then the config value.
            // The enabled flag and the max file size fall back to fixed defaults instead of the
            // config.
            instance.setNeloEnabled(resolveValue(neloEnableMap, "NELO_Default", NeloDefaults.DEFAULT_NELO_ENABLED));
            instance.setSendInitLog(resolveValue(sendInitLogMap, "NELO_Default", config.getSendInitLog()));
            instance.setSendMode(resolveValue(sendModeMap, "NELO_Default", config.getSendMode()));
            instance.setMaxFileSize(resolveValue(maxFileSizeMap, "NELO_Default", 1048576));
            instance.setLogLevelFilter(resolveValue(logLevelFilterMap, "NELO_Default", config.getLogLevelFilter()));

            instance.setLogcatMain(resolveValue(logcatMainMap, "NELO_Default", config.isLogcatMain()));
            instance.setLogcatRadio(resolveValue(logcatRadioMap, "NELO_Default", config.isLogcatRadio()));
            instance.setEventsEnabled(resolveValue(logcatEventsMap, "NELO_Default", config.isEvents()));

            // Runs after every flag is set on the instance. The header and log text are applied
            // after this call.
            instance.initNelo("NELO_Default", application, config.getProjectKey(), config.getProjectVersion(), config.getNeloUrl(), config.getDeviceName());
            instance.setHeaderText(config.getHeaderText());
            instance.setLogText(config.getLogText());
        } catch (Exception e) {
            success = false;
            Log.e(TAG, "[Init] : " + e.getMessage());
        } finally {
            lock.unlock();
        }
        return success;
    }

    /**
     * Returns the mapped value when it is non-null, otherwise the default. For example, debugMap
     * {"NELO_Default": false} with config debug true gives false, and an empty map gives true. An
     * exception from the lookup is logged and also yields the default.
     */
    private <T> T resolveValue(Map<String, T> map, String name, T defaultValue) {
        try {
            final T value = map.get(name);
            if (value != null) {
                return value;
            }
        } catch (Exception e) {
            Log.e(TAG, "[checkInitValue] error occur : " + e.getMessage() + " / default : " + defaultValue);
        }
        return defaultValue;
    }

    /**
     * The config is built once and cached. If application is still null, it is built from a null
     * annotation and stays cached even after init later sets application.
     */
    protected static NeloConfig getConfig() {
        if (config == null) {
            if (application == null) {
                Log.i(TAG, "[" + "NeloLog] getConfig : empty nelo2Configuration");
            }
            config = createConfig(application);
        }
        return config;
    }

    /**
     * getAnnotation returns null when the Application subclass carries no ConfigAnnotation, so
     * NeloConfig can receive null on both branches.
     */
    protected static NeloConfig createConfig(Application application) {
        NeloConfig config = null;
        if (application != null) {
            config = new NeloConfig(application.getClass().getAnnotation(ConfigAnnotation.class));
        } else {
            config = new NeloConfig(null);
        }
        return config;
    }


    /**
     * Returns true only when it constructs a new handler. It returns false when one is already
     * held here, or when the thread default handler is already some CrashHandler. Whether
     * constructing the handler also installs it is decided inside CrashHandler.
     */
    public boolean startCrashHandler(Application application, LogInfoProvider infoProvider, String name) {
        if (crashHandler != null) {
            Log.w(TAG, "[startCrashHandler] crashHandler already inited.");
            return false;
        }

        boolean customInstalled = false;
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
            customInstalled = true;
        }

        if (!customInstalled) {
            crashHandler = new CrashHandler(application, infoProvider, name, NeloLog2.isDebugEnabledFor(name));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts only when the held handler is still the thread default. If another handler has replaced
     * it, the field stays non-null and later startCrashHandler calls keep returning false.
     */
    private boolean uninstallCrashHandler() {
        boolean uninstalled = false;
        if (crashHandler == null) {
            return uninstalled;
        }

        if (crashHandler != Thread.getDefaultUncaughtExceptionHandler()) {
            return uninstalled;
        }

        // The field is cleared only when uninstall reports success, so a failed uninstall leaves
        // the handler in place for a retry.
        uninstalled = crashHandler.uninstall();

        if (uninstalled) {
            crashHandler = null;
        }

        return uninstalled;
    }

    /**
     * Throws instead of returning null, so callers learn that neither init path has created a
     * handler yet.
     */
    protected static CrashHandler getCrashHandler() {
        if (crashHandler == null) {
            throw new IllegalStateException("Cannot access crashHandler before NELO2#init");
        }
        return crashHandler;
    }

    /**
     * Reads the static field once into a local, so a concurrent uninstall between the check and
     * the call cannot cause a null dereference. Before init the callback is dropped and only an
     * error is logged.
     */
    public static void setCrashCallback(CrashCallback callback) {
        CrashHandler handler = crashHandler;
        if (handler == null) {
            Log.e(TAG, "[NeloLog] crashHandler is null. It need to NeloLog.init().");
            return;
        }
        handler.setCrashCallback(callback);
    }

    protected static QueueWorker getQueueWorker() {
        return queueWorker;
    }

    /**
     * Throws RuntimeException when the default name is not registered. The unnamed public calls
     * avoid that by checking isNeloReady first.
     */
    protected static LogInstance getDefaultInstance() {
        return getInstanceFor("NELO_Default");
    }

    protected static LogInstance requireDefaultInstance() {
        return getInstanceFor("NELO_Default");
    }

    /**
     * The non-throwing lookup. Setters and getters use it so they work before init by falling back
     * to the per-name maps.
     */
    protected static LogInstance getInstanceOrNull(String name) {
        return getInstances().get(name);
    }

    protected static void resetStatic() {
        getInstance().reset();
    }

    /**
     * Returns the facade to its pre-init state. It clears every pending-setting map and the
     * provider, restores defaultName, closes each instance's writer, empties the registry,
     * uninstalls the crash handler and discards queued records. The queue and worker objects
     * survive, so the next init does not recreate them and their enabled flag stays unchanged.
     */
    private void reset() {
        neloEnableMap.clear();
        debugMap.clear();
        logcatMainMap.clear();
        logcatRadioMap.clear();
        logcatEventsMap.clear();
        sendInitLogMap.clear();
        logLevelFilterMap.clear();
        sendModeMap.clear();
        infoProvider = null;
        maxFileSizeMap.clear();

        defaultName = "NELO_Default";
        for (LogInstance instance : instances.values()) {
            try {
                // A writer that fails to close is printed and skipped, so the remaining instances
                // still get closed before the registry is cleared.
                instance.getWriter().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        instances.clear();

        uninstallCrashHandler();

        // Records are polled and dropped, not written. Anything still queued at reset is lost.
        while (sendQueue.size() > 0) {
            sendQueue.poll();
        }
    }

    /**
     * The four public init entry points differ only in the name (default or given) and the device
     * name. The shorter forms pass an empty device name.
     */
    public static boolean initNelo(Application application, String key, ErrorReportListener listener, String version, String neloApiUrl) {
        return getInstance().initNamedInternal("NELO_Default", application, key, listener, version, neloApiUrl, "");
    }

    public static boolean initNeloFull(Application application, String key, ErrorReportListener listener, String version, String neloApiUrl, String deviceName) {
        return getInstance().initNamedInternal("NELO_Default", application, key, listener, version, neloApiUrl, deviceName);
    }

    public static boolean initNeloNamed(String name, Application application, String key, ErrorReportListener listener, String version, String neloApiUrl) {
        return getInstance().initNamedInternal(name, application, key, listener, version, neloApiUrl, "");
    }

    public static boolean initNeloNamedFull(String name, Application application, String key, ErrorReportListener listener, String version, String neloApiUrl, String deviceName) {
        return getInstance().initNamedInternal(name, application, key, listener, version, neloApiUrl, deviceName);
    }

    /**
     * The named counterpart of initInternal, but it never reads NeloConfig: every unset flag falls
     * back to NeloDefaults. The queue and worker are created before the crash handler, which gets
     * getInfoProvider() and so the default provider when none is set. A null application throws on
     * getApplicationContext, which is caught and returns false.
     */
    private boolean initNamedInternal(String name, Application application, String key, ErrorReportListener listener, String version, String neloApiUrl, String deviceName) {
        lock.lock();
        try {
            LogInstance instance = NeloLog2.getInstances().get(name);
            if (instance != null && instance.isInitialized()) {
                Log.w(TAG, "[NeloLog] Already NeloLog inited");
            } else {
                HashMap<String, LogInstance> instances = NeloLog2.getInstances();
                instances.remove(name);
                instance = new LogInstance();
                instances.put(name, instance);
            }
            NeloLog2.application = application;
            NeloLog2.context = application.getApplicationContext();
            // The same per-name debug value decides the shared queue and worker enabled flags, but
            // only when this init is the first to create them.
            boolean debug = resolveValue(debugMap, name, NeloDefaults.DEFAULT_DEBUG);
            if (sendQueue == null) {
                sendQueue = new SendQueue();
                sendQueue.setEnabled(debug);
            }
            if (queueWorker == null) {
                queueWorker = new QueueWorker(sendQueue);
                queueWorker.setEnabled(debug);
                queueWorker.start();
            }
            startCrashHandler(NeloLog2.application, getInfoProvider(), name);
            instance.setDebug(debug);
            instance.setNeloEnabled(resolveValue(neloEnableMap, name, NeloDefaults.DEFAULT_NELO_ENABLED));
            instance.setSendInitLog(resolveValue(sendInitLogMap, name, NeloDefaults.DEFAULT_SEND_INIT_LOG));
            instance.setSendMode(resolveValue(sendModeMap, name, NeloDefaults.DEFAULT_SEND_MODE));
            instance.setMaxFileSize(resolveValue(maxFileSizeMap, name, 1048576));
            instance.setLogLevelFilter(resolveValue(logLevelFilterMap, name, NeloDefaults.DEFAULT_LOG_LEVEL_FILTER));
            // One default covers all three logcat buffers here, whereas initInternal reads each
            // one from the config.
            Boolean logcatDefault = NeloDefaults.DEFAULT_LOGCAT_ENABLED;
            instance.setLogcatMain(resolveValue(logcatMainMap, name, logcatDefault));
            instance.setLogcatRadio(resolveValue(logcatRadioMap, name, logcatDefault));
            instance.setEventsEnabled(resolveValue(logcatEventsMap, name, logcatDefault));
            instance.initNelo(name, application, key, listener, version, neloApiUrl, deviceName);
            // The instance is already registered, so these getters read the instance's own header
            // and log text and write them back. A reused instance keeps its earlier text.
            instance.setHeaderText(getHeaderTextFor(name));
            instance.setLogText(getLogTextFor(name));
        } catch (Exception exception) {
            Log.e(TAG, "[Init] error occur : " + exception.getMessage());
            return false;
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * Stricter than the log-call gate: the default must be registered and also report initialized,
     * so an instance left by a failed init makes this false.
     */
    public static boolean isNeloInitialized() {
        boolean success = false;
        if (isNeloReady()) {
            LogInstance instance = getDefaultInstance();
            success = instance.isInitialized();
        }
        return success;
    }

    /**
     * Despite the name, this reports the instance's initialized state, not its enabled flag. It
     * returns false for an unknown name without throwing or logging.
     */
    public static boolean isInstanceEnabled(String name) {
        boolean success = false;
        LogInstance instance = NeloLog2.getInstances().get(name);
        if (instance != null) {
            success = instance.isInitialized();
        }
        return success;
    }

    /**
     * Returns true exactly when the name is registered. Absence shows up as the exception from
     * getInstanceFor, which is logged here. The instance's own initialized state is not checked,
     * so log calls reach a registered instance even after a failed init.
     */
    private static boolean isInitialized(String instanceName) {
        try {
            boolean success = false;
            LogInstance instance = NeloLog2.getInstanceFor(instanceName);
            if (instance != null) {
                success = true;
            } else {
                Log.e(TAG, "[Nelo2] Nelo need initialized. ");
            }
            return success;
        } catch (Exception exception) {
            Log.e(TAG, "[Nelo2] Nelo need initialized. : " + exception.getMessage());
            return false;
        }
    }

    private static boolean isNeloReady() {
        return isInitialized("NELO_Default");
    }

    public static void setInfoProvider(LogInfoProvider infoProvider) {
        NeloLog2.getInstance().setInfoProviderInternal(infoProvider);
    }

    /**
     * The order matters: the old handler is removed first so that startCrashHandler can build one
     * with the new provider. If removal fails, startCrashHandler sees the old handler and returns
     * false, and only the stored provider changes.
     */
    private void setInfoProviderInternal(LogInfoProvider infoProvider) {
        uninstallCrashHandler();
        this.infoProvider = infoProvider;
        startCrashHandler(application, infoProvider, "NELO_Default");
    }

    /**
     * Never returns null as long as NeloDefaults.DEFAULT_INFO_PROVIDER is non-null, so
     * initNamedInternal always passes the crash handler some provider.
     */
    private LogInfoProvider getInfoProviderInternal() {
        if (this.infoProvider != null) {
            return this.infoProvider;
        }
        return NeloDefaults.DEFAULT_INFO_PROVIDER;
    }

    public static LogInfoProvider getInfoProvider() {
        return getInstance().getInfoProviderInternal();
    }

    public static void setDefaultHeaderText(String headerText) {
        setHeaderText("NELO_Default", headerText);
    }

    /**
     * Text setters are not remembered in any map. A call made before the name is registered is
     * dropped and is not applied at init.
     */
    public static void setHeaderText(String name, String headerText) {
        if (!isInitialized(name)) {
            return;
        }
        getInstanceFor(name).setHeaderText(headerText);
    }

    public static void setDefaultLogText(String logText) {
        setLogText("NELO_Default", logText);
    }

    public static void setLogText(String name, String logText) {
        if (!isInitialized(name)) {
            return;
        }
        getInstanceFor(name).setLogText(logText);
    }

    protected static String getDefaultVersion() {
        return getVersion("NELO_Default");
    }

    /**
     * Falls back to "1.0" when the name is not registered; otherwise it reports the instance's
     * version.
     */
    protected static String getVersion(String name) {
        String ret = "1.0";
        if (!isInitialized(name)) {
        } else {
            ret = getInstanceFor(name).getVersion();
        }
        return ret;
    }

    /**
     * Closes the default instance but leaves it registered, so later unnamed calls still pass the
     * gate and reach the closed instance.
     */
    public static void release() {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.close();
    }

    public static void releaseInstance(String name) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.close();
    }

    /**
     * An unregistered name gives "", which initNamedInternal also relies on when it reapplies text
     * to a fresh instance.
     */
    public static String getLogTextFor(String name) {
        String ret = "";
        if (!isInitialized(name)) {
            return ret;
        }
        ret = getInstanceFor(name).getLogText();
        return ret;
    }

    public static String getLogText() {
        return getLogTextFor("NELO_Default");
    }

    public static String getHeaderTextFor(String name) {
        String ret = "";
        if (!isInitialized(name)) {
            return ret;
        }
        ret = getInstanceFor(name).getHeaderText();
        return ret;
    }

    public static String getHeaderText() {
        return getHeaderTextFor("NELO_Default");
    }

    public static void setDefaultCustomTag(String customTag) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.setCustomTag(customTag);
    }

    public static void setCustomTag(String name, String customTag) {
        if (!isInitialized(name)) {
            return;
        }
        getInstanceFor(name).setCustomTag(customTag);
    }

    /**
     * Returns "" when the default is not registered; otherwise the instance builds the buffer
     * text.
     */
    protected static String getLogcatBuffer() {
        String ret = "";
        if (!isNeloReady()) {
            return ret;
        }
        LogInstance instance = getDefaultInstance();
        ret = instance.getLogcatBuffer();
        return ret;
    }

    protected static String getLogcatBufferFor(String name) {
        String ret = "";
        if (!isInitialized(name)) {
            return ret;
        }
        ret = getInstanceFor(name).getLogcatBuffer();
        return ret;
    }

    public static void flushDefault() {
        flush("NELO_Default");
    }

    /**
     * Flushes only the named instance. The shared send queue is drained separately by
     * flushInternal.
     */
    public static void flush(String name) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.flush();
    }

    // 대기 큐에 쌓인 로그를 기본 인스턴스로 모두 기록한다.
    private synchronized void flushInternal() {
        try {
            LogInstance instance = getDefaultInstance();
            if (instance == null) {
                return;
            }
            if (!instance.isInitialized()) {
                throw new RuntimeException("Nelo2Log: " + "NeloLog is uninitialized or disabled!");
            }
            while (sendQueue.size() > 0) {
                LogRecord record = sendQueue.poll();
                getDefaultInstance().getLogSettings().writeRecord(record);
            }
        } catch (Exception exception) {
            Log.e(TAG, "[flushInternal] : " + exception.getMessage());
        }
    }

    /**
     * The two-argument form forwards with a null detail to the three-argument form below.
     */
    public static void logTag(String key, String value) {
        logTag(key, value, null);
    }

    /**
     * Like the other default-instance log calls, this returns silently when the default instance
     * is not registered.
     */
    public static void logTag(String key, String value, String detail) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = requireDefaultInstance();
        if (instance != null) {
            instance.logEntry(key, value, detail);
        }
    }

    /**
     * The named forms go through the same registration gate as every other named call. logEntry
     * passes a null detail, and logEntryFull passes the given one.
     */
    public static void logEntry(String name, String key, String value) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.logEntry(key, value, null);
    }

    public static void logEntryFull(String name, String key, String value, String detail) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.logEntry(key, value, detail);
    }

    protected static LogSettings getLogSettings() {
        return getLogSettingsFor("NELO_Default");
    }

    /**
     * Returns null both when the name is not registered and when reading the settings throws.
     * Callers have to handle null either way.
     */
    protected static LogSettings getLogSettingsFor(String name) {
        LogSettings ret = null;
        try {
            if (!isInitialized(name)) {
                return ret;
            }
            LogInstance instance = getInstanceFor(name);
            ret = instance.getLogSettings();
        } catch (Exception exception) {
            Log.e(TAG, "[Nelo2] Nelo need initialized. : " + exception.getMessage());
        }
        return ret;
    }

    /**
     * Forwards a prebuilt BrokenInfo through the instance's crash path with the same arguments.
     * The default form is gated by isNeloReady and the named form below by isInitialized(name).
     */
    protected static void logBrokenInfo(BrokenInfo info, String code, String message, String detail, String extra) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.crash(info, code, message, detail, extra);
    }

    protected static void sendBrokenInfo(String name, BrokenInfo info, String code, String message, String detail, String extra) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.crash(info, code, message, detail, extra);
    }

    /**
     * The crash reporters come in two widths, with and without detail, for both the default and a
     * named instance. Each one is only a registration check followed by the instance call.
     */
    public static void crash(Throwable throwable, String code, String message) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.crash(throwable, code, message);
    }

    public static void crash(Throwable throwable, String code, String message, String detail) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.crash(throwable, code, message, detail);
    }

    public static void crashFor(String name, Throwable throwable, String code, String message) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.crash(throwable, code, message);
    }

    public static void crashFor(String name, Throwable throwable, String code, String message, String detail) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.crash(throwable, code, message, detail);
    }

    /**
     * The unnamed debug overloads differ only in whether a throwable and a detail are passed. When
     * the default is not registered, each one returns without logging anything.
     */
    public static void debug(String code, String message) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.debug(code, message);
    }

    public static void debug(String code, String message, String detail) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.debug(code, message, detail);
    }

    public static void debug(Throwable throwable, String code, String message) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.debug(throwable, code, message);
    }

    public static void debug(Throwable throwable, String code, String message, String detail) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.debug(throwable, code, message, detail);
    }

    /**
     * Named debug calls use the per-name gate, so an unknown name is logged as needing init and
     * the message is dropped instead of throwing.
     */
    public static void debugFor(String name, String code, String message) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.debug(code, message);
    }

    public static void debugFor(String name, String code, String message, String detail) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.debug(code, message, detail);
    }

    public static void debugFor(String name, Throwable throwable, String code, String message) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.debug(throwable, code, message);
    }

    public static void debugFor(String name, Throwable throwable, String code, String message, String detail) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.debug(throwable, code, message, detail);
    }

    /**
     * The unnamed error overloads follow the same gate-then-forward pattern. Any level filtering
     * happens inside the instance, since nothing here compares against the log level filter.
     */
    public static void error(String code, String message) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.error(code, message);
    }

    public static void error(String code, String message, String detail) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.error(code, message, detail);
    }

    public static void error(Throwable throwable, String code, String message) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.error(throwable, code, message);
    }

    public static void error(Throwable throwable, String code, String message, String detail) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.error(throwable, code, message, detail);
    }

    /**
     * Named error calls resolve the instance twice: once inside isInitialized and once here. Both
     * lookups use the same registry key.
     */
    public static void errorFor(String name, String code, String message) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.error(code, message);
    }

    public static void errorFor(String name, String code, String message, String detail) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.error(code, message, detail);
    }

    public static void errorFor(String name, Throwable throwable, String code, String message) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.error(throwable, code, message);
    }

    public static void errorFor(String name, Throwable throwable, String code, String message, String detail) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.error(throwable, code, message, detail);
    }

    /**
     * The unnamed fatal overloads are not tied to the crash handler. They log at fatal level
     * through the instance, just like the other levels.
     */
    public static void fatal(String code, String message) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.fatal(code, message);
    }

    public static void fatal(String code, String message, String detail) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.fatal(code, message, detail);
    }

    public static void fatal(Throwable throwable, String code, String message) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.fatal(throwable, code, message);
    }

    public static void fatal(Throwable throwable, String code, String message, String detail) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.fatal(throwable, code, message, detail);
    }

    /**
     * The named fatal calls return silently for an unregistered name, apart from the error logged
     * by isInitialized.
     */
    public static void fatalFor(String name, String code, String message) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.fatal(code, message);
    }

    public static void fatalFor(String name, String code, String message, String detail) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.fatal(code, message, detail);
    }

    public static void fatalFor(String name, Throwable throwable, String code, String message) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.fatal(throwable, code, message);
    }

    public static void fatalFor(String name, Throwable throwable, String code, String message, String detail) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.fatal(throwable, code, message, detail);
    }

    /**
     * The unnamed info overloads reach the default instance only after isNeloReady confirms that
     * "NELO_Default" is registered.
     */
    public static void info(String code, String message) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.info(code, message);
    }

    public static void info(String code, String message, String detail) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.info(code, message, detail);
    }

    public static void info(Throwable throwable, String code, String message) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.info(throwable, code, message);
    }

    public static void info(Throwable throwable, String code, String message, String detail) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.info(throwable, code, message, detail);
    }

    /**
     * The named info forms have the same four shapes as the unnamed ones, with the instance name
     * in front.
     */
    public static void infoFor(String name, String code, String message) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.info(code, message);
    }

    public static void infoFor(String name, String code, String message, String detail) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.info(code, message, detail);
    }

    public static void infoFor(String name, Throwable throwable, String code, String message) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.info(throwable, code, message);
    }

    public static void infoFor(String name, Throwable throwable, String code, String message, String detail) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.info(throwable, code, message, detail);
    }

    /**
     * The unnamed warn overloads complete the level set. Every level has the same four shapes for
     * the default instance.
     */
    public static void warn(String code, String message) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.warn(code, message);
    }

    public static void warn(String code, String message, String detail) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.warn(code, message, detail);
    }

    public static void warn(Throwable throwable, String code, String message) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.warn(throwable, code, message);
    }

    public static void warn(Throwable throwable, String code, String message, String detail) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.warn(throwable, code, message, detail);
    }

    /**
     * The named warn calls are the last of the level families. As with the others, the instance
     * decides what to do with a null throwable or detail.
     */
    public static void warnFor(String name, String code, String message) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.warn(code, message);
    }

    public static void warnFor(String name, String code, String message, String detail) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.warn(code, message, detail);
    }

    public static void warnFor(String name, Throwable throwable, String code, String message) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.warn(throwable, code, message);
    }

    public static void warnFor(String name, Throwable throwable, String code, String message, String detail) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);
        instance.warn(throwable, code, message, detail);
    }

    public static void setDefaultSendMode(NeloSendMode neloMode) {
        setSendMode("NELO_Default", neloMode);
    }

    /**
     * Exceptions are caught and logged, so this never throws to the caller, even before any init.
     */
    public static void setSendMode(String name, NeloSendMode neloMode) {
        try {
            NeloLog2.getInstance().setSendModeInternal(name, neloMode);
        } catch (Exception exception) {
            Log.e(TAG, "[NELO2] setNeloSendMode > error occur : " + exception.getMessage());
        }
    }

    /**
     * The map entry is written even when the instance exists, so the mode survives until reset and
     * is reused if the name is initialized again.
     */
    private void setSendModeInternal(String name, NeloSendMode neloMode) {
        LogInstance instance = NeloLog2.getInstanceOrNull(name);
        if (instance != null) {
            instance.setSendMode(neloMode);
        }
        this.sendModeMap.put(name, neloMode);
    }

    public static NeloSendMode getSendMode() {
        return getSendModeFor("NELO_Default");
    }

    /**
     * The caller's default is used only when neither a registered instance nor a map entry exists.
     * If the lookup throws, NeloDefaults.DEFAULT_SEND_MODE is returned instead.
     */
    public static NeloSendMode getSendModeOr(String name, NeloSendMode defaultMode) {
        NeloSendMode neloSendMode = NeloDefaults.DEFAULT_SEND_MODE;
        try {
            neloSendMode = NeloLog2.getInstance().getSendModeInternal(name, defaultMode);
        } catch (Exception exception) {
            Log.e(TAG, "[NELO2] getNeloSendMode > error occur : " + exception.getMessage());
        }
        return neloSendMode;
    }

    public static NeloSendMode getSendModeFor(String name) {
        NeloSendMode neloSendMode = NeloDefaults.DEFAULT_SEND_MODE;
        try {
            neloSendMode = NeloLog2.getInstance().getSendModeInternal(name, NeloDefaults.DEFAULT_SEND_MODE);
        } catch (Exception exception) {
            Log.e(TAG, "[NELO2] getNeloSendMode > error occur : " + exception.getMessage());
        }
        return neloSendMode;
    }

    /**
     * Precedence is live instance, then map, then default. For example, "x" unregistered with
     * sendModeMap {"x": m} gives m, and once "x" is registered the instance's own mode is returned
     * even if the map holds something else.
     */
    private NeloSendMode getSendModeInternal(String name, NeloSendMode defaultMode) {
        NeloSendMode neloSendMode = defaultMode;
        LogInstance instance = NeloLog2.getInstanceOrNull(name);
        if (instance != null) {
            neloSendMode = instance.getSendMode();
        } else if (this.sendModeMap.get(name) != null) {
            neloSendMode = this.sendModeMap.get(name);
        }
        return neloSendMode;
    }

    public static void logNdkDumpNamed(String name, String appInfo, File dumpFile, boolean delete, DumpCallback callback) {
        sendNdkDump(name, appInfo, "Android NDK Dump", "Native", dumpFile, delete, callback);
    }

    public static void logNdkDump(String appInfo, File dumpFile, boolean delete, DumpCallback callback) {
        sendNdkDump("NELO_Default", appInfo, "Android NDK Dump", "Native", dumpFile, delete, callback);
    }

    public static void logNdkDumpTyped(String appInfo, String type, String subType, File dumpFile, boolean delete, DumpCallback callback) {
        sendNdkDump("NELO_Default", appInfo, type, subType, dumpFile, delete, callback);
    }

    /**
     * The lookup is non-throwing, so an unregistered name makes this a silent no-op: nothing is
     * logged and the callback is not passed anywhere.
     */
    public static void sendNdkDump(String name, String appInfo, String type, String subType, File dumpFile, boolean delete, DumpCallback callback) {
        LogInstance instance = NeloLog2.getInstanceOrNull(name);
        if (instance != null) {
            instance.sendNdkDump(appInfo, type, subType, dumpFile, delete, callback);
        }
    }

    public static void sendNdkDumpNamed(String name, String appInfo, String filePath, boolean delete, DumpCallback callback) {
        sendNdkDumpPath(name, appInfo, "Android NDK Dump", "Native", filePath, delete, callback);
    }

    public static void sendNdkDumpNative(String appInfo, String filePath, boolean delete, DumpCallback callback) {
        sendNdkDumpPath("NELO_Default", appInfo, "Android NDK Dump", "Native", filePath, delete, callback);
    }

    /**
     * Only an existing regular file is sent. A missing path or a directory is logged, and the
     * callback is not invoked from here in either case.
     */
    public static void sendNdkDumpPath(String name, String appInfo, String type, String subType, String filePath, boolean deleteOnSent, DumpCallback callback) {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isFile()) {
                sendNdkDump(name, appInfo, type, subType, file, deleteOnSent, callback);
            } else {
                Log.e(TAG, "[NeloLog] NDK Dump file path exist  but it's not a file : " + filePath);
            }
        } else {
            Log.e(TAG, "[NeloLog] NDK Dump file not exist : " + filePath);
        }
    }

    public static void sendNdkDumpPathNative(String appInfo, String type, String subType, String filePath, boolean deleteOnSent, DumpCallback callback) {
        sendNdkDumpPath("NELO_Default", appInfo, type, subType, filePath, deleteOnSent, callback);
    }

    /**
     * This sets a user tag on the default instance only. The named form is setCustomValue, further
     * down.
     */
    public static void setCustomKey(String key, String value) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.setUserTag(key, value);
    }

    public static void setDefaultDebugMode(boolean enable) {
        setDebugMode("NELO_Default", enable);
    }

    /**
     * Any exception from the internal setter is logged, so a caller never sees it.
     */
    public static void setDebugMode(String name, boolean debugMode) {
        try {
            NeloLog2.getInstance().setDebugInternal(name, debugMode);
        } catch (Exception exception) {
            Log.e(TAG, "[NELO2] setDebug > error occur : " + exception.getMessage());
        }
    }

    public static void setNeloEnabled(String name, boolean enable) {
        try {
            NeloLog2.getInstance().setNeloEnabledInternal(name, enable);
        } catch (Exception exception) {
            Log.e(TAG, "[NELO2] setNeloEnable > error occur : " + exception.getMessage());
        }
    }

    public static void setDefaultNeloEnabled(boolean enable) {
        setNeloEnabled("NELO_Default", enable);
    }

    public static boolean isNeloEnabled() {
        return isNeloEnabledFor("NELO_Default");
    }

    /**
     * Reports the instance's flag when the name is registered, otherwise the mapped value,
     * otherwise NeloDefaults.DEFAULT_NELO_ENABLED.
     */
    public static boolean isNeloEnabledFor(String name) {
        try {
            return NeloLog2.getInstance().isNeloEnabledInternal(name, NeloDefaults.DEFAULT_NELO_ENABLED);
        } catch (Exception exception) {
            Log.e(TAG, "[NELO2] getNeloEnable > error occur : " + exception.getMessage());
        }
        return NeloDefaults.DEFAULT_NELO_ENABLED;
    }

    /**
     * On an exception this returns the library default, not the caller's defaultValue.
     */
    private static boolean isNeloEnabledOr(String name, boolean defaultValue) {
        try {
            return NeloLog2.getInstance().isNeloEnabledInternal(name, defaultValue);
        } catch (Exception exception) {
            Log.e(TAG, "[NELO2] getNeloEnable > error occur : " + exception.getMessage());
        }
        return NeloDefaults.DEFAULT_NELO_ENABLED;
    }

    public static boolean isDebugEnabled() {
        return isDebugEnabledFor("NELO_Default");
    }

    /**
     * On an exception this returns NeloDefaults.DEFAULT_DEBUG, not the defaultValue argument.
     */
    private static boolean isDebugEnabledOr(String name, boolean defaultValue) {
        try {
            return NeloLog2.getInstance().getDebugFlag(name, defaultValue);
        } catch (Exception exception) {
            Log.e(TAG, "[NELO2] getDebug > error occur : " + exception.getMessage());
        }
        return NeloDefaults.DEFAULT_DEBUG;
    }

    public static boolean isEventsEnabledFor(String name) {
        boolean ret = NeloDefaults.DEFAULT_LOGCAT_ENABLED;
        try {
            ret = NeloLog2.getInstance().getEventsEnabledInternal(name, NeloDefaults.DEFAULT_LOGCAT_ENABLED);
        } catch (Exception exception) {
            Log.e(TAG, "[NELO2] setEnableLogcatEvents > error occur : " + exception.getMessage());
        }
        return ret;
    }

    /**
     * The given default applies only when the name is neither registered nor in logcatEventsMap.
     */
    public static boolean isEventsEnabledOr(String name, boolean defaultValue) {
        boolean ret = NeloDefaults.DEFAULT_LOGCAT_ENABLED;
        try {
            ret = NeloLog2.getInstance().getEventsEnabledInternal(name, defaultValue);
        } catch (Exception exception) {
            Log.e(TAG, "[NELO2] setEnableLogcatEvents > error occur : " + exception.getMessage());
        }
        return ret;
    }

    public static boolean isDebugEnabledFor(String name) {
        boolean isEnabled = NeloDefaults.DEFAULT_DEBUG;
        try {
            isEnabled = NeloLog2.getInstance().getDebugFlag(name, NeloDefaults.DEFAULT_DEBUG);
        } catch (Exception exception) {
            Log.e(TAG, "[NELO2] getDebug > error occur : " + exception.getMessage());
        }
        return isEnabled;
    }

    /**
     * The debug flag is written to the instance and the map only. The shared queue and worker keep
     * the flag they were created with.
     */
    private void setDebugInternal(String name, boolean enable) {
        LogInstance instance = NeloLog2.getInstanceOrNull(name);
        if (instance != null) {
            instance.setDebug(enable);
        }
        this.debugMap.put(name, enable);
    }

    private void setNeloEnabledInternal(String name, boolean enable) {
        LogInstance instance = NeloLog2.getInstanceOrNull(name);
        if (instance != null) {
            instance.setNeloEnabled(enable);
        }
        this.neloEnableMap.put(name, enable);
    }

    /**
     * Unlike debug or the enabled flag, the logcat-buffer flags are also pushed into the
     * instance's LogSettings when it has one, so a running instance picks up the change there too.
     */
    private void setEventsEnabledInternal(String name, boolean enable) {
        LogInstance instance = NeloLog2.getInstanceOrNull(name);
        if (instance != null) {
            instance.setEventsEnabled(enable);
            LogSettings settings = instance.getLogSettings();
            if (settings != null) {
                settings.setLogcatEvents(enable);
            }
        }
        this.logcatEventsMap.put(name, enable);
    }

    private void setLogcatMainInternal(String name, boolean enable) {
        LogInstance instance = NeloLog2.getInstanceOrNull(name);
        if (instance != null) {
            instance.setLogcatMain(enable);
            LogSettings settings = instance.getLogSettings();
            if (settings != null) {
                settings.setLogcatMain(enable);
            }
        }
        this.logcatMainMap.put(name, enable);
    }

    private void setLogcatRadioInternal(String name, boolean enable) {
        LogInstance instance = NeloLog2.getInstanceOrNull(name);
        if (instance != null) {
            instance.setLogcatRadio(enable);
            LogSettings settings = instance.getLogSettings();
            if (settings != null) {
                settings.setLogcatRadio(enable);
            }
        }
        this.logcatRadioMap.put(name, enable);
    }

    /**
     * The value is written to the instance when registered and always to the map, so it applies at
     * the next init of this name.
     */
    private void setSendInitLogInternal(String name, InitLogSendMode sendMode) {
        LogInstance instance = NeloLog2.getInstanceOrNull(name);
        if (instance != null) {
            instance.setSendInitLog(sendMode);
        }
        this.sendInitLogMap.put(name, sendMode);
    }

    /**
     * Same precedence as the other getters: live instance, then a non-null map entry, then
     * defaultValue.
     */
    private boolean isNeloEnabledInternal(String name, boolean defaultValue) {
        boolean isEnabled = defaultValue;
        LogInstance instance = NeloLog2.getInstanceOrNull(name);
        if (instance != null) {
            isEnabled = instance.isNeloEnabled();
        } else if (this.neloEnableMap.get(name) != null) {
            isEnabled = this.neloEnableMap.get(name);
        }
        return isEnabled;
    }

    /**
     * Used by startCrashHandler through isDebugEnabledFor, so what it returns at init time depends
     * on whether the instance is already registered.
     */
    private boolean getDebugFlag(String name, boolean defaultValue) {
        boolean isEnabled = defaultValue;
        LogInstance instance = NeloLog2.getInstanceOrNull(name);
        if (instance != null) {
            isEnabled = instance.isDebugEnabled();
        } else if (this.debugMap.get(name) != null) {
            isEnabled = this.debugMap.get(name);
        }
        return isEnabled;
    }

    /**
     * Returns a boxed Boolean; the callers unbox it into a primitive boolean. The instance value
     * wins over the map value.
     */
    private Boolean getEventsEnabledInternal(String name, boolean defaultValue) {
        Boolean isEnabled = defaultValue;
        LogInstance instance = NeloLog2.getInstanceOrNull(name);
        if (instance != null) {
            isEnabled = instance.isEventsEnabled();
        } else if (this.logcatEventsMap.get(name) != null) {
            isEnabled = this.logcatEventsMap.get(name);
        }
        return isEnabled;
    }

    /**
     * The same lookup order as the events flag, for the main logcat buffer.
     */
    private Boolean getLogcatMainFlag(String name, boolean defaultValue) {
        Boolean isEnabled = defaultValue;
        LogInstance instance = NeloLog2.getInstanceOrNull(name);
        if (instance != null) {
            isEnabled = instance.isLogcatMainEnabled();
        } else if (this.logcatMainMap.get(name) != null) {
            isEnabled = this.logcatMainMap.get(name);
        }
        return isEnabled;
    }

    /**
     * The same lookup order as the events flag, for the radio logcat buffer.
     */
    private Boolean getLogcatRadioFlag(String name, boolean defaultValue) {
        Boolean isEnabled = defaultValue;
        LogInstance instance = NeloLog2.getInstanceOrNull(name);
        if (instance != null) {
            isEnabled = instance.isLogcatRadioEnabled();
        } else if (this.logcatRadioMap.get(name) != null) {
            isEnabled = this.logcatRadioMap.get(name);
        }
        return isEnabled;
    }

    public static void setDefaultLogcatEvents(boolean enable) {
        setLogcatEvents("NELO_Default", enable);
    }

    /**
     * Each public logcat-buffer setter catches and logs any exception, so a setter never throws to
     * the caller.
     */
    public static void setLogcatEvents(String name, boolean enable) {
        try {
            NeloLog2.getInstance().setEventsEnabledInternal(name, enable);
        } catch (Exception exception) {
            Log.e(TAG, "[NELO2] setEnableLogcatEvents > error occur : " + exception.getMessage());
        }
    }

    public static void setDefaultLogcatMain(boolean enable) {
        setLogcatMain("NELO_Default", enable);
    }

    public static void setLogcatMain(String name, boolean enable) {
        try {
            NeloLog2.getInstance().setLogcatMainInternal(name, enable);
        } catch (Exception exception) {
            Log.e(TAG, "[NELO2] setEnableLogcatMain > error occur : " + exception.getMessage());
        }
    }

    public static void setDefaultLogcatRadio(boolean enable) {
        setLogcatRadio("NELO_Default", enable);
    }

    public static void setLogcatRadio(String name, boolean enable) {
        try {
            NeloLog2.getInstance().setLogcatRadioInternal(name, enable);
        } catch (Exception exception) {
            Log.e(TAG, "[NELO2] setEnableLogcatRadio > error occur : " + exception.getMessage());
        }
    }

    /**
     * Named counterpart of setCustomKey, with the same silent return for an unregistered name.
     */
    public static void setCustomValue(String name, String key, String value) {
        if (!isInitialized(name)) {
            return;
        }
        LogInstance instance = getInstanceFor(name);

        instance.setUserTag(key, value);
    }

    /**
     * An instance method writing a static field. It changes the queue that getLogQueue,
     * flushInternal and reset see, but the worker keeps the queue object it was constructed with.
     */
    protected void setQueue(SendQueue sendQueue) {
        this.sendQueue = sendQueue;
    }

    protected static SendQueue getLogQueue() {
        return NeloLog2.sendQueue;
    }

    public static void setDefaultSendInitLog(InitLogSendMode sendMode) {
        setSendInitLog("NELO_Default", sendMode);
    }

    public static void setSendInitLog(String name, InitLogSendMode sendMode) {
        try {
            NeloLog2.getInstance().setSendInitLogInternal(name, sendMode);
        } catch (Exception e) {
            Log.e(TAG, "[NELO2] setSendInitLog > error occur : " + e.getMessage());
        }
    }

    public static InitLogSendMode getSendInitLog() {
        return getSendInitLogFor("NELO_Default");
    }

    /**
     * Resolves through resolveSendInitLog with the library default as the fallback. An exception
     * also yields that default.
     */
    public static InitLogSendMode getSendInitLogFor(String name) {
        InitLogSendMode initSendMode = NeloDefaults.DEFAULT_SEND_INIT_LOG;
        try {
            initSendMode = NeloLog2.getInstance().resolveSendInitLog(name, NeloDefaults.DEFAULT_SEND_INIT_LOG);
        } catch (Exception e) {
            Log.e(TAG, "[NELO2] getSendInitLog > error occur : " + e.getMessage());
        }
        return initSendMode;
    }

    /**
     * The private variant with a caller-supplied fallback. On an exception it still returns the
     * library default.
     */
    private static InitLogSendMode getSendInitLogInternal(String name, InitLogSendMode defaultMode) {
        InitLogSendMode initSendMode = NeloDefaults.DEFAULT_SEND_INIT_LOG;
        try {
            initSendMode = NeloLog2.getInstance().resolveSendInitLog(name, defaultMode);
        } catch (Exception e) {
            Log.e(TAG, "[NELO2] getSendInitLog > error occur : " + e.getMessage());
        }
        return initSendMode;
    }

    /**
     * Precedence is instance, then a non-null sendInitLogMap entry, then defaultValue.
     */
    private InitLogSendMode resolveSendInitLog(String name, InitLogSendMode defaultValue) {
        InitLogSendMode mode = defaultValue;
        LogInstance instance = NeloLog2.getInstanceOrNull(name);
        if (instance != null) {
            mode = instance.getSendInitLog();
        } else if (this.sendInitLogMap.get(name) != null) {
            mode = this.sendInitLogMap.get(name);
        }
        return mode;
    }

    public static void setDefaultLogLevelFilter(LogLevelFilter filterLevel) {
        setLogLevelFilter("NELO_Default", filterLevel);
    }

    public static void setLogLevelFilter(String name, LogLevelFilter filterLevel) {
        try {
            NeloLog2.getInstance().setLogLevelFilterInternal(name, filterLevel);
        } catch (Exception e) {
            Log.e(TAG, "[NELO2] setLogLevelFilter > error occur : " + e.getMessage());
        }
    }

    public static LogLevelFilter getDefaultLogLevelFilter() {
        return getLogLevelFilter("NELO_Default");
    }

    public static LogLevelFilter getLogLevelFilter(String name) {
        LogLevelFilter level = NeloDefaults.DEFAULT_LOG_LEVEL_FILTER;
        try {
            level = NeloLog2.getInstance().getLogLevelFilterInternal(name, NeloDefaults.DEFAULT_LOG_LEVEL_FILTER);
        } catch (Exception e) {
            Log.e(TAG, "[NELO2] getLogLevelFilter > error occur : " + e.getMessage());
        }
        return level;
    }

    /**
     * The caller's default applies only when neither an instance nor a map entry exists. If the
     * lookup throws, the library default is returned.
     */
    public static LogLevelFilter getLogLevelFilterOr(String name, LogLevelFilter defaultValue) {
        LogLevelFilter level = NeloDefaults.DEFAULT_LOG_LEVEL_FILTER;
        try {
            level = NeloLog2.getInstance().getLogLevelFilterInternal(name, defaultValue);
        } catch (Exception e) {
            Log.e(TAG, "[NELO2] getLogLevelFilter > error occur : " + e.getMessage());
        }
        return level;
    }

    /**
     * Same precedence as the other getters. A registered instance's filter always wins over
     * logLevelFilterMap.
     */
    private LogLevelFilter getLogLevelFilterInternal(String name, LogLevelFilter defaultValue) {
        LogLevelFilter level = defaultValue;
        LogInstance instance = NeloLog2.getInstanceOrNull(name);
        if (instance != null) {
            level = instance.getLogLevelFilter();
        } else if (this.logLevelFilterMap.get(name) != null) {
            level = this.logLevelFilterMap.get(name);
        }
        return level;
    }

    /**
     * The filter is stored in the map even when no instance exists, so an init that runs later
     * applies it through resolveValue.
     */
    private void setLogLevelFilterInternal(String name, LogLevelFilter filterLevel) {
        LogInstance instance = NeloLog2.getInstanceOrNull(name);
        if (instance != null) {
            instance.setLogLevelFilter(filterLevel);
        }
        this.logLevelFilterMap.put(name, filterLevel);
    }

    public static void setDefaultMaxFileSize(int maxFileSize) {
        setMaxFileSize("NELO_Default", maxFileSize);
    }

    public static void setMaxFileSize(String name, int maxFileSize) {
        try {
            NeloLog2.getInstance().setMaxFileSizeInternal(name, maxFileSize);
        } catch (Exception e) {
            Log.e(TAG, "[NELO2] setMaxFileSize > error occur : " + e.getMessage());
        }
    }

    public static int getMaxFileSize() {
        return getMaxFileSizeFor("NELO_Default");
    }

    /**
     * There is no caller-supplied default here. The fallback is always 1048576 when the name is
     * neither registered nor mapped.
     */
    private int getMaxFileSizeInternal(String name) {
        int maxFileSize = 1048576;
        LogInstance instance = NeloLog2.getInstanceOrNull(name);
        if (instance != null) {
            maxFileSize = instance.getMaxFileSize();
        } else if (this.maxFileSizeMap.get(name) != null) {
            maxFileSize = this.maxFileSizeMap.get(name);
        }
        return maxFileSize;
    }

    private void setMaxFileSizeInternal(String name, int maxFileSize) {
        LogInstance instance = NeloLog2.getInstanceOrNull(name);
        if (instance != null) {
            instance.setMaxFileSize(maxFileSize);
        }
        this.maxFileSizeMap.put(name, maxFileSize);
    }

    /**
     * The local 1048576 is returned only if the internal lookup throws; otherwise the internal
     * result is returned directly.
     */
    public static int getMaxFileSizeFor(String name) {
        int maxFileSize = 1048576;
        try {
            return NeloLog2.getInstance().getMaxFileSizeInternal(name);
        } catch (Exception e) {
            Log.e(TAG, "[NELO2] getMaxFileSize > error occur : " + e.getMessage());
        }
        return maxFileSize;
    }

    /**
     * Sums getPendingSize over registered instances that report initialized; other entries add
     * nothing. For example, sizes 100 and 250 give 350, and an empty registry gives 0.
     */
    public static long getTotalPendingSize() {
        long pendingSize = 0;
        HashMap<String, LogInstance> instances = NeloLog2.getInstances();
        for (Map.Entry<String, LogInstance> entry : instances.entrySet()) {
            String key = entry.getKey();
            LogInstance instance = entry.getValue();
            if (instance != null && instance.isInitialized()) {
                pendingSize += instance.getPendingSize();
            }
        }
        return pendingSize;
    }

    public static long getPendingSizeDefault() {
        return getPendingSize("NELO_Default");
    }

    /**
     * An unknown or uninitialized name gives 0 rather than an error.
     */
    public static long getPendingSize(String name) {
        long pendingSize = 0;
        LogInstance instance = NeloLog2.getInstanceOrNull(name);
        if (instance != null && instance.isInitialized()) {
            pendingSize += instance.getPendingSize();
        }
        return pendingSize;
    }

    /**
     * Always takes the forced path, which opens and closes each file before deleting it.
     */
    public static boolean clearOldLogs() {
        return clearOldLogFiles(true);
    }

    protected static String getLogDirectory() {
        return getLogDirectoryFor("NELO_Default");
    }

    /**
     * An unregistered name yields the platform data directory. Any exception, including one from
     * the instance, yields the external storage path plus "/nelo".
     */
    protected static String getLogDirectoryFor(String name) {
        try {
            if (!isInitialized(name)) {
                return Environment.getDataDirectory().getAbsolutePath();
            }
            LogInstance instance = getInstanceFor(name);
            return instance.getLogDirectory();
        } catch (Exception e) {
            return Environment.getExternalStorageDirectory().getPath() + File.separator + "nelo";
        }
    }

    /**
     * Deletes the ".nelolog" files in the default instance's log directory except those currently
     * held by any registered instance's writer. The comparison is a plain string match between the
     * writer's getPath and the file's getAbsolutePath. It returns true only if every deletion
     * attempt succeeded. If listFiles returns null for a missing directory, the outer catch turns
     * that into false.
     */
    public static boolean clearOldLogFiles(final boolean force) {
        boolean cleared = false;
        List<String> usedFiles = new ArrayList<String>();
        try {
            File dir = new File(getLogDirectory());
            File[] children = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".nelolog");
                }
            });
            HashMap<String, LogInstance> instances = NeloLog2.getInstances();
            for (Map.Entry<String, LogInstance> entry : instances.entrySet()) {
                String key = entry.getKey();
                LogInstance instance = entry.getValue();
                // Only writers that exist mark a file as in use. An instance with no writer
                // protects nothing.
                if (instance.getWriter() != null) {
                    usedFiles.add(instance.getWriter().getPath());
                }
            }
            int len = children.length;
            // Set only after listing and scanning succeed, so an empty directory returns true.
            cleared = true;
            for (int i = 0; i < len; i++) {
                File child = children[i];
                try {
                    String path = child.getAbsolutePath();
                    if (!usedFiles.contains(path)) {
                        boolean deleted = true;
                        // In the forced path each file is opened and closed through LogFile before
                        // it is deleted. The non-forced path deletes it straight away.
                        if (force) {
                            LogFile file = new LogFile(path);
                            file.open();
                            file.close();
                            deleted = child.delete();
                        } else {
                            deleted = child.delete();
                        }
                        if (!deleted) {
                            Log.w(TAG, "[NELOLOG] Delete Old File Failed : " + path);
                        }
                        // One failed delete keeps the result false for the rest of the loop, but
                        // the loop still tries every remaining file.
                        cleared = cleared && deleted;
                    }
                } catch (Exception exception) {
                    Log.w(TAG, "[NELOLOG] clearSavedNeloLogFile error occur delete file : " + exception.getMessage());
                } finally {
                    // 사용 중이 아닌 파일이 아직 남아 있으면 한 번 더 삭제를 시도한다.
                    try {
                        // Also runs after an exception in the try block, so a file whose LogFile
                        // open threw still gets a delete attempt, and that result is combined into
                        // cleared.
                        if (!usedFiles.contains(child.getAbsolutePath()) && child.exists()) {
                            cleared = child.delete() && cleared;
                        }
                    } catch (Exception exception2) {
                    }
                }
            }
        } catch (Exception exception) {
            Log.w(TAG, "[NELOLOG] clearSavedNeloLogFile error occur : " + exception.getMessage());
        }
        return cleared;
    }

    /**
     * An empty id is reported as an error and returned as "". Callers can only tell the two cases
     * apart by checking for empty.
     */
    public static String getInstallId() {

        if (StringUtils.isNotEmpty(installId)) {
            return installId;
        }

        Log.e(TAG, "[NeloLog] neloInstallID is null. It need to NeloLog.init(). ");
        return "";
    }

    protected static String getInstallIdDefault() {
        return getInstallIdFor("NELO_Default");
    }

    /**
     * Reads the id held by the named instance, which is separate from the static installId field.
     */
    protected static String getInstallIdFor(String name) {
        String ret = "";
        if (!isInitialized(name)) {
            return ret;
        }
        LogInstance instance = getInstanceFor(name);
        ret = instance.getInstallId();
        return ret;
    }

    /**
     * An inner class, so it needs an enclosing NeloLog2, which clearLogcat supplies from the
     * singleton. It clears the main, radio and events buffers by starting three logcat processes.
     * exec returns without waiting for them, so true means the commands were launched. An
     * IOException on one stops the remaining ones.
     */
    public class ClearLogcatTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Runtime.getRuntime().exec("logcat -b main -c");
                Runtime.getRuntime().exec("logcat -b radio -c");
                Runtime.getRuntime().exec("logcat -b events -c");
            } catch (IOException e) {
                Log.e(TAG, "[NeloLog] LogCatClearAsyncTask : logcat clear failed IOException> " + e.getMessage());
                return false;
            } catch (Exception e) {
                Log.e(TAG, "[NeloLog] LogCatClearAsyncTask : logcat clear failed Exception> " + e.getMessage());
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            super.onPostExecute(res);
        }
    }

    /**
     * Blocks the calling thread until the background task returns. Interruption or a failure
     * inside the task yields false instead of an exception.
     */
    private Boolean clearLogcat() {
        Boolean result = false;
        try {
            result = new ClearLogcatTask().execute().get();
        } catch (InterruptedException e) {
            result = false;
        } catch (ExecutionException e) {
            result = false;
        }
        return result;
    }

    /**
     * Logcat buffer clear. 완료될 때까지 기다린다.
     */
    public static boolean clearLogcatSync() {
        return getInstance().clearLogcat();
    }

    public static boolean isLogcatMainEnabledDefault() {
        return isLogcatMainEnabled("NELO_Default");
    }

    public static boolean isLogcatMainEnabled(String name) {
        boolean isEnabled = NeloDefaults.DEFAULT_LOGCAT_ENABLED;
        try {
            isEnabled = NeloLog2.getInstance().getLogcatMainFlag(name, NeloDefaults.DEFAULT_LOGCAT_ENABLED);
        } catch (Exception exception) {
            Log.e(TAG, "[NELO2] setEnableLogcatMain > error occur : " + exception.getMessage());
        }
        return isEnabled;
    }

    /**
     * The caller's default applies only when the name is neither registered nor in logcatMainMap.
     * On an exception the library default is returned.
     */
    public static boolean isLogcatMainEnabledOr(String name, boolean defaultValue) {
        boolean isEnabled = NeloDefaults.DEFAULT_LOGCAT_ENABLED;
        try {
            isEnabled = NeloLog2.getInstance().getLogcatMainFlag(name, defaultValue);
        } catch (Exception exception) {
            Log.e(TAG, "[NELO2] setEnableLogcatMain > error occur : " + exception.getMessage());
        }
        return isEnabled;
    }

    public static boolean isLogcatRadioEnabledDefault() {
        return isLogcatRadioEnabled("NELO_Default");
    }

    /**
     * The caller's default applies only when the name is neither registered nor in logcatRadioMap.
     * On an exception the library default is returned.
     */
    public static boolean isLogcatRadioEnabledOr(String name, boolean defaultValue) {
        boolean isEnabled = NeloDefaults.DEFAULT_LOGCAT_ENABLED;
        try {
            isEnabled = NeloLog2.getInstance().getLogcatRadioFlag(name, defaultValue);
        } catch (Exception exception) {
            Log.e(TAG, "[NELO2] setEnableLogcatRadio > error occur : " + exception.getMessage());
        }
        return isEnabled;
    }

    public static boolean isLogcatRadioEnabled(String name) {
        boolean isEnabled = NeloDefaults.DEFAULT_LOGCAT_ENABLED;
        try {
            isEnabled = NeloLog2.getInstance().getLogcatRadioFlag(name, NeloDefaults.DEFAULT_LOGCAT_ENABLED);
        } catch (Exception exception) {
            Log.e(TAG, "[NELO2] setEnableLogcatRadio > error occur : " + exception.getMessage());
        }
        return isEnabled;
    }

    public static void setDefaultRadioBuffer(String radioBuffer) {
        if (!isNeloReady()) {
            return;
        }
        LogInstance instance = getDefaultInstance();
        instance.setRadioBuffer(radioBuffer);
    }

    /**
     * Named form of the radio buffer setter. Like the text setters, nothing is remembered for a
     * name that is not registered yet.
     */
    public static void setRadioBuffer(String name, String radioBuffer) {
        if (!isInitialized(name)) {
            return;
        }
        getInstanceFor(name).setRadioBuffer(radioBuffer);
    }

    /**
     * Reads the default name through isEventsEnabledFor, so before init it reports the mapped or
     * library default.
     */
    public static boolean isEventsEnabled() {
        return isEventsEnabledFor("NELO_Default");
    }
}
