/*
 * Builds ExoPlayer HTTP data sources that share one user agent, transfer listener, timeout pair
 * and redirect setting, plus an optional Referer header. Each createDataSource call goes through
 * createDataSourceInternal, which builds a fresh DefaultHttpDataSource from the settings current
 * at that moment.
 */
package com.nhncorp.jrapp.player2;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

public class HttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private String referer = "";
    private final String userAgent;
    private final TransferListener transferListener;
    private final int connectTimeoutMs;
    private final int readTimeoutMs;
    private final boolean allowCrossProtocolRedirects;

    public HttpDataSourceFactory(String userAgent) {
        this(userAgent, null);
    }

    @Override
    @NonNull
    protected DefaultHttpDataSource createDataSourceInternal(@NonNull HttpDataSource.RequestProperties requestProperties) {
       // Works on a copy of the snapshot, so the Referer is added only to this source's default
       // properties.
       Map<String, String> properties = new HashMap<>(requestProperties.getSnapshot());
       // A null or empty referer adds no header; the value is read on each call, so setReferer
       // affects only sources created afterwards.
       if (this.referer != null && !this.referer.isEmpty()) {
           properties.put("Referer", this.referer);
       }
       return new DefaultHttpDataSource.Factory()
               .setUserAgent(this.userAgent)
               .setTransferListener(this.transferListener)
               .setConnectTimeoutMs(this.connectTimeoutMs)
               .setReadTimeoutMs(this.readTimeoutMs)
               .setAllowCrossProtocolRedirects(this.allowCrossProtocolRedirects)
               .setDefaultRequestProperties(properties)
               .createDataSource();
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public HttpDataSourceFactory(String userAgent, TransferListener transferListener) {
        // Defaults: 8000 ms connect and read timeouts, and no redirects between http and https.
        this(userAgent, transferListener, 8000, 8000, false);
    }

    public HttpDataSourceFactory(String userAgent, TransferListener transferListener, int connectTimeoutMs, int readTimeoutMs, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.transferListener = transferListener;
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }
}
