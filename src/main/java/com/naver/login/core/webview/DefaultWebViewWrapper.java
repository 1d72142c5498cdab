/*
 * Implements WebViewWrapper by forwarding each call to one platform WebView created in the
 * constructor, so login code can work against the interface instead of WebView itself. That
 * WebView is held for the wrapper's whole life and is also what getView returns, which is how
 * callers put it into a layout such as NidWebViewContainer. The two client setters unwrap their
 * delegates, so the WebView only receives the platform WebChromeClient and WebViewClient those
 * delegates supply.
 */
package com.naver.login.core.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import java.util.Map;

public class DefaultWebViewWrapper implements WebViewWrapper {

    /**
     * Assigned once in the constructor and never replaced, so after destroy every method still
     * forwards to the destroyed instance and the wrapper should not be used again.
     */
    private WebView webView;

    public DefaultWebViewWrapper(Context context) {
        webView = new WebView(context);
    }

    @Override
    public void removeAllViews() {
        webView.removeAllViews();
    }

    @Override
    public void setLayerType(int layerTypeSoftware, Paint paint) {
        webView.setLayerType(layerTypeSoftware, paint);
    }

    @Override
    public void setHorizontalScrollbarOverlay(boolean b) {
        webView.setHorizontalScrollbarOverlay(b);
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    /**
     * Only the client returned by getWebChromeClient reaches the WebView; the delegate's own
     * callback methods run only if that client calls them.
     */
    @Override
    public void setWebChromeClient(WebChromeDelegate delegate) {
        webView.setWebChromeClient(delegate.getWebChromeClient());
    }

    /**
     * The platform method exists only from API 19, so callers must check the level before reaching
     * this call.
     */
    @Override
    @RequiresApi(api = 19)
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        webView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public WebBackForwardList restoreState(Bundle savedInstanceState) {
        return webView.restoreState(savedInstanceState);
    }

    /**
     * Like pauseTimers, this acts on the layout, parsing and JavaScript timers of all WebViews in
     * the process, not just this one.
     */
    @Override
    public void resumeTimers() {
        webView.resumeTimers();
    }

    @Override
    public WebSettings getSettings() {
        return webView.getSettings();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void pauseTimers() {
        webView.pauseTimers();
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String history) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, history);
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean b) {
        webView.setVerticalScrollbarOverlay(b);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        webView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public WebBackForwardList saveState(Bundle outState) {
        return webView.saveState(outState);
    }

    @Override
    public void setDownloadListener(DownloadListener downloadListener) {
        webView.setDownloadListener(downloadListener);
    }

    @Override
    public void setWebViewClient(WebViewClientDelegate delegate) {
        webView.setWebViewClient(delegate.getWebViewClient());
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }
}
