/*
 * Displays the open-source notice screen. onViewCreated sends its screen code, fills the text view
 * from text/opensource.txt via UIUtil.loadText and hooks up the back button. That back button is
 * the only button exposed through getButtons.
 */
package com.nhncorp.jrapp.screen.setting

import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.res.ResourceIds
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.report.ReportCode
import com.nhncorp.jrapp.report.ScreenCode
import com.nhncorp.jrapp.screen.AbsJrFragment

class OpensourceFragment : AbsJrFragment() {
    override fun getName() = "OPENSOURCE"

    companion object {
        fun newInstance() : OpensourceFragment {
            return OpensourceFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_opensource, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenCode.OPENSOURCE.sendScreenCode()
        view.findViewById<ImageView>(ResourceIds.backButton).setOnClickListener(::onBackClick)
        // The text is loaded each time the view is created; nothing here caches it.
        view.findViewById<TextView>(ResourceIds.opensourceText).text = UIUtil.loadText("text/opensource.txt")
    }

    @Suppress("UNCHECKED_CAST")
    override fun getButtons(): List<View> = listOf(view?.findViewById<View>(ResourceIds.backButton)) as List<View>

    private fun onBackClick(target: View) {
        // fragmentManager is nullable here, so when the fragment is detached the pop is skipped
        // while the back report on the next line is still sent.
        fragmentManager?.popBackStack()
        ReportCode.sendReport(ReportCode.CODE_SETTING_OPENSOURCE_BACK)
    }
}
