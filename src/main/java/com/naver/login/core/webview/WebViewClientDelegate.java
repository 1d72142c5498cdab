/*
 * Declares page-load callbacks that receive a WebViewWrapper instead of a WebView, plus
 * getWebViewClient, whose result is what WebViewWrapper.setWebViewClient installs.
 */
package com.naver.login.core.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

public interface WebViewClientDelegate {
    void onReceivedError(WebViewWrapper view, WebResourceRequest request, WebResourceError error);

    void onPageFinished(WebViewWrapper view, String url);

    boolean shouldOverrideUrlLoading(WebViewWrapper view, String url);

    void onPageStarted(WebViewWrapper view, String url, Bitmap favicon);

    /**
     * Older error form with a numeric code, description and failing URL, next to the
     * request-and-error form above.
     */
    void onReceivedError(WebViewWrapper view, int errorCode, String description, String failingUrl);

    WebViewClient getWebViewClient();
}
