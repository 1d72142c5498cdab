// Stand-in for the NELO2 SDK's init-log setting (not served): whether initialising an instance writes a
// record of it.
package nelo.log;

public enum InitLogSendMode {
    NONE,
    SEND
}
