package app.hls;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.naver.android.exoplayer2.h1.p_2;
import com.naver.android.exoplayer2.h1.r0;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Passes every call to upstream unchanged; subclasses override only what they intercept.
 */
public class ForwardingDataSource implements com.naver.android.exoplayer2.h1.p_2 {

    protected final com.naver.android.exoplayer2.h1.p_2 upstream;

    public ForwardingDataSource(com.naver.android.exoplayer2.h1.p_2 upstream) {
        this.upstream = upstream;
    }

    @Override
    public void e(r0 transferListener) {
        upstream.e(transferListener);
    }

    @Override
    public long b(com.naver.android.exoplayer2.h1.s dataSpec) throws IOException {
        return upstream.b(dataSpec);
    }

    @Override
    @Nullable
    public Uri c() {
        return upstream.c();
    }

    @Override
    public Map<String, List<String>> a() {
        return upstream.a();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return upstream.read(buffer, offset, readLength);
    }

    @Override
    public void close() throws IOException {
        upstream.close();
    }

    /**
     * Creates one source per factory, in list order, and passes all of them to wrapSources; a null
     * list yields null.
     */
    public abstract static class MultiDataSourceFactory implements p_2.a {
        private final List<p_2.a> factories;

        public MultiDataSourceFactory(List<p_2.a> factories) {
            this.factories = factories;
        }

        @Override
        public final p_2 a() {
            if (factories == null) {
                return null;
            }

            List<p_2> sources = new ArrayList<>();
            for (p_2.a factory : factories) {
                p_2 source = factory.a();
                // A null from a factory is added as-is.
                sources.add(source);
            }

            return wrapSources(sources);
        }

        protected abstract p_2 wrapSources(@r.d.b.d List<p_2> upstreams);
    }

    public abstract static class SingleDataSourceFactory implements p_2.a {
        private final p_2.a factory;

        public SingleDataSourceFactory(p_2.a factory) {
            this.factory = factory;
        }

        /**
         * A null factory or a null created source yields null instead of a wrapper.
         */
        @Override
        public final p_2 a() {
            if (factory == null) {
                return null;
            }

            p_2 source = factory.a();
            if (source == null) {
                return null;
            }

            return wrapSource(source);
        }

        protected abstract p_2 wrapSource(com.naver.android.exoplayer2.h1.p_2 upstream);
    }
}
