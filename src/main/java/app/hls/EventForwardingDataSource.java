/*
 * Wraps a DataSource and reports its open, response, read and close events to an optional listener
 * without changing the data. onOpen fires before the upstream opens and onResponse fires after it,
 * so an open that throws reports only onOpen. The nested factory wraps every source from a given
 * factory with one shared listener.
 */
package app.hls;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class EventForwardingDataSource extends ForwardingDataSource {
    private final DataSourceEventListener listener;

    public EventForwardingDataSource(DataSource upstream, DataSourceEventListener listener) {
        super(upstream);
        this.listener = listener;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        if (listener != null) {
            listener.onOpen(dataSpec);
        }

        long length = super.open(dataSpec);

        if (listener != null) {
            // Headers are read right after the open through this source's getResponseHeaders().
            listener.onResponse(dataSpec, length, getResponseHeaders());
        }

        return length;
    }

    @Override
    public void close() throws IOException {
        // Captured before super.close() so the listener receives the URI of the source that was
        // open.
        Uri uri = getUri();

        super.close();

        if (listener != null) {
            listener.onClose(uri);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // read can return C.RESULT_END_OF_INPUT at the end of data; the listener receives that raw
        // value as the count.
        int read = super.read(buffer, offset, readLength);

        if (listener != null) {
            listener.onRead(buffer, offset, readLength, read);
        }
        return read;
    }

    /**
     * Every event defaults to a NoOpEventListeners call, so an implementation overrides only the
     * events it needs.
     */
    public interface DataSourceEventListener {
        default void onOpen(DataSpec dataSpec) {
            NoOpEventListeners.ignoreOpen(this, dataSpec);
        }
        default void onResponse(DataSpec dataSpec, long openResult, Map<String, List<String>> responseHeaders) {
            NoOpEventListeners.ignoreResponse(this, dataSpec, openResult, responseHeaders);
        }
        default void onRead(byte[] buffer, int offset, int readLength, int read) {
            NoOpEventListeners.ignoreRead(this, buffer, offset, readLength, read);
        }
        default void onClose(Uri uri) {
            NoOpEventListeners.ignoreClose(this, uri);
        }
    }

    /**
     * A null listener is accepted; each event check in the wrapped source then skips it.
     */
    public static class EventForwardingFactory extends ForwardingDataSource.SingleDataSourceFactory {
        private final DataSourceEventListener listener;

        public EventForwardingFactory(DataSource.Factory factory, DataSourceEventListener listener) {
            super(factory);
            this.listener = listener;
        }

        @Override
        protected DataSource wrapSource(DataSource upstream) {
            return new EventForwardingDataSource(upstream, listener);
        }
    }
}
