/*
 * Keeps one process-wide list of ActivityLifecycleListener and, being a listener itself, relays
 * each lifecycle call to the registered listeners in the order they were added. All access to the
 * list is synchronized on the list object. Each event first copies the list to an array under that
 * lock, then calls the listeners outside it. As a result, a listener may add or remove listeners
 * during dispatch without a ConcurrentModificationException, and the change applies from the next
 * event. ActivityCallbackRegistrar feeds the list on pre-ICS devices.
 */
package com.navercorp.nelo2.android.errorreport;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

// Fans activity lifecycle events out to listeners registered on devices without lifecycle callback support
public class MainLifecycleDispatcher implements ActivityLifecycleListener {
    /**
     * The instance is created eagerly when the class loads, and the constructor is private, so
     * getInstance always returns this same object.
     */
    private static final MainLifecycleDispatcher instance = new MainLifecycleDispatcher();

    private static String logTag = "[NELO@-LOGCAT] MainLifecycleDispatcher";
    /**
     * Duplicates are allowed. A listener added twice receives every event twice.
     */
    private ArrayList<ActivityLifecycleListener> listeners = new ArrayList<>();

    private MainLifecycleDispatcher() {
    }

    /**
     * Returns null for an empty list so callers can skip the loop. toArray returns Object[], which
     * is why each caller casts every element back to ActivityLifecycleListener.
     */
    private Object[] snapshotListeners() {
        synchronized(this.listeners) {
            return this.listeners.size() > 0 ? this.listeners.toArray() : null;
        }
    }

    public static MainLifecycleDispatcher getInstance() {
        return instance;
    }

    /**
     * Package-private, so only code in this package can register listeners.
     */
    void addListener(ActivityLifecycleListener listener) {
        synchronized(this.listeners) {
            this.listeners.add(listener);
        }
    }

    /**
     * ArrayList.remove drops only the first element equal to the listener and does nothing if none
     * matches. A listener added twice therefore needs two removals.
     */
    void removeListener(ActivityLifecycleListener listener) {
        synchronized(this.listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Works on the snapshot, not the live list. If a listener throws, the exception leaves this
     * method and the later listeners do not get this event.
     */
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Object[] listeners = this.snapshotListeners();
        if (listeners != null) {
            Object[] snapshot = listeners;
            int count = listeners.length;

            for(int index = 0; index < count; ++index) {
                Object listener = snapshot[index];
                ((ActivityLifecycleListener)listener).onActivityCreated(activity, savedInstanceState);
            }
        }
    }

    /**
     * Uses the same snapshot-then-call pattern as onActivityCreated.
     */
    public void onActivityDestroyed(Activity activity) {
        Object[] listeners = this.snapshotListeners();
        if (listeners != null) {
            Object[] snapshot = listeners;
            int count = listeners.length;

            for(int index = 0; index < count; ++index) {
                Object listener = snapshot[index];
                ((ActivityLifecycleListener)listener).onActivityDestroyed(activity);
            }
        }
    }

    public void onActivityPaused(Activity activity) {
        Object[] listeners = this.snapshotListeners();
        if (listeners != null) {
            Object[] snapshot = listeners;
            int count = listeners.length;

            for(int index = 0; index < count; ++index) {
                Object listener = snapshot[index];
                ((ActivityLifecycleListener)listener).onActivityPaused(activity);
            }
        }
    }

    public void onActivityResumed(Activity activity) {
        Object[] listeners = this.snapshotListeners();
        if (listeners != null) {
            Object[] snapshot = listeners;
            int count = listeners.length;

            for(int index = 0; index < count; ++index) {
                Object listener = snapshot[index];
                ((ActivityLifecycleListener)listener).onActivityResumed(activity);
            }
        }
    }

    /**
     * The same outState bundle is passed to every listener in turn, so a later listener sees what
     * earlier ones put into it.
     */
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Object[] listeners = this.snapshotListeners();
        if (listeners != null) {
            Object[] snapshot = listeners;
            int count = listeners.length;

            for(int index = 0; index < count; ++index) {
                Object listener = snapshot[index];
                ((ActivityLifecycleListener)listener).onActivitySaveInstanceState(activity, outState);
            }
        }
    }

    public void onActivityStarted(Activity activity) {
        Object[] listeners = this.snapshotListeners();
        if (listeners != null) {
            Object[] snapshot = listeners;
            int count = listeners.length;

            for(int index = 0; index < count; ++index) {
                Object listener = snapshot[index];
                ((ActivityLifecycleListener)listener).onActivityStarted(activity);
            }
        }
    }

    /**
     * Same pattern again. A listener removed during this loop still gets the event if it was in
     * the snapshot.
     */
    public void onActivityStopped(Activity activity) {
        Object[] listeners = this.snapshotListeners();
        if (listeners != null) {
            Object[] snapshot = listeners;
            int count = listeners.length;

            for(int index = 0; index < count; ++index) {
                Object listener = snapshot[index];
                ((ActivityLifecycleListener)listener).onActivityStopped(activity);
            }
        }
    }
}
