/*
 * Shows the child-information consent screen and, when the agree button is tapped, sends the
 * agreement request and then opens ChildInputActivity. onViewCreated wires the two buttons and
 * builds the consent text with a bold part. onAgreeClick drives the request through success and
 * failure callbacks. agreedInBG carries a success that arrives while state is saved over to
 * onStart, which finishes the navigation later.
 */
package com.nhncorp.jrapp.screen.setting

import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.res.ResourceIds
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.common.MessageDialog
import com.nhncorp.jrapp.common.ProgressDialog
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.request.PersonalInfoRequestHelper
import com.nhncorp.jrapp.networkConnected
import com.nhncorp.jrapp.report.ReportCode
import com.nhncorp.jrapp.report.ScreenCode
import com.nhncorp.jrapp.screen.AbsJrFragment
import io.reactivex.disposables.CompositeDisposable

class ContractFragment : AbsJrFragment() {
    override fun getName(): String {
        return "CHILD_CONTRACT"
    }

    /**
     * Passed to the request helper so that its work is tied to this fragment's lifetime; onDestroy
     * clears it.
     */
    private val compositeDisposable = CompositeDisposable()

    companion object {
        fun newInstance(): ContractFragment {
            return ContractFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_contract, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes any subscriptions it holds. A request still in flight then stops
        // before its callbacks touch a destroyed fragment, as long as the helper registered them
        // here.
        compositeDisposable.clear()
    }

    override fun onStart() {
        super.onStart()
        // 화면이 보이지 않는 동안 동의가 완료되었으면 다음 화면으로 이동
        if (agreedInBG) {
            // Same navigation as the success callback: open the child input screen, then pop this
            // fragment off the back stack.
            startActivity(Intent(activity, ChildInputActivity::class.java))
            parentFragmentManager.popBackStack()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenCode.CHILD_CONTRACT.sendScreenCode()
        view.findViewById<TextView>(ResourceIds.agreeButton).setOnClickListener(::onAgreeClick)
        view.findViewById<ImageView>(ResourceIds.backButton).setOnClickListener(::onBackClick)
        // Passes the full contract paragraph and its bold substring to UIUtil.setTextWithBold, so
        // that part of the text is emphasised.
        view.findViewById<TextView>(ResourceIds.contractContentText).let {
            val target = resources.getString(R.string.contract_content_3)
            val bold = resources.getString(R.string.contract_content_3_bold)
            it.text = UIUtil.setTextWithBold(target, bold)
        }
    }

    /**
     * Exposes the agree and back buttons to the base class; the cast drops the nullability that
     * view?. introduces.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getButtons(): List<View> = listOf(
        view?.findViewById<View>(ResourceIds.agreeButton),
        view?.findViewById<View>(ResourceIds.backButton),
    ) as List<View>

    private var agreedInBG: Boolean = false // 화면이 보이지 않는 상태에서 성공한 것인지를 기록함

    private fun onAgreeClick(target: View) {
        // Ignores taps while the fragment is not active; in that case no report is sent and no
        // sound is played.
        if (!isActive) return
        if (networkConnected) {
            val activity = requireActivity()
            val progress = ProgressDialog(activity, false).apply {
                setMessage(getString(R.string.child_info_request_agree))
                show()
            }

            // On success, records the promotion agreement as agreed and closes the progress
            // dialog. It then navigates unless the fragment reports saved state; in that case it
            // only sets agreedInBG, so onStart navigates later.
            val onSuccess: () -> Unit = {
                JrNaverPref.instance.updatePromotionAgreementDataAgreed(true)
                progress.dismiss()
                if (!this.getInStateSaved()) {
                    startActivity(Intent(this.activity, ChildInputActivity::class.java))
                    parentFragmentManager.popBackStack()
                } else {
                    this.agreedInBG = true
                }
            }
            // On failure, shows a generic internal-error message whose confirm button has an empty
            // handler, then closes the progress dialog; the user stays on this screen.
            val onFail: () -> Unit = {
                MessageDialog(requireActivity()).apply {
                    setMessage(getString(R.string.error_internal_system))
                    setPositiveButton(getString(R.string.confirm)) { }
                }.show()
                progress.dismiss()
            }

            PersonalInfoRequestHelper.childInfoRequestAgree(compositeDisposable, onSuccess, onFail)
        } else {
            // Without a network connection only the failure popup appears, and only while the
            // fragment still has an activity.
            this@ContractFragment.activity?.let { UIUtil.networkFailPopup(it).show() }
        }
        // The report and touch sound run in both the online and offline branches, before any
        // request result arrives.
        ReportCode.sendReport(ReportCode.CODE_SETTING_CHILD_AGREE)
        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
    }

    private fun onBackClick(target: View) {
        parentFragmentManager.popBackStack()
    }
}
