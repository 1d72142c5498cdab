/*
 * Adapts the platform's Application.ActivityLifecycleCallbacks to an ActivityLifecycleListener by
 * passing each of the seven lifecycle events straight to the wrapped listener, with the same
 * arguments and nothing added. Equality and hashing depend only on which listener instance is
 * wrapped. Because of that, a registrar can build a fresh forwarder around the same listener when
 * it needs to unregister, rather than keeping the original forwarder.
 */
package com.navercorp.nelo2.android.errorreport;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityCallbackForwarder implements Application.ActivityLifecycleCallbacks {
	private ActivityLifecycleListener listener;

	public ActivityCallbackForwarder(ActivityLifecycleListener listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		listener.onActivityCreated(activity, savedInstanceState);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		listener.onActivityDestroyed(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		listener.onActivityPaused(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		listener.onActivityResumed(activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		listener.onActivitySaveInstanceState(activity, outState);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		listener.onActivityStarted(activity);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		listener.onActivityStopped(activity);
	}

	// Forwarders wrapping the same listener are equal, so a new one can unregister a registered one
	@Override
	public boolean equals(Object other) {
		return other instanceof ActivityCallbackForwarder && ((ActivityCallbackForwarder) other).listener == listener;
	}

	@Override
	public int hashCode() {
		// Uses the listener's identity hash so it agrees with equals, which compares listeners by
		// reference. For a null listener, System.identityHashCode returns 0.
		return System.identityHashCode(listener);
	}
}
