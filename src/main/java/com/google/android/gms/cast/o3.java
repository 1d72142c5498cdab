package com.google.android.gms.cast;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;

/**
 * Most calls return a j.e.b.c.h.m_2 typed by their result; B() and y() may return null, so callers
 * must check.
 */
@com.google.android.gms.common.internal.y
public interface o3 extends com.google.android.gms.common.api.l_2<a.c> {

    @Nullable
    String B();

    j.e.b.c.h.m_2<Void> C(String namespace, String message);

    j.e.b.c.h.m_2<Void> D(String namespace);

    j.e.b.c.h.m_2<Void> E(double value);

    j.e.b.c.h.m_2<Void> G(boolean enabled);

    void H(n3 listener);

    j.e.b.c.h.m_2<Void> I(String namespace, a.e_2 callback);

    j.e.b.c.h.m_2<a.a_2> J(String applicationId, LaunchOptions options);

    j.e.b.c.h.m_2<Status> K(String sessionId);

    j.e.b.c.h.m_2<Void> d();

    j.e.b.c.h.m_2<Void> f();

    double h();

    boolean i();

    int k();

    j.e.b.c.h.m_2<Void> l();

    int m();

    @Nullable
    ApplicationMetadata y();
}
