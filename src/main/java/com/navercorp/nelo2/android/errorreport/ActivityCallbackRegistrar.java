/*
 * Picks how an ActivityLifecycleListener receives activity events based on the device API level.
 * Below Ice Cream Sandwich (API 14), the listener is added to the process-wide
 * MainLifecycleDispatcher list. Otherwise it is wrapped in an ActivityCallbackForwarder and
 * registered with the Application. Unregistering takes the same branch and builds a new forwarder,
 * which matches the registered one because forwarders compare by listener identity. Debug messages
 * go through NeloLog and are printed only while the static loggingEnabled flag is on.
 */
package com.navercorp.nelo2.android.errorreport;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;

import nelo.log.android.sdk.util.NeloLog;

public class ActivityCallbackRegistrar {
    /**
     * Evaluated once, when the class is initialised, so every register and unregister call in the
     * process takes the same branch.
     */
    public static final boolean preIcs = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    /**
     * Off by default; setLoggingEnabled changes it for all later calls because it is static.
     */
    private static boolean loggingEnabled = false;
    private static String logTag = "[NELO2]";

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    @TargetApi(14)
    private static void registerPostIcs(Application application, ActivityLifecycleListener listener) {
        ActivityCallbackForwarder callbackForwarder = new ActivityCallbackForwarder(listener);

        application.registerActivityLifecycleCallbacks(callbackForwarder);

        NeloLog.debug(loggingEnabled, logTag, "postIcsRegisterActivityLifecycleCallbacks end ");
    }

    @TargetApi(14)
    private static void unregisterPostIcs(Application application, ActivityLifecycleListener listener) {
        // This is a new object, but it equals the forwarder built in registerPostIcs because
        // equals compares only the wrapped listener reference.
        ActivityCallbackForwarder callbackForwarder = new ActivityCallbackForwarder(listener);

        application.unregisterActivityLifecycleCallbacks(callbackForwarder);

        NeloLog.debug(loggingEnabled, logTag, "preIcsUnregisterActivityLifecycleCallbacks end ");
    }

    /**
     * The Application is not needed on this path; the listener only joins the singleton
     * dispatcher's list.
     */
    private static void registerPreIcs(ActivityLifecycleListener listener) {
        MainLifecycleDispatcher.getInstance().addListener(listener);

        NeloLog.debug(loggingEnabled, logTag, "preIcsRegisterActivityLifecycleCallbacks end ");
    }

    private static void unregisterPreIcs(ActivityLifecycleListener listener) {
        MainLifecycleDispatcher.getInstance().removeListener(listener);

        NeloLog.debug(loggingEnabled, logTag, "unregisterActivityLifecycleCallbacks end ");
    }

    /**
     * On pre-ICS devices the application argument is ignored, so it is only used on API 14 and
     * above.
     */
    public static void registerCallbacks(Application application, ActivityLifecycleListener listener) {
        if (preIcs) {
            NeloLog.debug(loggingEnabled, logTag, "registerActivityLifecycleCallbacks PRE_ICS start ");

            registerPreIcs(listener);
        } else {
            NeloLog.debug(loggingEnabled, logTag, "registerActivityLifecycleCallbacks else start ");

            registerPostIcs(application, listener);
        }

        NeloLog.debug(loggingEnabled, logTag, "registerActivityLifecycleCallbacks end ");
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    /**
     * Unlike registerCallbacks, this is an instance method, so a caller needs a registrar object
     * to unregister.
     */
    public void unregisterCallbacks(Application application, ActivityLifecycleListener listener) {
        if (preIcs) {
            NeloLog.debug(loggingEnabled, logTag, "unregisterActivityLifecycleCallbacks PRE_ICS start ");

            unregisterPreIcs(listener);
        } else {
            NeloLog.debug(loggingEnabled, logTag, "unregisterActivityLifecycleCallbacks start ");

            unregisterPostIcs(application, listener);
        }

        NeloLog.debug(loggingEnabled, logTag, "unregisterActivityLifecycleCallbacks end ");
    }
}
