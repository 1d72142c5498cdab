// Stand-in for the NELO2 SDK's LogInfoProvider setting (not served): com/navercorp/nelo2/android/errorreport/BrokenInfo
// only stores and parcels it as a Serializable; no value is named by the code.
package nelo.log;

public enum LogInfoProvider {
}
