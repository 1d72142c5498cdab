package com.nhncorp.jrapp.common

import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.binding.AppUpdateBinding
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Asks for the new version of the app (the AR scene needs it): the version button opens the
 * app's store page, close goes back.
 */
class JrAppUpdateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = AppUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.osErrorTextTop.text = getString(R.string.main_update_confirm_messgae)
        binding.btnVersionError.setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                // No app on the device can open the store page.
            }
            finish()
        }
        binding.btnClose.setOnClickListener { finish() }
    }
}
