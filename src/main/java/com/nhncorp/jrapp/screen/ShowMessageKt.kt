package com.nhncorp.jrapp.screen

/**
 * 화면 아래의 토스트 뷰로 메시지를 잠시 보인다.
 */
fun AbsJrActivity.showMessage(message: String) = showToastView(message)
