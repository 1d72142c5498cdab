// Stand-in for the URL-signing library the player SDK calls (security.hmac.url.sign.MacCreator),
// which no registry serves: signs a url with HMAC-SHA1 of the key, adding a timestamp and the
// signature as query parameters.
package security.hmac.url.sign

import android.net.Uri
import android.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object MacCreator {
    @JvmStatic
    fun createKey(key: String): Mac =
        Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA1")) }

    @JvmStatic
    fun encrypt(mac: Mac, url: String): String {
        val timestamp = System.currentTimeMillis().toString()
        val signature = synchronized(mac) { mac.doFinal((url + timestamp).toByteArray()) }
        return Uri.parse(url).buildUpon()
            .appendQueryParameter("ts", timestamp)
            .appendQueryParameter("sig", Base64.encodeToString(signature, Base64.URL_SAFE or Base64.NO_WRAP))
            .build().toString()
    }
}
