package com.naver.prismplayer.log

import android.content.Context

/**
 * 버전명을 Nelo 에서 사용할 수 있는 형태로 변환한다.
 */
fun String.toNeloCompatibleVersionName(context: Context): String {
    var versionName = this
    var suffix = ""

    if (context.packageName.startsWith("com.naver.prismplayer.")) {
        // prismplayer 패키지인 경우 버전명 뒤에 ".DEV" 를 붙인다.
        versionName = versionName.split('.').drop(2).joinToString(".")
        suffix = ".DEV"
    }

    // 허용되지 않는 문자는 '.' 으로 치환한다.
    return StringBuilder().apply {
        // Characters other than digits are replaced with '.', so the length never changes.
        versionName.forEach {
            if (it.isDigit()) {
                append(it)
            } else {
                append('.')
            }
        }
    }.toString() + suffix
}
