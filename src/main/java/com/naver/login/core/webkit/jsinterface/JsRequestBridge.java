package com.naver.login.core.webkit.jsinterface;

import android.webkit.JavascriptInterface;

/**
 * JS에서 호출하는 요청 브릿지
 */
public class JsRequestBridge {
    /**
     * @param jsInterfaceName - JavaScript 브릿지 함수 리턴용 인터페이스 이름
     * @param bridgeReturnType - JavaScript 브릿지 함수 리턴 타입
     * @param requestSessionId - JavaScript 브릿지 요청함수 세션 아이디
     * @param functionName - JavaScript 브릿지 함수 이름
     * @param jsonStrParams - JavaScript 브릿지 함수 요청 파라메터(JSON String)
     */
    @JavascriptInterface
    public void request(String jsInterfaceName, int bridgeReturnType, long requestSessionId, String functionName, String jsonStrParams) {}
}
