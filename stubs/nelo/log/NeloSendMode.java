// Stand-in for the NELO2 SDK's send mode (not served): this stand-in sends every record to the device log.
package nelo.log;

public enum NeloSendMode {
    DEVICE_LOG
}
