/*
 * Hosts LockCharacterFragment in the frame of the lock character layout.
 */
package com.nhncorp.jrapp.screen.setting

import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.binding.LockCharacterBinding
import android.os.Bundle
import com.nhncorp.jrapp.screen.AbsJrActivity

/**
 * Character lock screen: holds LockCharacterFragment, which sets RESULT_OK once a lock changed.
 */
class LockCharacterActivity : AbsJrActivity() {

    override val soundReadyOnCreate: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LockCharacterBinding.inflate(layoutInflater).root)
        // Only the first creation adds the fragment; after recreation the fragment manager
        // restores the one already added, so no second copy stacks up.
        if (savedInstanceState == null) {
            val fragment = LockCharacterFragment()
            supportFragmentManager.beginTransaction().add(R.id.frame, fragment, fragment.getName()).commit()
        }
    }
}
