// Stand-in for the app's native key holder KeyUtil (JNI in the original, its values hidden from a
// reader): no value is written in. The HMAC key and the geo URL come from settings (system properties
// jrapp.hmac.key and jrapp.geo.url, empty when unset; the geo URL is the "geo" path of the server set by
// "jrapp.server" when only that is set); underAgeFromJNI answers from the account the login
// stand-in holds (under 14 by its birthday).
package com.nhncorp.jrapp.etc

import com.nhn.android.login.NLoginManager
import com.nhncorp.jrapp.api.ServerHosts
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object KeyUtil {
    private const val ADULT_AGE = 14

    @JvmStatic
    fun keyHmac(): String = System.getProperty("jrapp.hmac.key").orEmpty()

    @JvmStatic
    fun geoUrl(): String = System.getProperty("jrapp.geo.url") ?: ServerHosts.of("", "geo")

    @JvmStatic
    fun underAgeFromJNI(privateSign: String): Boolean {
        val account = NLoginManager.getLoginAccountInfo() ?: return false
        if (account.mPrivateSign != privateSign) return false
        val birthday = runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(account.mBirthday) }.getOrNull()
            ?: return false
        val born = Calendar.getInstance().apply { time = birthday }
        val today = Calendar.getInstance()
        var age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR)
        if (today.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) age--
        return age < ADULT_AGE
    }
}
