package com.naver.prismplayer.audio.effect

abstract class AudioEffectParams @JvmOverloads constructor(
    val chain: AudioEffectParams? = null
) {
    // Walks this params and its chain, returning the first one of the requested type.
    @Suppress("UNCHECKED_CAST")
    fun <T : AudioEffectParams> findOfType(targetClazz: Class<T>): T? {
        var params: AudioEffectParams? = this
        while (params != null) {
            if (targetClazz.isInstance(params)) {
                // isInstance above has already confirmed the type, so this unchecked cast always
                // succeeds.
                return params as T
            }
            params = params.chain
        }
        return null
    }
}
