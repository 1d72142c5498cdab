/*
 * Forwards a deep-link URI to MainActivity when its scheme starts with "http" or "jrnaverphone",
 * then closes itself.
 */
package com.nhncorp.jrapp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.nhncorp.jrapp.screen.home.MainActivity

class SchemeActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val firstParam = intent?.data
        // A prefix match, so "https" also passes; a null URI or any other scheme skips the launch.
        firstParam?.let { uri ->
            if (uri.scheme?.startsWith(DEEP_LINK_SCHEME_HTTP) == true ||
                uri.scheme?.startsWith(DEEP_LINK_SCHEME_JRNAVER) == true
            ) firstParam else null
        }?.let { startUri ->
            Intent(this, MainActivity::class.java).also {
                it.data = startUri
                // With SINGLE_TOP, an existing MainActivity is reused and receives the URI through
                // onNewIntent.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }.run {
                startActivity(this)
            }
        }

        // Runs whether or not a launch happened.
        finish()
    }

    fun doNothing() {}

}
