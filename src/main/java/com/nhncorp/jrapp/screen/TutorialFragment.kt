package com.nhncorp.jrapp.screen

import air.com.nhncorp.jrapp.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.screen.home.MainActivity

/**
 * The first run's tutorial: the child's age is chosen once (the age preset of the settings, all/3/5/7),
 * the home lists reload for it and the tutorial closes; MainActivity then goes on to the home.
 */
class TutorialFragment : AbsJrFragment() {
    override fun getName() = "TUTORIAL"

    companion object {
        /** The age_preset array's ages (JrNaverPref.getAgePresetIndex's order). */
        private val AGES = intArrayOf(0, 3, 5, 7)

        fun newInstance() = TutorialFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_tutorial, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ages = view.findViewById<LinearLayout>(R.id.tutorial_age_layout)
        resources.getStringArray(R.array.age_preset).forEachIndexed { index, label ->
            ages.getChildAt(index)?.let { button ->
                (button as TextView).text = label
                button.setOnClickListener { selectAge(AGES[index]) }
            }
        }
    }

    override fun getButtons(): List<View> =
        view?.findViewById<LinearLayout>(R.id.tutorial_age_layout)?.let { ages -> (0 until ages.childCount).map { ages.getChildAt(it) } }.orEmpty()

    private fun selectAge(age: Int) {
        if (isBusy()) return
        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        JrNaverPref.agePreset = age
        JrNaverPref.agePresetChangedTime = System.currentTimeMillis()
        (activity as? MainActivity)?.selectAgeLimitInTutorial()
        parentFragmentManager.popBackStack()
    }
}
