package com.nhncorp.jrapp.screen

/**
 * 목록 화면의 부모. activity 가 창 포커스와 목록 갱신을 전달한다.
 */
abstract class BaseScreenFragment : AbsJrFragment() {
    var lastInteractionTime: Long = 0L

    open fun updateContents() {}

    open fun onWindowFocused() {}
}
