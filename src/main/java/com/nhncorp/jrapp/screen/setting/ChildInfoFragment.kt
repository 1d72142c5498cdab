/*
 * Shows the child's saved name, gender and birthday, read from ChildInfoData. Back pops this page
 * off the parent fragment manager, and edit opens ChildInputActivity. The values are written in
 * onResume rather than onViewCreated, so coming back from the edit screen shows whatever was saved
 * there.
 */
package com.nhncorp.jrapp.screen.setting

import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.binding.FragmentChildInfoBinding
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.data.ChildInfoData
import com.nhncorp.jrapp.screen.AbsJrFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shows the saved child information; edit opens ChildInputActivity, and the page shows the new
 * values when it comes back.
 */
class ChildInfoFragment : AbsJrFragment() {
    private lateinit var viewBinding: FragmentChildInfoBinding

    companion object {
        fun newInstance() = ChildInfoFragment()
    }

    override fun getName() = "CHILD_INFO"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentChildInfoBinding.inflate(inflater, container, false).also { viewBinding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.btnBack.setOnClickListener {
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
            // Returns to the page below in the same stack instead of finishing the activity.
            parentFragmentManager.popBackStack()
        }
        viewBinding.btnEdit.setOnClickListener {
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
            startActivity(Intent(activity, ChildInputActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        viewBinding.textNameView.text = ChildInfoData.namePrefed
        // A gender other than GENDER_M or GENDER_F, including none saved, shows an empty text.
        viewBinding.textGenderView.text = when (ChildInfoData.genderPrefed) {
            ChildInfoData.GENDER_M -> getString(R.string.child_gender_male)
            ChildInfoData.GENDER_F -> getString(R.string.child_gender_female)
            else -> ""
        }
        // The birthday is epoch milliseconds formatted as year.month.day with zero padding; with
        // no birthday saved the text is set to null and shows empty.
        viewBinding.textDateView.text =
            ChildInfoData.birthdayPrefed?.let { SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(it)) }
    }

    override fun getButtons(): List<View> = listOf(viewBinding.btnBack, viewBinding.btnEdit)
}
