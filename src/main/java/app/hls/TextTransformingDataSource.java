/*
 * Wraps an upstream DataSource so that, for responses whose URI and Content-Type pass optional
 * predicates, the whole body is read into memory during open, decoded as UTF-8 text, run through a
 * chain of string transformers and served from a byte buffer. A leading UTF-8 BOM is stripped
 * before transforming and put back afterwards, and a changed body size replaces Content-Length in
 * the headers returned by getResponseHeaders. If reading or transforming fails, the bytes already
 * consumed are replayed before reading continues from upstream. open resets all cached state, so
 * every open call evaluates the predicates afresh.
 */
package app.hls;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.naver.prismplayer.log.Logger;
import com.naver.prismplayer.util.UriUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TextTransformingDataSource extends ForwardingDataSource {
    private static final String LOG_TAG = "TextDataInterceptorData";
    private final UriFilter<Uri> uriPredicate;
    private final UriFilter<String> contentTypePredicate;
    private final List<Transformer<String>> transformers;
    private boolean prepared;
    /**
     * Tri-state cache: null means not evaluated since the last reset.
     */
    private Boolean contentTypeAccepted;
    private Boolean uriAccepted;
    /**
     * Serves the transformed body when set; it takes priority over fallbackStream and upstream in
     * read.
     */
    private InputStream transformedStream;
    /**
     * Holds upstream bytes consumed before a failed transform, so read can return them before
     * continuing upstream.
     */
    private InputStream fallbackStream;
    /**
     * Set only when Content-Length had to change; otherwise upstream headers are returned.
     */
    private Map<String, List<String>> responseHeaders;

    public TextTransformingDataSource(DataSource upstream, UriFilter<Uri> uriPredicate, UriFilter<String> contentTypePredicate, List<Transformer<String>> transformers) {
        super(upstream);
        this.uriPredicate = uriPredicate;
        this.contentTypePredicate = contentTypePredicate;
        this.transformers = transformers;
    }

    private boolean hasUtf8Bom(byte[] buffer) {
        // Callers only pass a buffer already holding more than three bytes.
        return buffer[0] == -17 && buffer[1] == -69 && buffer[2] == -65;
    }

    /** [bytes] behind the UTF-8 BOM that hasUtf8Bom checks for. */
    private static byte[] withUtf8Bom(byte[] bytes) {
        byte[] withBom = new byte[bytes.length + 3];
        System.arraycopy(bytes, 0, withBom, 3, bytes.length);
        withBom[0] = -17;
        withBom[1] = -69;
        withBom[2] = -65;
        return withBom;
    }

    private boolean hasTransformers() {
        return this.transformers != null && !this.transformers.isEmpty();
    }

    /**
     * Both checks need an opened upstream, since they read its URI and response headers.
     */
    private boolean shouldTransform() {
        return this.isUriAccepted() && this.isContentTypeAccepted();
    }

    /**
     * Caches the answer; a missing predicate accepts everything, and a predicate accepts when any
     * Content-Type value passes it. FALSE is stored first so missing headers are cached as a
     * rejection.
     */
    private boolean isContentTypeAccepted() {
        if (this.contentTypeAccepted != null) {
            return this.contentTypeAccepted;
        } else if (this.contentTypePredicate == null) {
            return this.contentTypeAccepted = Boolean.TRUE;
        } else {
            this.contentTypeAccepted = Boolean.FALSE;
            Map<String, List<String>> headers = super.getResponseHeaders();
            if (headers != null && !headers.isEmpty()) {
                List<String> contentType = headers.get("Content-Type");
                if (contentType == null) {
                    return false;
                } else {
                    for (final String type : contentType) {
                        if (this.contentTypePredicate.accept(type)) {
                            this.contentTypeAccepted = Boolean.TRUE;
                            break;
                        }
                    }

                    return this.contentTypeAccepted;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Caches whether the opened URI passes the predicate; a missing predicate accepts everything
     * and a null URI is rejected.
     */
    private boolean isUriAccepted() {
        if (this.uriAccepted != null) {
            return this.uriAccepted;
        } else if (this.uriPredicate == null) {
            return this.uriAccepted = Boolean.TRUE;
        } else {
            this.uriAccepted = Boolean.FALSE;
            Uri uri = this.getUri();
            if (uri == null) {
                return false;
            } else {
                return this.uriAccepted = this.uriPredicate.accept(uri);
            }
        }
    }

    /**
     * Reads the upstream to its end, dropping a BOM in the first chunk and rejecting the body if
     * the first chunk does not look like text. Returns the transformed bytes, or null after
     * storing the consumed bytes as fallbackStream when anything fails.
     */
    private InputStream prepareTransformedStream() {
        boolean utf8BOM = false;
        int totalRead = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];

        try {
            int read;
            while ((read = super.read(buf, 0, 4096)) != -1) {
                int ofs = 0;
                int len = read;
                // The BOM is only looked for in the first chunk, and only when it holds more than
                // the three BOM bytes.
                if (totalRead == 0 && read > 3 && this.hasUtf8Bom(buf)) {
                    ofs = 3;
                    len = read - 3;
                    utf8BOM = true;
                }

                baos.write(buf, ofs, len);
                if (totalRead == 0 && !UriUtils.isText(buf, len)) {
                    throw new Exception("NOT TEXT");
                }

                totalRead += len;
            }

            String text = baos.toString("UTF-8");
            text = this.applyTransformers(text);
            byte[] newContent = text.getBytes(StandardCharsets.UTF_8);
            if (utf8BOM) {
                newContent = withUtf8Bom(newContent);
            }

            Map<String, List<String>> headers = super.getResponseHeaders();
            if (headers != null) {
                List<String> contentLength = headers.get("Content-Length");
                int length = newContent.length;
                // A missing, multi-valued or unparsable Content-Length leaves length equal to the
                // new size, so no header is rewritten.
                if (contentLength != null && contentLength.size() == 1) {
                    try {
                        length = Integer.parseInt(contentLength.get(0));
                    } catch (Exception e) {
                        Logger.error("TextDataInterceptorData", "prepare: ex1 = " + e, e);
                    }
                }

                // Rewrite Content-Length when the transformed body differs in size
                if (length != newContent.length) {
                    // Case-insensitive keys let lookups of Content-Length match whatever case the
                    // upstream used.
                    this.responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

                    for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                        // Null keys are skipped because the case-insensitive comparator cannot
                        // compare null.
                        if (entry.getKey() != null) {
                            this.responseHeaders.put(entry.getKey(), entry.getValue());
                        }
                    }

                    List<String> lengthArray = new ArrayList<>();
                    lengthArray.add(Integer.toString(newContent.length));
                    this.responseHeaders.put("Content-Length", lengthArray);
                    this.responseHeaders = Collections.unmodifiableMap(this.responseHeaders);
                }
            }

            return new ByteArrayInputStream(newContent);
        } catch (Exception e2) {
            if (baos.size() > 0) {
                byte[] orgB = baos.toByteArray();
                if (utf8BOM) {
                    orgB = withUtf8Bom(orgB);
                }
                this.fallbackStream = new ByteArrayInputStream(orgB);
            }

            Logger.error("TextDataInterceptorData", "prepare: ex2 = " + e2, e2);
            return null;
        }
    }

    /**
     * Clears cached predicate results and header overrides and closes both buffers, so state from
     * an earlier open never carries over.
     */
    private void reset() throws IOException {
        this.contentTypeAccepted = null;
        this.uriAccepted = null;
        this.responseHeaders = null;
        this.prepared = false;
        if (this.transformedStream != null) {
            this.transformedStream.close();
            this.transformedStream = null;
        }

        if (this.fallbackStream != null) {
            this.fallbackStream.close();
            this.fallbackStream = null;
        }

    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return this.responseHeaders != null ? this.responseHeaders : super.getResponseHeaders();
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        this.reset();
        long length = super.open(dataSpec);
        if (this.hasTransformers() && this.shouldTransform()) {
            InputStream stream = this.prepareTransformedStream();
            this.transformedStream = stream;
            if (this.transformedStream != null) {
                length = (long) stream.available();
            }
        }

        return length;
    }

    @Override
    public void close() throws IOException {
        this.reset();
        super.close();
    }

    /**
     * Applies transformers in list order, each receiving the previous output; a null result is
     * ignored and the earlier text carried forward.
     */
    protected String applyTransformers(String text) {
        if (this.transformers != null) {
            for (Transformer<String> transformer : this.transformers) {
                String processed = transformer.apply(text);
                if (processed != null) {
                    text = processed;
                }
            }
        }

        return text;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return this.transformedStream != null ? this.transformedStream.read(buffer, offset, readLength) :
                (this.fallbackStream != null && this.fallbackStream.available() > 0 ? this.fallbackStream.read(buffer, offset, readLength) :
                        super.read(buffer, offset, readLength));
    }

    /**
     * Creates one TextTransformingDataSource per upstream source, all sharing the same predicates
     * and transformer list.
     */
    public static final class Factory extends ForwardingDataSource.SingleDataSourceFactory {
        private final UriFilter<Uri> uriPredicate;
        private final UriFilter<String> contentTypePredicate;
        private final List<Transformer<String>> transformers;

        public Factory(DataSource.Factory upstreamFactory, Transformer<String>... transformers) {
            this(upstreamFactory, Arrays.asList(transformers));
        }

        public Factory(DataSource.Factory upstreamFactory, UriFilter<Uri> uriPredicate, UriFilter<String> contentTypePredicate, Transformer<String>... transformers) {
            this(upstreamFactory, uriPredicate, contentTypePredicate, Arrays.asList(transformers));
        }

        /**
         * No predicates means every URI and content type is transformed.
         */
        public Factory(DataSource.Factory upstreamFactory, List<Transformer<String>> transformers) {
            this(upstreamFactory, null, null, transformers);
        }

        public Factory(DataSource.Factory upstreamFactory, UriFilter<Uri> uriPredicate, UriFilter<String> contentTypePredicate, List<Transformer<String>> transformers) {
            super(upstreamFactory);
            this.uriPredicate = uriPredicate;
            this.contentTypePredicate = contentTypePredicate;
            this.transformers = transformers;
        }

        @Override
        protected DataSource wrapSource(DataSource upstream) {
            return new TextTransformingDataSource(upstream, this.uriPredicate, this.contentTypePredicate, this.transformers);
        }
    }
}
