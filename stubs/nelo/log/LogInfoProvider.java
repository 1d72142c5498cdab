// Stand-in for the NELO2 SDK's crash-report mode (not served): what a crash record carries besides the
// stack trace.
package nelo.log;

public enum LogInfoProvider {
    NONE,
    DEVICE_INFO
}
