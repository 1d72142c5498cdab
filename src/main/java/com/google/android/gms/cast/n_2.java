/*
 * Wraps a media-control channel in this class. Each request method builds one request object bound
 * to this instance and the given client, hands it to client.execute, and returns the client's
 * pending result. The constructor creates the q_2 instance held in b, then passes it an e2 and the
 * t2 kept in c, both built around this instance. The static access$ methods call whichever
 * listener among d, e, f and g is set. Reads of media state lock on a before calling into b, and
 * text from the message callback is handed straight to b.t.
 */
package com.google.android.gms.cast;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import org.json.JSONObject;

/**
 * Deprecated wrapper whose request methods each submit one request object through client.execute and
 * return its pending result; state reads go through the session held in b.
 */
@Deprecated
@SuppressLint("MissingRemoteException")
public class n_2 implements com.google.android.gms.cast.Cast.MessageReceivedCallback {

    public static final int i = 0;

    public static final int j = 1;

    public static final int k = 2;

    public static final int l = 0;

    public static final int m = 2100;

    public static final int n = 2101;

    public static final int o = 2102;

    public static final int p = 2103;

    /**
     * Copied from the static C of q_2 when the class is initialized.
     */
    @RecentlyNonNull
    public static final String h = com.google.android.gms.cast.internal.q_2.C;

    /**
     * The listener fields d, e, f and g are set by L, M, K and N respectively, and any of them may
     * be null; each access$ bridge checks for null before calling.
     */
    @Nullable c d;

    @Nullable d e;

    @Nullable b f;

    @Nullable e_2 g;

    /**
     * Lock held by b(), c(), d() and f() while they call into b; e() reads b.a() without taking
     * it.
     */
    final Object a;

    /**
     * Built in the constructor with a null argument; request objects such as o2 reach it through
     * this field, for example x.b.M(...).
     */
    final com.google.android.gms.cast.internal.q_2 b;

    /**
     * The t2 built around this instance and passed to b.b in the constructor.
     */
    final t2 c;

    public n_2() {
        // Order matters here: b must be assigned before F and b are called on it, and c must exist
        // before it is passed to b.b.
        com.google.android.gms.cast.internal.q_2 session = new com.google.android.gms.cast.internal.q_2(null);
        a = new Object();
        b = session;
        b.F(new e2(this));
        c = new t2(this);
        b.b(c);
    }

    /**
     * Calls d() on g if one is set, otherwise does nothing; copying the field to a local first
     * means a concurrent N(null) between the check and the call cannot cause a
     * NullPointerException.
     */
    static void access$1900(n_2 instance) {
        e_2 listener = instance.g;
        if (listener != null) {
            listener.d();
        }
    }

    /**
     * Same null-guarded pattern, calling a() on listener f set through K.
     */
    static void access$2500(n_2 instance) {
        b listener = instance.f;
        if (listener != null) {
            listener.a();
        }
    }

    /**
     * Same pattern, calling b() on listener e set through M.
     */
    static void access$3300(n_2 instance) {
        d listener = instance.e;
        if (listener != null) {
            listener.b();
        }
    }

    /**
     * Same pattern, calling c() on listener d set through L.
     */
    static void access$3800(n_2 instance) {
        c listener = instance.d;
        if (listener != null) {
            listener.c();
        }
    }

    /* Position in the current queue of the item matching the given value, or -1 if there is none. */
    static int access$3900(n_2 instance, int value) {
        // Gets the status through d(), so the lock a is held only for that read and the scan below
        // runs unlocked.
        MediaStatus status = instance.d();
        int notFound = -1;
        if (status != null) {
            // Linear scan over the B0() entries returned by z0(index), skipping null items; for
            // example, with items whose c0() values are 7, 9 and 7 and value 7, index 0 is
            // returned as the first match.
            for (int index = 0; index < status.B0(); index++) {
                MediaQueueItem item = status.z0(index);
                if (item != null && item.c0() == value) {
                    return index;
                }
            }
            return notFound;
        }
        return notFound;
    }

