package com.nhncorp.jrapp.screen.setting

import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.binding.ActivitySettingBinding
import android.os.Bundle
import com.nhncorp.jrapp.screen.AbsJrActivity

/**
 * Settings screen, opened past the parent lock: holds SettingFragment, which adds the child info,
 * contract and licence pages over itself in the same frame.
 */
class SettingActivity : AbsJrActivity() {

    override val soundReadyOnCreate: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivitySettingBinding.inflate(layoutInflater).root)
        if (savedInstanceState == null) {
            val fragment = SettingFragment()
            supportFragmentManager.beginTransaction().add(R.id.frame, fragment, fragment.getName()).commit()
        }
    }
}
