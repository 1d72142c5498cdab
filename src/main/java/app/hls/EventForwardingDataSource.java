package app.hls;

import android.net.Uri;

import com.naver.android.exoplayer2.h1.p_2;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Reports open, response, read and close around each upstream call; a null listener disables
 * reporting.
 */
public class EventForwardingDataSource extends ForwardingDataSource {
    private final DataSourceEventListener listener;

    public EventForwardingDataSource(p_2 upstream, DataSourceEventListener listener) {
        super(upstream);
        this.listener = listener;
    }

    @Override
    public long b(com.naver.android.exoplayer2.h1.s dataSpec) throws IOException {
        if (listener != null) {
            // Called before the open; if the open throws, onResponse does not run.
            listener.onOpen(dataSpec);
        }

        long length = super.b(dataSpec);

        if (listener != null) {
            // Headers are read right after the open through this source's a().
            listener.onResponse(dataSpec, length, a());
        }

        return length;
    }

    @Override
    public void close() throws IOException {
        // Taken before closing so onClose gets the URI even if close clears it; a throwing close
        // skips onClose.
        Uri uri = c();

        super.close();

        if (listener != null) {
            listener.onClose(uri);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int read = super.read(buffer, offset, readLength);

        if (listener != null) {
            // Receives the count exactly as the upstream returned it.
            listener.onRead(buffer, offset, readLength, read);
        }
        return read;
    }

    public interface DataSourceEventListener {
        void onOpen(com.naver.android.exoplayer2.h1.s dataSpec);
        void onResponse(com.naver.android.exoplayer2.h1.s dataSpec, long openResult, Map<String, List<String>> responseHeaders);
        void onRead(byte[] buffer, int offset, int readLength, int read);
        void onClose(Uri uri);
    }

    public static class EventForwardingFactory extends ForwardingDataSource.SingleDataSourceFactory {
        private final DataSourceEventListener listener;

        public EventForwardingFactory(p_2.a factory, DataSourceEventListener listener) {
            super(factory);
            this.listener = listener;
        }

        @Override
        protected p_2 wrapSource(p_2 upstream) {
            return new EventForwardingDataSource(upstream, listener);
        }
    }
}
