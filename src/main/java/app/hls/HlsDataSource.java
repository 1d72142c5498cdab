/*
 * Serves chosen URIs from in-memory text instead of the upstream. A URI qualifies when it passes
 * the optional predicate and a mapper plus at least one content filter are set. open() then maps
 * the URI to text, runs the filters and, on a non-null result, serves the UTF-8 bytes through a
 * ByteArrayDataSource with synthetic headers. Every other call goes to the upstream. inlineSource
 * decides where read() and close() go, while openedUri and responseHeaders are reset on every open
 * and close.
 */
package app.hls;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HlsDataSource extends ForwardingDataSource {
    /**
     * Null accepts every non-null URI.
     */
    private final @Nullable UriFilter<Uri> uriPredicate;
    private final @Nullable UriMapper<Uri, String> uriToContent;
    /**
     * Alternatives tried in order against the same mapped text; a null or empty list turns inline
     * serving off.
     */
    private final @Nullable List<Transformer<String>> contentFilters;

    /**
     * Set only by an inline open; getUri() checks it to choose between the inline URI and the
     * upstream URI.
     */
    private @Nullable Uri openedUri;
    /**
     * Non-null while an inline open is active; read() and close() route to it instead of the
     * upstream.
     */
    private @Nullable ByteArrayDataSource inlineSource;
    /**
     * Synthetic headers for the current inline content; null makes getResponseHeaders() fall back
     * to the upstream.
     */
    private @Nullable Map<String, List<String>> responseHeaders;

    public HlsDataSource(DataSource upstream, @Nullable UriFilter<Uri> uriPredicate, @Nullable UriMapper<Uri, String> uriToContent, @Nullable List<Transformer<String>> contentFilters) {
        super(upstream);

        this.uriToContent = uriToContent;
        this.uriPredicate = uriPredicate;
        this.contentFilters = contentFilters;
    }

    /**
     * Inline serving needs a mapper and at least one content filter; the predicate is optional.
     */
    private boolean canServeInline() {
        return contentFilters != null && !contentFilters.isEmpty() && uriToContent != null;
    }

    /**
     * Each filter receives the original text, not the previous filter's output. Filters returning
     * null and then "x" give "x"; if all return null the result is null and open() uses the
     * upstream.
     */
    private String applyFilters(String content) {
        if (canServeInline()) {
            for (Transformer<String> filter : contentFilters) {
                String result = filter.apply(content);
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    private boolean matchesUri(Uri uri) {
        return uri != null && (uriPredicate == null || uriPredicate.accept(uri));
    }

    /**
     * Returns null on any failure or rejected content, which makes open() use the upstream;
     * exceptions from the mapper or the filters are caught below.
     */
    private ByteArrayDataSource createInlineSource(Uri uri) {
        if (uri == null || uriToContent == null) {
            return null;
        }

        try {
            String content = uriToContent.map(uri);
            // 필터를 차례로 적용하고 처음으로 null이 아닌 결과를 사용한다
            content = applyFilters(content);
            if (content == null) {
                return null;
            }

            /// Serve the ByteArray content
            byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
            // Built only when absent; open() clears them first, so each inline open gets headers for
            // its own content.
            if (responseHeaders == null) {
                // Case-insensitive keys, so looking up content-length or CONTENT-TYPE finds these
                // entries, also through the read-only wrapper.
                responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                // Content-Length counts UTF-8 bytes, not characters, so the one-character text "é"
                // yields "2".
                responseHeaders.put("Content-Length", new ArrayList<String>() {{
                    add(Integer.toString(bytes.length));
                }});

                // The suffix check is case-insensitive and uses only the encoded path, so a query
                // string does not affect it; other paths get no Content-Type.
                if (uri.getEncodedPath() != null && uri.getEncodedPath().toLowerCase().endsWith("m3u8")) {
                    responseHeaders.put("Content-Type", new ArrayList<String>() {{
                        add("application/x-mpegURL");
                    }});
                }

                // Read-only, so callers of getResponseHeaders() cannot alter them.
                responseHeaders = Collections.unmodifiableMap(responseHeaders);
            }

            return new ByteArrayDataSource(bytes);
        }
        catch (Exception e) {
            // Failures stay silent here: the caller sees null and opens the upstream instead.
            return null;
        }
    }

    private void clearState() {
        openedUri = null;
        responseHeaders = null;
    }

    private boolean shouldServeInline(Uri uri) {
        return matchesUri(uri) && canServeInline();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders != null ? responseHeaders : super.getResponseHeaders();
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // Clearing first keeps headers and openedUri from an earlier request out of this one.
        clearState();

        Uri uri = dataSpec.uri;
        if (shouldServeInline(uri)) {
            // Replaces any earlier inline source; a null result leads to the upstream open below.
            inlineSource = createInlineSource(uri);

            if (inlineSource != null) {
                // Set only for inline opens; getUri() depends on it.
                openedUri = dataSpec.uri;

                // The DataSpec's position and length apply to the in-memory bytes, and the
                // returned length comes from the byte array source.
                return inlineSource.open(dataSpec);
            }
        }

        // Reached for URIs that do not qualify and when no inline content could be produced.
        return super.open(dataSpec);
    }

    @Override
    public @Nullable Uri getUri() {
        // After close() openedUri is null, which fails matchesUri(), so the upstream URI is
        // reported.
        if (shouldServeInline(openedUri) && inlineSource != null) {
            return inlineSource.getUri();
        }

        return super.getUri();
    }

    @Override
    public void close() throws IOException {
        // Headers are cleared first so getResponseHeaders() falls back to the upstream afterwards.
        clearState();

        // The upstream is closed only when no inline source is active.
        if (inlineSource != null) {
            inlineSource.close();
            inlineSource = null;
        }
        else {
            super.close();
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (inlineSource != null) {
            return inlineSource.read(buffer, offset, readLength);
        }

        return super.read(buffer, offset, readLength);
    }

    /**
     * Constructors without a predicate pass null, and matchesUri accepts every URI when the
     * predicate is null.
     */
    public static final class HlsDataSourceFactory extends ForwardingDataSource.SingleDataSourceFactory {
        private final UriFilter<Uri> uriPredicate;
        private final UriMapper<Uri, String> uriMapper;
        private final List<Transformer<String>> contentFilters;

        public HlsDataSourceFactory(DataSource.Factory upstreamFactory, UriMapper<Uri, String> uriMapper, Transformer<String>... contentFilters) {
            this(upstreamFactory, null, uriMapper, contentFilters);
        }

        public HlsDataSourceFactory(DataSource.Factory upstreamFactory, UriMapper<Uri, String> uriMapper, List<Transformer<String>> contentFilters) {
            this(upstreamFactory, null, uriMapper, contentFilters);
        }

        public HlsDataSourceFactory(DataSource.Factory upstreamFactory, UriFilter<Uri> uriPredicate, UriMapper<Uri, String> uriMapper, Transformer<String>... contentFilters) {
            // Arrays.asList gives a fixed-size view of the varargs array; passing no filters gives
            // an empty list, which turns inline serving off.
            this(upstreamFactory, uriPredicate, uriMapper, Arrays.asList(contentFilters));
        }

        public HlsDataSourceFactory(DataSource.Factory upstreamFactory, UriFilter<Uri> uriPredicate, UriMapper<Uri, String> uriMapper, List<Transformer<String>> contentFilters) {
            super(upstreamFactory);
            this.uriPredicate = uriPredicate;
            this.uriMapper = uriMapper;
            this.contentFilters = contentFilters;
        }

        @Override
        protected DataSource wrapSource(DataSource wrappedSource) {
            // Every source from this factory shares the same predicate, mapper and filter list.
            return new HlsDataSource(wrappedSource, uriPredicate, uriMapper, contentFilters);
        }
    }
}
