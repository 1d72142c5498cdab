// Stand-in for the NELO2 SDK's crash handler (not served): as the process's uncaught-exception handler it
// records the crash through the named instance, tells the crash callback, then hands the exception on to
// the handler it replaced.
package nelo.log;

import android.app.Application;
import android.os.Build;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;
    private final LogInfoProvider infoProvider;
    private final String name;
    private volatile CrashCallback callback;

    public CrashHandler(Application application, LogInfoProvider infoProvider, String name, boolean debug) {
        this.infoProvider = infoProvider;
        this.name = name;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setCrashCallback(CrashCallback callback) {
        this.callback = callback;
    }

    public boolean uninstall() {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) return false;
        Thread.setDefaultUncaughtExceptionHandler(previous);
        return true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            LogInstance instance = NeloLog2.getInstances().get(name);
            if (instance != null) {
                String detail = infoProvider == LogInfoProvider.DEVICE_INFO
                        ? Build.MANUFACTURER + " " + Build.MODEL + ", SDK " + Build.VERSION.SDK_INT + ", thread " + thread.getName()
                        : null;
                instance.crash(throwable, "Crash", String.valueOf(throwable), detail);
                instance.flush();
            }
            CrashCallback crashCallback = callback;
            if (crashCallback != null) crashCallback.onCrash(thread, throwable);
        } finally {
            if (previous != null) previous.uncaughtException(thread, throwable);
        }
    }
}
