/*
 * Extends HasApiKey over Cast.CastOptions and mixes asynchronous operations returning Task objects
 * with the synchronous getters h(), i(), k() and m() and the registration method H for an n3.
 */
package com.google.android.gms.cast;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;

/**
 * Most calls return a com.google.android.gms.tasks.Task typed by their result; B() and y() may return null, so callers
 * must check.
 */
@com.google.android.gms.common.internal.y
public interface o3 extends com.google.android.gms.common.api.HasApiKey<Cast.CastOptions> {

    @Nullable
    String B();

    com.google.android.gms.tasks.Task<Void> C(String namespace, String message);

    com.google.android.gms.tasks.Task<Void> D(String namespace);

    com.google.android.gms.tasks.Task<Void> E(double value);

    com.google.android.gms.tasks.Task<Void> G(boolean enabled);

    void H(n3 listener);

    /**
     * Takes a namespace and a Cast.MessageReceivedCallback, the same callback type that n_2
     * implements.
     */
    com.google.android.gms.tasks.Task<Void> I(String namespace, Cast.MessageReceivedCallback callback);

    /**
     * Unlike the Void tasks, this task carries a Cast.ApplicationConnectionResult.
     */
    com.google.android.gms.tasks.Task<Cast.ApplicationConnectionResult> J(String applicationId, LaunchOptions options);

    com.google.android.gms.tasks.Task<Status> K(String sessionId);

    com.google.android.gms.tasks.Task<Void> d();

    com.google.android.gms.tasks.Task<Void> f();

    double h();

    boolean i();

    int k();

    com.google.android.gms.tasks.Task<Void> l();

    int m();

    @Nullable
    ApplicationMetadata y();
}
