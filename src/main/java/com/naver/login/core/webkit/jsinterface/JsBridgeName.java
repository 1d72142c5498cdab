package com.naver.login.core.webkit.jsinterface;

/**
 * WebView에 등록될 JSBridge 클래스의 이름을 저장
 */
public @interface JsBridgeName {
    /**
     * @return JS에서 사용할 브릿지 이름
     */
    String name();
}
