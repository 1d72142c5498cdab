/*
 * Wraps an optional keybox object created by reflection from a class name that NativeSupport
 * supplies. It exposes the object's decrypt and release through Method handles that are looked up
 * lazily. If the class cannot be loaded or constructed, keybox is null, an error is logged,
 * decrypt returns null, and release does nothing.
 */
package com.naver.prismplayer.akamai

import android.content.Context
import com.naver.prismplayer.ContextHolder
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.nativesupport.NativeSupport
import java.lang.reflect.Method

// The secure keybox implementation is optional and is loaded by reflection.
internal class KeyBox2(context: Context) {
    companion object {
        /**
         * The setter stores the value, then calls a static setDebug on the same class; runCatching
         * swallows any failure, so the flag can be set even without the class.
         */
        var debug: Boolean = false
            set(value) {
                field = value
                runCatching {
                    Class.forName(NativeSupport.getKey(ContextHolder.context, 12))
                        .getMethod("setDebug", Boolean::class.java)
                        .invoke(null, value)
                }
            }
    }

    /**
     * Construction takes the Context plus a second string from NativeSupport; any Exception during
     * lookup or construction leaves keybox null.
     */
    private val keybox: Any? = try {
        val clazz = Class.forName(NativeSupport.getKey(context, 12))
        clazz.getConstructor(Context::class.java, String::class.java)
            .newInstance(context, NativeSupport.getKey(context, 13))
    } catch (ignored: Exception) {
        Logger.e("KeyBox", "`prismplayer-secure-keybox` not implemented")
        null
    }
    /**
     * Long::class.java is the primitive long type, so the reflected signature is (byte[], long,
     * byte[], long).
     */
    private val decryptMethod: Method? by lazy {
        val byteArray = ByteArray::class.java
        keybox?.javaClass?.getMethod(
            "decrypt",
            byteArray, Long::class.java,
            byteArray, Long::class.java
        )
    }
    private val releaseMethod: Method? by lazy {
        keybox?.javaClass?.getMethod("release")
    }

    fun decrypt(
        encKey: ByteArray,
        encKeyLength: Long,
        contentKey: ByteArray,
        contentKeyLength: Long
    ): ByteArray? {
        // The as? cast gives null when the result is not a ByteArray, as well as when keybox is
        // null.
        return keybox?.let {
            decryptMethod?.invoke(
                it, encKey, encKeyLength, contentKey, contentKeyLength
            ) as? ByteArray
        }
    }

    fun release() {
        keybox?.let {
            releaseMethod?.invoke(it)
        }
    }
}
