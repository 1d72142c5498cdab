package com.naver.login.core.webkit.jsinterface;

/**
 * JS에서 Java 함수를 호출하기위한 Interface 작성용 Marker (Interface)
 */
public interface JsInterfaceMarker {
}
