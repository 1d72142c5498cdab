package com.naver.prismplayer.util

/**
 * 빈 [Cancelable] 객체
 */
private val EMPTY_CANCELABLE = object : Cancelable {
    override fun cancel() {
        // Nothing to do
    }
}

fun emptyCancellable(): Cancelable = EMPTY_CANCELABLE

/**
 * 블럭 실행 중 발생하는 에러를 잡는다.
 *
 * @param block 실행 블럭
 */
inline fun <R> runCatching(block: () -> R): R? = try {
    block.invoke()
} catch (t: Throwable) {
    null
}
