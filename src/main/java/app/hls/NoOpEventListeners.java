/*
 * Do-nothing targets for the default methods of DataSourceEventListener; each receives the
 * listener and the event arguments and ignores them, so an event the listener does not override is
 * dropped.
 */
package app.hls;

import android.net.Uri;

import java.util.Map;

public final class NoOpEventListeners {
    public static void ignoreClose(EventForwardingDataSource.DataSourceEventListener listener, Uri uri) {}
    public static void ignoreOpen(EventForwardingDataSource.DataSourceEventListener listener, com.google.android.exoplayer2.upstream.DataSpec dataSpec) {}
    public static void ignoreResponse(EventForwardingDataSource.DataSourceEventListener listener, com.google.android.exoplayer2.upstream.DataSpec dataSpec, long position, Map map) {}
    public static void ignoreRead(EventForwardingDataSource.DataSourceEventListener listener, byte[] buffer, int offset, int readLength, int read) {}
}
