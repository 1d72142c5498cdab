// Stand-in for the NELO2 SDK's error-report listener (not served): told of each record an instance writes.
package nelo.log;

public interface ErrorReportListener {
    void onReport(LogRecord record);
}
