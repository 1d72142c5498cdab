// Stand-in for the NELO2 SDK's crash callback (not served): told of an uncaught exception once it is recorded.
package nelo.log;

public interface CrashCallback {
    void onCrash(Thread thread, Throwable throwable);
}
