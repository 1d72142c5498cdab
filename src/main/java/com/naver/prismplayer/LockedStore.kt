/*
 * Wraps a string key-value map so that values, and by default keys, are stored encrypted with an
 * AES key and Base64-encoded, then decrypted when read back. The companion's encrypt and decrypt
 * extensions share a lazily built secret array that holds the cipher transformation, key and IV
 * from NativeSupport. If encryption fails, the plain string is stored instead. Decrypt only
 * touches strings with the marker prefix, so plain entries come back unchanged.
 */
package com.naver.prismplayer

import android.util.Base64
import com.naver.prismplayer.nativesupport.NativeSupport
import com.naver.prismplayer.playback.AppComponent
import com.naver.prismplayer.util.KeyValueMap
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal class LockedStore(private val baseMap: KeyValueMap<String, String>, val encryptKey: Boolean = true) : KeyValueMap<String, String> {

    override fun get(key: String): String? {
        // Encrypting the lookup key again finds the stored entry because the key and IV never
        // change between calls.
        return baseMap[if (encryptKey) key.encrypt() else key]?.let {
            it.decrypt()
        }
    }

    override fun clear() {
        baseMap.clear()
    }

    override fun put(key: String, value: String?) {
        // A null value goes to the base map as null, without being encrypted.
        baseMap.put(if (encryptKey) key.encrypt() else key, value?.let {
            it.encrypt()
        })
    }

    /**
     * Keys are decrypted only when encryptKey is set. Values are always run through decrypt, which
     * leaves unprefixed ones as they are.
     */
    override val entries: List<Pair<String, String>>
        get() = baseMap.entries.map { (if (encryptKey) it.first.decrypt() else it.first) to it.second.decrypt() }

    companion object {

        // encrypted values carry the "@@@" prefix
        internal fun String.encrypt(): String {
            return runCatching {
                Cipher
                        .getInstance(secret[0])
                        .apply {
                            val key = SecretKeySpec(secret[1].toByteArray(), "AES")
                            init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(secret[2].toByteArray()))
                        }
                        .run {
                            "@@@" + Base64.encodeToString(doFinal(this@encrypt.toByteArray()), Base64.DEFAULT)
                        }
            }.getOrNull() ?: this
        }

        internal fun String.decrypt(): String {
            // Strings without the prefix were either never encrypted or failed to encrypt, so they
            // are returned as they are.
            if (!startsWith("@@@")) return this

            // substring(3) drops the three-character prefix before Base64 decoding. Any failure,
            // such as bad padding, returns the input unchanged.
            return runCatching {
                Cipher
                        .getInstance(secret[0])
                        .apply {
                            val key = SecretKeySpec(secret[1].toByteArray(), "AES")
                            init(Cipher.DECRYPT_MODE, key, IvParameterSpec(secret[2].toByteArray()))
                        }
                        .doFinal(Base64.decode(substring(3), Base64.DEFAULT))
                        .run {
                            // Decodes as UTF-8, the same charset toByteArray() used when
                            // encrypting.
                            String(this)
                        }
            }.getOrNull() ?: this
        }

        // cipher transformation, key and IV provided by native code
        private val secret: Array<String> by lazy {
            val context = AppComponent.getInstance().application
            // requireNoNulls throws if any native key is missing. Inside encrypt or decrypt,
            // runCatching catches that exception, so the strings pass through unencrypted and the
            // next access tries to build the array again.
            arrayOf(
                    NativeSupport.getKey(context, 7),
                    NativeSupport.getKey(context, 8),
                    NativeSupport.getKey(context, 9)).requireNoNulls()
        }
    }
}
