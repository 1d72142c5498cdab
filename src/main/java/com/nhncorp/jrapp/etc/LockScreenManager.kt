/*
 * Runs a three-digit unlock pad. show() picks three distinct random pad positions and spells them
 * out as words. Pad taps fill the input slots in order, and a delayed check either releases the
 * lock on an exact ordered match or clears the input and shows a message on a mismatch. Values are
 * stored as pad indices, so index 9 stands for the 0 key in the pad, drawable and word tables
 * alike.
 */
package com.nhncorp.jrapp.etc

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import air.com.nhncorp.jrapp.R
import com.nhncorp.jrapp.getString
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.report.ReportCode
import com.nhncorp.jrapp.screen.LockScreenActivity
import com.nhncorp.jrapp.screen.showMessage
import java.security.SecureRandom

class LockScreenManager(
    val lockView: View,
    val onRelease: () -> Unit
) {
    /**
     * Target and entered values, each a pad index 0..9; null marks a slot not yet generated or
     * entered.
     */
    private val lockNumbs = arrayOfNulls<Int>(3)
    private val inputNumbs = arrayOfNulls<Int>(3)
    private val numbPadViews: Array<View>
    private val inputNumbViews: Array<ImageView>
    /**
     * Does nothing while a slot is still empty; it is posted on lockView so that onClear and later
     * presses can cancel it.
     */
    private val checkRunnable = Runnable {
        // 입력 확인.
        val isUnlock = this@LockScreenManager.checkUnlock()
        if (isUnlock != null) {
            if (isUnlock) {
                onRelease()
            } else {
                onClear()
                (lockView.context as? LockScreenActivity)?.run {
                    this.showMessage(getString(R.string.lock_screen_wrong_number_message))
                }
            }
        }
    }

    init {
        // lock screen의 view 초기화.
        val numbPadResIds = arrayOf(
            R.id.pad_1_view,
            R.id.pad_2_view,
            R.id.pad_3_view,
            R.id.pad_4_view,
            R.id.pad_5_view,
            R.id.pad_6_view,
            R.id.pad_7_view,
            R.id.pad_8_view,
            R.id.pad_9_view,
            R.id.pad_0_view
        )
        // The order here must match NUM_DRAWABLE_IDS and NUM_STRINGS, because a pad's position in
        // this array is the value that gets stored.
        numbPadViews = Array(numbPadResIds.size) {
            lockView.findViewById<ImageView>(numbPadResIds[it])
        }
        val inputNumGIds = arrayOf(
            R.id.first_numb_view,
            R.id.second_numb_view,
            R.id.third_numb_view
        )

        inputNumbViews = Array(inputNumGIds.size) {
            lockView.findViewById<ImageView>(inputNumGIds[it])
        }

        // 클릭시 선택된 숫자로 판별.
        numbPadViews.forEach {
            it.setOnClickListener {
                // Passes the pad's position, not its digit: tapping pad_0_view gives 9.
                onPressed(numbPadViews.indexOf(it))
                SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
                ReportCode.report(ReportCode.CODE_PARENTLOCK_NUMBER)
            }
        }

        // 초기화.
        val clearButton = lockView.findViewById<ImageView>(R.id.clear_numb_view).apply {
           setOnClickListener {
                onClear()
                SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_DELETE)
                ReportCode.report(ReportCode.CODE_PARENTLOCK_CLEAR)
            }
        }
        // 터지 영역 확장.
        UIUtil.adjustButtonTouchZone(lockView, *arrayOf<View>(clearButton))
    }

    /**
     * 입력 완료 및 일치 여부 확인.
     */
    private fun checkUnlock(): Boolean? {
        // Returns null until all three slots are filled, then true only for the same values in the
        // same order.
        return if (inputNumbs.any { it == null }) {
            null
        } else {
            lockNumbs.contentEquals(inputNumbs)
        }

    }

    /**
     * 자물쇠 생성.
     */
    private fun generateLockNumbs() {
        // Cleared first so the duplicate check below ignores the previous lock's values; the inner
        // loop redraws until each of the three values is distinct.
        lockNumbs.fill(null)
        val random = SecureRandom()
        repeat(lockNumbs.size) {
            var next: Int
            do {
                next = random.nextInt(10)
            } while (lockNumbs.indexOf(next) >= 0)
            lockNumbs[it] = next
        }
    }

    /**
     * 초기화.
     */
    private fun onClear() {
        // Cancels a pending check so the cleared input is not judged.
        lockView.removeCallbacks(checkRunnable)
        inputNumbs.fill(null)
        updateNumbUI()
    }

    /**
     * 버튼 클릭시 처리.
     */
    private fun onPressed(number: Int) {
        val nullIndex = inputNumbs.indexOfFirst { it == null }
        // Presses after the third slot is filled are ignored until a clear.
        if (nullIndex < 0) return

        inputNumbs[nullIndex] = number
        updateNumbUI()

        // 입력에서 입력 완료 확인까지의 반응성을 위해 약간의 딜레이 후 검사.
        lockView.removeCallbacks(checkRunnable)
        lockView.postDelayed(checkRunnable, 300)
    }

    /**
     * 입력값들을 UI에 반응.
     */
    private fun updateNumbUI() {

        for (i in inputNumbViews.indices) {
            val number = inputNumbs[i]
            if (number != null) {
                inputNumbViews[i].setImageResource(NUM_DRAWABLE_IDS[number])
            } else {
                inputNumbViews[i].setImageDrawable(null)
            }
        }

        // X 버튼 보여주기 여부.
        lockView.findViewById<ImageView>(R.id.clear_numb_view).apply {
            // The clear button shows only when at least one slot holds a value.
            visibility = if (inputNumbs.any { it != null }) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    fun show() {
        // Each call resets the input and draws a new lock, so it must run before any input is
        // judged.
        inputNumbs.fill(null)
        generateLockNumbs()

        lockView.findViewById<TextView>(R.id.lock_numb_text_view).apply {
            // For example, lockNumbs [0, 9, 2] shows 일, 공, 삼 and unlocks with pad_1, pad_0, pad_3
            // in that order.
            text = (0..2).joinToString(", ") {
                NUM_STRINGS[lockNumbs[it] ?: 0]
            }
        }
        updateNumbUI()
    }

    companion object {
        private val NUM_DRAWABLE_IDS = arrayOf(
            R.drawable.numb_1,
            R.drawable.numb_2,
            R.drawable.numb_3,
            R.drawable.numb_4,
            R.drawable.numb_5,
            R.drawable.numb_6,
            R.drawable.numb_7,
            R.drawable.numb_8,
            R.drawable.numb_9,
            R.drawable.numb_0,
        )
        private val NUM_STRINGS = arrayOf("일", "이", "삼", "사", "오", "육", "칠", "팔", "구", "공")
    }
}
