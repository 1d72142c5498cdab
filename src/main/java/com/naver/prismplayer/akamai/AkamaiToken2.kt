package com.naver.prismplayer.akamai

import java.util.Hashtable
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Akamai edge-authorization tokens: `<token_name>=st=<start>~exp=<end>~acl=<acl>~hmac=<hmac>`, the
 * HMAC-SHA256 (hex key) of the fields, the salt appended, valid for `window_seconds` from now.
 */
internal object AkamaiToken2 {
    /** The token for [attributes]; empty without a key. */
    @JvmStatic
    fun generateToken(attributes: Hashtable<String, String?>): String {
        val key = attributes["key"] ?: return ""
        val start = System.currentTimeMillis() / 1000
        val window = attributes["window_seconds"]?.toLongOrNull() ?: 300L
        val fields = "st=$start~exp=${start + window}~acl=${attributes["acl"] ?: "/*"}"
        val mac = Mac.getInstance("HmacSHA256").apply {
            init(SecretKeySpec(key.chunked(2).map { it.toInt(16).toByte() }.toByteArray(), "HmacSHA256"))
        }
        val hmac = mac.doFinal((fields + (attributes["salt"]?.let { "~salt=$it" } ?: "")).toByteArray())
            .joinToString("") { "%02x".format(it) }
        return "${attributes["token_name"] ?: "__bgda__"}=$fields~hmac=$hmac"
    }
}
