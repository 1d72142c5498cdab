/*
 * Shows the agreement page in a WebView with the error layout hidden, and turns its buttons into a
 * result for the caller. Confirm posts the agreement through ThirdPartyAgreementManager and only
 * on success sets RESULT_OK and finishes; on failure a network popup shows and the screen stays
 * open. Cancel and back finish without a result, and the login button hands off to the login
 * screen through the same manager.
 */
package com.nhncorp.jrapp.screen.home

import air.com.nhncorp.jrapp.R
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.nhncorp.jrapp.api.ServerHosts
import com.nhncorp.jrapp.common.ThirdPartyAgreementManager
import com.nhncorp.jrapp.common.UIUtil

/**
 * The third-party data agreement page (started by ThirdPartyAgreementManager under request code
 * 9999): confirm posts the agreement and returns RESULT_OK, cancel and back return without it.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        findViewById<View>(R.id.layout_error).visibility = View.GONE
        findViewById<WebView>(R.id.webView).loadUrl(URL_AGREEMENT)

        findViewById<View>(R.id.dialog_test_view).setOnClickListener {
            ThirdPartyAgreementManager.postThirdPartyAgreement({
                setResult(RESULT_OK)
                finish()
            }, { UIUtil.networkFailPopup(this).show() })
        }
        // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
        findViewById<View>(R.id.dialog_negative_view).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_back_view).setOnClickListener { finish() }
        findViewById<View>(R.id.dialog_login_view).setOnClickListener {
            ThirdPartyAgreementManager.startLoginActivityForResult(this)
        }
    }

    companion object {
        private val URL_AGREEMENT = ServerHosts.of("https://kids.example/agreement", "agreement")
    }
}
