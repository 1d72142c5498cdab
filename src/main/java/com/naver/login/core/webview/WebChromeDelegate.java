/*
 * Lists the chrome events a screen can handle (custom video views, progress, titles, new windows),
 * with getWebChromeClient supplying the platform client that WebViewWrapper.setWebChromeClient
 * installs.
 */
package com.naver.login.core.webview;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface WebChromeDelegate {

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    View getVideoLoadingProgressView();

    void onProgressChanged(WebView view, int newProgress);

    void onReceivedTitle(WebView view, String title);

    boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);

    WebChromeClient getWebChromeClient();
}
