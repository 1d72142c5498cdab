/*
 * Base DataSource that forwards every call to a wrapped upstream, so subclasses override only the
 * calls they change. Two abstract factories build such wrappers. One creates a source from each of
 * several factories and passes the list to wrapSources(), and the other wraps the single source
 * from one factory.
 */
package app.hls;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ForwardingDataSource implements DataSource {

    /**
     * Protected so subclasses can skip their own overrides and reach the wrapped source directly.
     */
    protected final DataSource upstream;

    public ForwardingDataSource(DataSource upstream) {
        this.upstream = upstream;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        upstream.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        return upstream.open(dataSpec);
    }

    @Override
    @Nullable
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return upstream.getResponseHeaders();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return upstream.read(buffer, offset, readLength);
    }

    @Override
    public void close() throws IOException {
        upstream.close();
    }

    public abstract static class MultiDataSourceFactory implements DataSource.Factory {
        private final List<DataSource.Factory> factories;

        public MultiDataSourceFactory(List<DataSource.Factory> factories) {
            this.factories = factories;
        }

        @Override
        public final DataSource createDataSource() {
            // A null factory list yields a null source; a null element inside the list fails with
            // NullPointerException.
            if (factories == null) {
                return null;
            }

            List<DataSource> sources = new ArrayList<>();
            // One source per factory in list order; null sources are added as they are.
            for (DataSource.Factory factory : factories) {
                DataSource source = factory.createDataSource();
                sources.add(source);
            }

            return wrapSources(sources);
        }

        protected abstract DataSource wrapSources(@org.jetbrains.annotations.NotNull List<DataSource> upstreams);
    }

    public abstract static class SingleDataSourceFactory implements DataSource.Factory {
        private final DataSource.Factory factory;

        public SingleDataSourceFactory(DataSource.Factory factory) {
            this.factory = factory;
        }

        @Override
        public final DataSource createDataSource() {
            // Returns null instead of wrapping when either the factory or the source it creates is
            // null.
            if (factory == null) {
                return null;
            }

            DataSource source = factory.createDataSource();
            if (source == null) {
                return null;
            }

            return wrapSource(source);
        }

        protected abstract DataSource wrapSource(DataSource upstream);
    }
}
