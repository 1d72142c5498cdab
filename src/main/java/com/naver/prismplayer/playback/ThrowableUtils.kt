/*
 * Extension helpers that walk a throwable's cause chain and condense an error into a short code
 * for reports. findCause starts at the receiver and follows each cause until the predicate
 * matches, and anyCause only tests whether such a match exists. shortCode skips wrapper layers and
 * maps the underlying throwable to an abbreviation.
 */
package com.naver.prismplayer.playback

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ParserException
import com.google.android.exoplayer2.audio.AudioProcessor
import com.google.android.exoplayer2.decoder.DecoderException
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.naver.prismplayer.api.HttpException
import java.io.IOException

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
    while (cause is PrismPlayerException || cause is ExoPlaybackException) {
        cause = cause?.cause
    }
    // If the chain holds only wrappers, the receiver itself is used, so a PrismPlayerException
    // without a cause falls to the else branch and becomes "PPE".
    cause = cause ?: this
    // Branches are tested top to bottom, so InvalidResponseCodeException, itself an IOException,
    // must stay above the IOException case.
    return when (cause) {
        is PlayInfoException -> "PI${cause.playInfo.code}"
        is IllegalStateException -> "ISE"
        is BehindLiveWindowException -> "BLWE"
        is HttpException -> "H${cause.code}"
        is HttpDataSource.InvalidResponseCodeException -> "H${cause.responseCode}"
        is UnsupportedOperationException -> "UOE"
        is AudioProcessor.UnhandledAudioFormatException -> "UFE"
        is DecoderException -> "ADE"
        is IOException -> "IOE"
        is NullPointerException -> "NPE"
        is ParserException -> "PE"
        else -> {
            val simpleName = cause::class.java.simpleName
            // Uppercase letters are kept, so ClassCastException becomes "CCE", while a name
            // without "Exception", such as OutOfMemoryError, is returned whole.
            if (simpleName.contains("Exception")) {
                simpleName.filter(Char::isUpperCase)
            } else {
                simpleName
            }
        }
    }
}
