package com.nhncorp.jrapp.screen.message

// 스크린 메시지 코드

private val WHAT_ON_ERROR = 1

private val WHAT_ON_INTENSITY = 2

private val WHAT_ON_SEARCH = 3

private val WHAT_ON_START = 4

private val WHAT_ON_STOP = 5

/**
 * Codes 1 to 6 must stay distinct, or two screen messages could not be told apart.
 */
private val WHAT_RESULT = 6

/** 녹음 종료 */
val whatOnStop: Int
   get() = WHAT_ON_STOP

/** 입력 음성 강도 */
val whatOnIntensity: Int
   get() = WHAT_ON_INTENSITY

/** 녹음 분석중 */
val whatOnSearch: Int
   get() = WHAT_ON_SEARCH

/** 오류 */
val whatOnError: Int
   get() = WHAT_ON_ERROR

/** 결과 전송 */
val whatResult: Int
   get() = WHAT_RESULT

/** 녹음 시작 */
val whatOnStart: Int
   get() = WHAT_ON_START