    /**
     * All request methods below follow this shape: wrap the arguments in a request tied to this
     * and client, then pass it to client.execute.
     */
    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> A(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, int value, @Nullable JSONObject customData) {
        return client.execute(new g2(this, client, value, customData));
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> B(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @RecentlyNonNull int[] values, @Nullable JSONObject customData) throws IllegalArgumentException {
        return client.execute(new a2(this, client, values, customData));
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> C(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @RecentlyNonNull int[] values, int value, @Nullable JSONObject customData) throws IllegalArgumentException {
        return client.execute(new b2(this, client, values, value, customData));
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> D(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, int value, @Nullable JSONObject customData) {
        return client.execute(new f2(this, client, value, customData));
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> E(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @RecentlyNonNull MediaQueueItem[] items, @Nullable JSONObject customData) {
        return client.execute(new z1(this, client, items, customData));
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> F(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client) {
        return client.execute(new r2(this, client));
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> G(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, long time) {
        // Fills in value 0 and no custom data.
        return I(client, time, 0, null);
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> H(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, long time, int value) {
        return I(client, time, value, null);
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> I(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, long time, int value, @Nullable JSONObject customData) {
        return client.execute(new n2(this, client, time, value, customData));
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> J(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @RecentlyNonNull long[] values) {
        return client.execute(new u1(this, client, values));
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> O(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, boolean enabled) {
        // Delegates to P with no custom data.
        return P(client, enabled, null);
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> P(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, boolean enabled, @Nullable JSONObject customData) {
        return client.execute(new q2(this, client, enabled, customData));
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> Q(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, double value) throws IllegalArgumentException {
        // Delegates to R with no custom data.
        return R(client, value, null);
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> R(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, double value, @Nullable JSONObject customData) throws IllegalArgumentException {
        // When the client runs it, the o2 request passes its G(), this value and the custom data
        // to b.M.
        return client.execute(new o2(this, client, value, customData));
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> S(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @RecentlyNonNull TextTrackStyle style) {
        return client.execute(new v1(this, client, style));
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> T(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client) {
        // Delegates to U with no custom data.
        return U(client, null);
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> U(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @Nullable JSONObject customData) {
        return client.execute(new l2(this, client, customData));
    }

    @Override
    public void a(@RecentlyNonNull CastDevice device, @RecentlyNonNull String namespace, @RecentlyNonNull String message) {
        // Only the message text reaches b.t; the device and namespace arguments are not used.
        b.t(message);
    }

    public long b() {
        synchronized (a) {
            return b.S();
        }
    }

    @RecentlyNullable
    public MediaInfo c() {
        synchronized (a) {
            return b.j();
        }
    }

    @RecentlyNullable
    public MediaStatus d() {
        synchronized (a) {
            return b.i();
        }
    }

    public long f() {
        synchronized (a) {
            return b.W();
        }
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> g(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @RecentlyNonNull MediaInfo info) {
        // Defaults: flag true, time -1, no long array and no custom data, all sent through k.
        return k(client, info, true, -1L, null, null);
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> h(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @RecentlyNonNull MediaInfo info, boolean flag) {
        // Same as g, but keeps the caller's flag.
        return k(client, info, flag, -1L, null, null);
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> i(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @RecentlyNonNull MediaInfo info, boolean flag, long time) {
        // Adds the caller's time; the long array and custom data stay null.
        return k(client, info, flag, time, null, null);
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> j(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @RecentlyNonNull MediaInfo info, boolean flag, long time, @Nullable JSONObject customData) {
        return k(client, info, flag, time, null, customData);
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> k(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @RecentlyNonNull MediaInfo info, boolean flag, long time, @Nullable long[] values, @Nullable JSONObject customData) {
        // Every load overload ends here, so all of them become a single j2 request.
        return client.execute(new j2(this, client, info, flag, time, values, customData));
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> l(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client) {
        // Delegates to m with no custom data.
        return m(client, null);
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> m(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @Nullable JSONObject customData) {
        return client.execute(new k2(this, client, customData));
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> n(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client) {
        // Delegates to o with no custom data.
        return o(client, null);
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> o(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @Nullable JSONObject customData) {
        return client.execute(new m2(this, client, customData));
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> p(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @RecentlyNonNull MediaQueueItem item, @RecentlyNonNull JSONObject customData) throws IllegalArgumentException {
        // Wraps the single item in a one-element array and calls s with value 0, so it takes the
        // same x1 request path as a multi-item call.
        return s(client, new MediaQueueItem[]{item}, 0, customData);
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> q(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @RecentlyNonNull MediaQueueItem item, int value, long time, @Nullable JSONObject customData) {
        return client.execute(new y1(this, client, item, value, time, customData));
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> r(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @RecentlyNonNull MediaQueueItem item, int value, @Nullable JSONObject customData) {
        // Passes time -1 to q.
        return q(client, item, value, -1L, customData);
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> s(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @RecentlyNonNull MediaQueueItem[] items, int value, @Nullable JSONObject customData) throws IllegalArgumentException {
        return client.execute(new x1(this, client, items, value, customData));
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> t(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, int value, long time, @Nullable JSONObject customData) {
        return client.execute(new h2(this, client, value, time, customData));
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> u(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, int value, @Nullable JSONObject customData) {
        // Passes time -1 to t.
        return t(client, value, -1L, customData);
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> v(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @RecentlyNonNull MediaQueueItem[] items, int first, int second, long time, @Nullable JSONObject customData) throws IllegalArgumentException {
        return client.execute(new w1(this, client, items, first, second, time, customData));
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> w(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @RecentlyNonNull MediaQueueItem[] items, int first, int second, @Nullable JSONObject customData) throws IllegalArgumentException {
        // Passes time -1 to v.
        return v(client, items, first, second, -1L, customData);
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> x(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, int first, int second, @Nullable JSONObject customData) {
        return client.execute(new i2(this, client, first, second, customData));
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> y(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @Nullable JSONObject customData) {
        return client.execute(new d2(this, client, customData));
    }

    @RecentlyNonNull
    public com.google.android.gms.common.api.PendingResult<a> z(@RecentlyNonNull com.google.android.gms.common.api.GoogleApiClient client, @Nullable JSONObject customData) {
        return client.execute(new c2(this, client, customData));
    }

    /**
     * Replaces any earlier listener; passing null makes access$2500 do nothing.
     */
    public void K(@Nullable b listener) {
        f = listener;
    }

    public void L(@Nullable c listener) {
        d = listener;
    }

    public void M(@Nullable d listener) {
        e = listener;
    }

    public void N(@Nullable e_2 listener) {
        g = listener;
    }

    /**
     * Unlike the other reads, this one does not lock on a.
     */
    @RecentlyNonNull
    public String e() {
        return b.a();
    }

    /**
     * Result type of every PendingResult returned here; its c() returns a JSONObject that may be
     * null.
     */
    @Deprecated
    public interface a extends com.google.android.gms.common.api.Result {

        @RecentlyNullable
        JSONObject c();
    }

    /**
     * Called through access$3800 when set with L.
     */
    @Deprecated
    public interface c {

        void c();
    }

    /**
     * Called through access$3300 when set with M.
     */
    @Deprecated
    public interface d {

        void b();
    }

    /**
     * Called through access$2500 when set with K.
     */
    @Deprecated
    public interface b {

        void a();
    }

    /**
     * Called through access$1900 when set with N.
     */
    @Deprecated
    public interface e_2 {

        void d();
    }
}
