// Stand-in for the NELO2 SDK's default settings (not served), as nelo/log/NeloLog2 reads them.
package nelo.log;

public final class NeloDefaults {
    public static final Boolean DEFAULT_DEBUG = false;
    public static final Boolean DEFAULT_NELO_ENABLED = true;
    public static final Boolean DEFAULT_LOGCAT_ENABLED = false;
    public static final InitLogSendMode DEFAULT_SEND_INIT_LOG = InitLogSendMode.NONE;
    public static final NeloSendMode DEFAULT_SEND_MODE = NeloSendMode.DEVICE_LOG;
    public static final LogLevelFilter DEFAULT_LOG_LEVEL_FILTER = LogLevelFilter.DEBUG;
    public static final LogInfoProvider DEFAULT_INFO_PROVIDER = LogInfoProvider.DEVICE_INFO;

    private NeloDefaults() {
    }
}
