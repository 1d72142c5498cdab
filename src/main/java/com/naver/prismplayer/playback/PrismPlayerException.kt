/*
 * Defines the player's error type and the factories that wrap any throwable into it with an error
 * category, a user-facing string resource and a short generated code. Each code is a prefix
 * followed by three characters drawn from one shared shuffled alphabet. The prefix is the type's
 * code, a preferred PlayInfo code, or a primary character set after construction. send builds a
 * text report headed by that code from the throwables that toList() yields, and hands it to
 * ErrorReport together with shortCode(), at most once per instance.
 */
package com.naver.prismplayer.playback

import android.util.Log
import androidx.annotation.StringRes
import com.google.android.exoplayer2.ExoPlaybackException
import com.naver.prismplayer.PlayerConstants
import com.naver.prismplayer.api.HttpException
import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.report.ErrorReport

open class PrismPlayerException(
        val type: ErrorType,
        message: String? = null,
        cause: Throwable? = null,
        @StringRes val errorStringRes: Int = PlayerConstants.ErrorStringRes.DEFAULT,
        preferredErrorCode: String? = null
) : Exception(message, cause) {
    // 지정되면 이 문자를 앞에 붙인 새 코드로 generatedCode를 바꿉니다.
    var primaryCode: Char? = null
        set(value) {
            field = value
            if (value != null) {
                // The setter runs only on assignment after construction, so it replaces whatever
                // code the constructor chose, for example 'S' followed by three random characters;
                // assigning null keeps the previous code.
                generatedCode = value + generateCode(3)
            }
        }
    /**
     * A given preferredErrorCode is used unchanged; otherwise three random characters are appended
     * to the type's code.
     */
    var generatedCode: String = preferredErrorCode ?: (type.code() + generateCode(3))
        private set
    /**
     * Guards send so that repeated calls report only once.
     */
    private var sent: Boolean = false

    fun send(prismPlayer: Player2, tag: String) {
        if (!sent) {
            // The flag is set before the report is built, so a later call is ignored even if
            // building or sending this one throws.
            sent = true
            val errorList = toList()
            // The report has an ErrorCode line, then for each throwable a separator, the class
            // name, the message when it is non-null, and the stack trace.
            val reason = StringBuilder().apply {
                append("ErrorCode=$generatedCode").append('\n')
                errorList.forEach {
                    append("----").append('\n')
                    append(it.javaClass.name).append('\n')
                    it.message?.run {
                        append(this).append('\n')
                    }
                    append(Log.getStackTraceString(it)).append('\n')
                }
            }.toString()
            // shortCode() abbreviates the underlying cause rather than repeating the generated
            // code.
            ErrorReport(prismPlayer, shortCode(), reason, tag)
        }
    }

    override fun toString(): String {
        return this::class.java.simpleName + "('${generatedCode}') `$message`"
    }

    companion object Factory {
        /**
         * Holds 36 characters, digits then uppercase letters, and is reordered in place by every
         * generateCode call.
         */
        private val seedChars: ArrayList<Char> = arrayListOf<Char>().apply {
            addAll('0'..'9')
            addAll('A'..'Z')
        }

        /**
         * Synchronized because the shared list is shuffled and then read, and concurrent calls
         * could otherwise read it mid-shuffle. It takes the first length entries, so characters
         * never repeat within one code, and length cannot exceed 36.
         */
        @Synchronized
        private fun generateCode(length: Int): String {
            seedChars.shuffle()
            return StringBuilder().apply {
                repeat(length) {
                    append(seedChars[it])
                }
            }.toString()
        }

        @JvmStatic
        fun loadException(e: Throwable): PrismPlayerException = run {
            // An existing PrismPlayerException is returned as is and keeps its type and code,
            // while HTTP failures get the network string and an "HTTP code message" text.
            when (e) {
                is PrismPlayerException -> e
                is HttpException -> PrismPlayerException(ErrorType.LOAD, "HTTP ${e.code} ${e.message}", e, PlayerConstants.ErrorStringRes.NETWORK)
                else -> PrismPlayerException(ErrorType.LOAD, e.message, e, PlayerConstants.ErrorStringRes.DEFAULT)
            }
        }

        @JvmStatic
        fun liveException(e: Throwable): PrismPlayerException = run {
            // This mirrors loadException with the LIVE type, except that other errors get the
            // fixed message "LIVE error" instead of their own.
            when (e) {
                is PrismPlayerException -> e
                is HttpException -> PrismPlayerException(ErrorType.LIVE, "HTTP ${e.code} ${e.message}", e, PlayerConstants.ErrorStringRes.NETWORK)
                else -> PrismPlayerException(ErrorType.LIVE, "LIVE error", e, PlayerConstants.ErrorStringRes.DEFAULT)
            }
        }

        @JvmStatic
        @JvmOverloads
        fun adException(message: String, e: Throwable? = null): PrismPlayerException = run {
            PrismPlayerException(ErrorType.AD, message, e)
        }

        @JvmStatic
        fun developException(message: String): PrismPlayerException = run {
            PrismPlayerException(ErrorType.DEV, message)
        }

        @JvmStatic
        fun playerException(e: Throwable): PrismPlayerException {
            // With no ExoPlaybackException in the cause chain the value defaults to 2, which maps to null and keeps
            // the type-based code.
            val primaryCode: Char? = when (e.unwrapExoException()?.type ?: 2) {
                // An ExoPlaybackException of type 0 maps to 'S' and type 1 to 'R', and all other
                // types give null.
                0 -> 'S'
                1 -> 'R'
                else -> null
            }
            return PrismPlayerException(ErrorType.PLAYER, e.message, e, PlayerConstants.ErrorStringRes.PLAYER)
                .also {
                    // The value is assigned after construction so that the setter rewrites
                    // generatedCode, and a null leaves the type-based code in place.
                    it.primaryCode = primaryCode
                }
        }

        /**
         * 에러를 생성합니다.
         *
         * @param type      에러가 신호된 부분을 나타냅니다.
         * @param message   에러 메시지
         */
        @JvmStatic
        fun create(type: ErrorType, message: String): PrismPlayerException = run {
            // The network string is used whatever type is passed.
            PrismPlayerException(type, message, errorStringRes = PlayerConstants.ErrorStringRes.NETWORK)
        }

        /**
         * PlayInfo에서 발생한 에러를 생성합니다.
         *
         * @param code PlayInfo 코드
         */
        @JvmStatic
        fun playInfoException(code: String): PrismPlayerException = run {
            val playInfo = PlayInfo.find(code)
            // A known code wraps a PlayInfoException and takes the PlayInfo's own error code; an
            // unknown code gets a generic message, the PLAY_INFO string and a type-based code.
            if (playInfo != null) {
                val error = PlayInfoException(playInfo)
                PrismPlayerException(ErrorType.LOAD, error.message, error, preferredErrorCode = playInfo.errorCode())
            } else {
                PrismPlayerException(ErrorType.LOAD, "PlayInfo '$code'", errorStringRes = PlayerConstants.ErrorStringRes.PLAY_INFO)
            }
        }

        /**
         * Recurses down the cause chain and returns the first ExoPlaybackException, or null when
         * none is found.
         */
        private fun Throwable.unwrapExoException(): ExoPlaybackException? {
            return when {
                this is ExoPlaybackException -> this
                cause != null -> cause!!.unwrapExoException()
                else -> null
            }
        }
    }
}
