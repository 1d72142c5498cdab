package com.naver.prismplayer.playback

import com.naver.android.exoplayer2.a1.l
import com.naver.android.exoplayer2.a1.p
import com.naver.android.exoplayer2.h1.e0.e
import com.naver.android.exoplayer2.k0
import com.naver.android.exoplayer2.source.q
import com.naver.android.exoplayer2.x
import com.naver.prismplayer.api.HttpException
import java.io.IOException

/**
 * The receiver itself is tested first.
 */
fun Throwable.anyCause(block: (Throwable) -> Boolean): Boolean {
    return findCause(block) != null
}

fun Throwable.findCause(block: (Throwable) -> Boolean): Throwable? {
    var exception: Throwable? = this
    while (exception != null) {
        if (block(exception)) {
            return exception
        }
        exception = exception.cause
    }
    return null
}

fun Throwable.shortCode(): String {
    // 래핑된 예외를 건너뛰고 원인 예외를 찾습니다.
    var cause: Throwable? = this
    // If the whole chain is wrappers, this ends at null and falls back to the receiver.
    while (cause is PrismPlayerException || cause is x) {
        cause = cause?.cause
    }
    cause = cause ?: this
    // The first matching branch wins, so a listed subclass of IOException keeps its own code.
    return when (cause) {
        is PlayInfoException -> "PI${cause.playInfo.code}"
        is IllegalStateException -> "ISE"
        is q -> "BLWE"
        is HttpException -> "H${cause.code}"
        is e -> "H${cause.O6}"
        is UnsupportedOperationException -> "UOE"
        is p.a -> "UFE"
        is l -> "ADE"
        is IOException -> "IOE"
        is NullPointerException -> "NPE"
        is k0 -> "PE"
        else -> {
            val simpleName = cause::class.java.simpleName
            if (simpleName.contains("Exception")) {
                // For example SocketTimeoutException gives "STE"; names without "Exception" are
                // kept whole.
                simpleName.filter(Char::isUpperCase)
            } else {
                simpleName
            }
        }
    }
}
