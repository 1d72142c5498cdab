package com.nhncorp.jrapp.common

/**
 * 내려받는 파일의 종류와 저장할 때 붙이는 확장자.
 */
enum class FileType(val extension: String) {
    PNG("png"),
    MP3("mp3")
}
