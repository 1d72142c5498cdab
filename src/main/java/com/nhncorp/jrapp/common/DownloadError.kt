package com.nhncorp.jrapp.common

/**
 * 다운로드 실패 원인. DownloadException 에 담겨 다이얼로그로 전달된다.
 */
enum class DownloadError {
    NETWORK_FAIL,
    NOT_ENOUGH_STORAGE,
    UNKNOWN
}
