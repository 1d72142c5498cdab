/*
 * Mirrors the WebView methods the login screens use so a different WebView can sit behind it;
 * DefaultWebViewWrapper forwards each call to a platform WebView.
 */
package com.naver.login.core.webview;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;

import java.util.Map;

/**
 * 교체 가능한 WebView를 관리하기 위한 Wrapper
 */
public interface WebViewWrapper {
    void removeAllViews();

    void setLayerType(int layerTypeSoftware, Paint paint);

    void setHorizontalScrollbarOverlay(boolean b);

    boolean canGoBack();

    void clearHistory();

    void addJavascriptInterface(Object object, String name);

    void destroy();

    /**
     * Takes a delegate rather than a platform client; the implementation installs the client from
     * getWebChromeClient, as setWebViewClient does with getWebViewClient.
     */
    void setWebChromeClient(WebChromeDelegate delegate);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    WebBackForwardList restoreState(Bundle savedInstanceState);

    void resumeTimers();

    WebSettings getSettings();

    String getUrl();

    /**
     * Returns the view to place on screen, which in DefaultWebViewWrapper is the wrapped WebView
     * itself.
     */
    View getView();

    void goBack();

    void pauseTimers();

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String history);

    void goForward();

    boolean canGoForward();

    void setVerticalScrollbarOverlay(boolean b);

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    WebBackForwardList saveState(Bundle outState);

    void setDownloadListener(DownloadListener downloadListener);

    void setWebViewClient(WebViewClientDelegate delegate);

    void onPause();

    void onResume();

    void reload();

    void stopLoading();
}
