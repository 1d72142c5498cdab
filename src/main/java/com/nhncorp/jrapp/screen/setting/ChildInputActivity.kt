package com.nhncorp.jrapp.screen.setting

import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.binding.ActivityChildInputBinding
import android.os.Bundle
import com.nhncorp.jrapp.screen.AbsJrActivity

/**
 * Entry and edit of the child's name, gender and birthday: holds ChildEditFragment, which
 * finishes this activity once the server has the new information.
 */
class ChildInputActivity : AbsJrActivity() {

    override val soundReadyOnCreate: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityChildInputBinding.inflate(layoutInflater).root)
        if (savedInstanceState == null) {
            val fragment = ChildEditFragment.newInstance()
            supportFragmentManager.beginTransaction().add(R.id.root_layout, fragment, fragment.getName()).commit()
        }
    }
}
