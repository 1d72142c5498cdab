// Stand-in for the NELO2 SDK's configuration (not served): the values of the Application's
// ConfigAnnotation, or the defaults when there is none.
package nelo.log;

import nelo.config.ConfigAnnotation;

public class NeloConfig {
    private final ConfigAnnotation annotation;

    public NeloConfig(ConfigAnnotation annotation) {
        this.annotation = annotation;
    }

    public LogInfoProvider getInfoProvider() {
        return NeloDefaults.DEFAULT_INFO_PROVIDER;
    }

    public Boolean getDebug() {
        return annotation != null ? annotation.debug() : NeloDefaults.DEFAULT_DEBUG;
    }

    public InitLogSendMode getSendInitLog() {
        return NeloDefaults.DEFAULT_SEND_INIT_LOG;
    }

    public NeloSendMode getSendMode() {
        return NeloDefaults.DEFAULT_SEND_MODE;
    }

    public LogLevelFilter getLogLevelFilter() {
        return NeloDefaults.DEFAULT_LOG_LEVEL_FILTER;
    }

    public Boolean isLogcatMain() {
        return annotation != null ? annotation.logcatMain() : NeloDefaults.DEFAULT_LOGCAT_ENABLED;
    }

    public Boolean isLogcatRadio() {
        return annotation != null ? annotation.logcatRadio() : NeloDefaults.DEFAULT_LOGCAT_ENABLED;
    }

    public Boolean isEvents() {
        return annotation != null ? annotation.logcatEvents() : NeloDefaults.DEFAULT_LOGCAT_ENABLED;
    }

    public String getProjectKey() {
        return annotation != null ? annotation.projectKey() : "";
    }

    public String getProjectVersion() {
        return annotation != null ? annotation.projectVersion() : "1.0";
    }

    public String getNeloUrl() {
        return annotation != null ? annotation.neloUrl() : "";
    }

    public String getDeviceName() {
        return annotation != null ? annotation.deviceName() : "";
    }

    public String getHeaderText() {
        return annotation != null ? annotation.headerText() : "";
    }

    public String getLogText() {
        return annotation != null ? annotation.logText() : "";
    }
}
