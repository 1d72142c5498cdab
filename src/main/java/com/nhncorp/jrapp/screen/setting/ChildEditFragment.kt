/*
 * Shows a form for editing a child's name, gender and birthday, prefilled from the stored
 * ChildInfoData when one is set. Confirming validates the fields and sends them through
 * PersonalInfoRequestHelper before saving them locally. The event handlers are private extension
 * functions in the companion object, wired to views in onViewCreated, and they reach the layout
 * through view!!, so they assume the view exists when they run. The text and focus subscriptions
 * and the update request share one CompositeDisposable, which is disposed in onDestroy. A save
 * that succeeds after the instance state was saved sets editedInBG, and onStart then finishes the
 * activity.
 */
package com.nhncorp.jrapp.screen.setting

import android.app.Activity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.disposables.CompositeDisposable
import com.nhncorp.jrapp.common.MessageDialog
import com.nhncorp.jrapp.common.ProgressDialog
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.ChildInfoData
import com.nhncorp.jrapp.data.request.PersonalInfoRequestHelper
import com.nhncorp.jrapp.networkConnected
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.report.ReportCode
import com.nhncorp.jrapp.report.ScreenCode
import com.nhncorp.jrapp.screen.AbsJrFragment
import air.com.nhncorp.jrapp.R

import app.alvatec.DatePickerDialog
import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxbinding3.widget.textChanges

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ChildEditFragment : AbsJrFragment() {
    /**
     * Holds the name field's Rx subscriptions and is handed to updateChildInfo, so disposing it in
     * onDestroy ends all of them together.
     */
    private val compositeDisposable = CompositeDisposable()

    // Set when the child info was saved after the state was saved; the activity is finished on the next start.
    private var editedInBG: Boolean = false

    companion object {
        const val TAG_DATE_PICKER_DIALOG = "DATEPICKER"

        fun newInstance() = ChildEditFragment()

        /**
         * Finishes the activity without saving and without setting a result.
         */
        private fun ChildEditFragment.onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View) {
            activity?.finish()
        }

        /**
         * The nickname hint is set only while the field is empty; any typed character, even a
         * space, clears it.
         */
        private fun ChildEditFragment.onNameTextChanged(cs: CharSequence?) {
            if (cs.isNullOrEmpty()) {
                view!!.findViewById<TextInputLayout>(R.id.name_preset_prefix_view).hint =
                    getString(R.string.child_nickname_hint)
            } else {
                view!!.findViewById<TextInputLayout>(R.id.name_preset_prefix_view).hint = ""
            }
        }

        /**
         * Losing focus hides both the keyboard and the system UI through hideKeyboard.
         */
        private fun ChildEditFragment.onNameFocusChanged(f: Boolean) {
            if (!f) {
                hideKeyboard()
            }
        }

        /**
         * Each of the three checks runs and updates its own error view before they are combined,
         * so every invalid field shows its error on the same click.
         */
        private fun ChildEditFragment.onConfirmClicked(@Suppress("UNUSED_PARAMETER") clickedView: View) {
            if (!isActive) return
            val name = view!!.findViewById<TextInputEditText>(R.id.name_input_view).text?.toString()
            // A blank name such as "  " counts as missing; INVISIBLE keeps the box label's space
            // in the layout while the error is shown.
            val nameValid: Boolean = if (name.isNullOrBlank()) {
                view!!.findViewById<TextView>(R.id.error_child_name).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.child_input_box_name).visibility = View.INVISIBLE
                false
            } else {
                view!!.findViewById<TextView>(R.id.error_child_name).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.child_input_box_name).visibility = View.VISIBLE
                true
            }

            val radio = view!!.findViewById<RadioGroup>(R.id.gender_preset_view).checkedRadioButtonId
            // When no button is checked, checkedRadioButtonId is -1 and falls to null, which marks
            // gender invalid.
            val gender: Int? = when (radio) {
                R.id.gender_preset_female_view -> ChildInfoData.GENDER_F
                R.id.gender_preset_male_view -> ChildInfoData.GENDER_M
                else -> null
            }
            val genderValid: Boolean = if (gender == null) {
                view!!.findViewById<TextView>(R.id.error_gender).visibility = View.VISIBLE
                false
            } else {
                view!!.findViewById<TextView>(R.id.error_gender).visibility = View.GONE
                true
            }

            // The birthday comes from the view's tag, set by the picker or the prefill, not from
            // its displayed text.
            val birthday = view!!.findViewById<TextView>(R.id.birthday_preset_value_view).tag as Date?
            val bd = birthday?.time
            val birthdayValid: Boolean = if (bd == null) {
                view!!.findViewById<TextView>(R.id.child_input_box_birth).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.birthday_preset_view).visibility = View.INVISIBLE
                false
            } else {
                view!!.findViewById<TextView>(R.id.child_input_box_birth).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.birthday_preset_view).visibility = View.VISIBLE
                true
            }
            // When any field is invalid, or the network is down, nothing is sent, but the log,
            // sound and keyboard steps below still run.
            if (nameValid && genderValid && birthdayValid) {
                if (!networkConnected) {
                    activity?.let {
                        UIUtil.networkFailPopup(it).show()
                    }
                } else {
                    val progressDialog = ProgressDialog(requireActivity(), false)
                    progressDialog.setMessage(getString(R.string.child_info_input_progress))
                    progressDialog.show()
                    // The !! calls hold because each valid flag is true only when its value is
                    // non-null.
                    PersonalInfoRequestHelper.updateChildInfo(name!!, gender!!, bd!!, compositeDisposable,
                            {
                                // Runs only after the server accepts, so the local copy is updated
                                // only on success.
                                ChildInfoData.save(name, gender, bd, activity)
                                progressDialog.dismiss()
                                activity?.setResult(Activity.RESULT_OK)
                                // Finishing after the state is saved is deferred: editedInBG makes
                                // onStart finish the activity instead.
                                if (getInStateSaved()) {
                                    editedInBG = true
                                } else {
                                    activity?.finish()
                                }
                            },
                            {
                                // On failure the progress dialog is dismissed and a generic error
                                // is shown; the form keeps its values so the user can retry.
                                val errorDialog = MessageDialog(requireActivity())
                                errorDialog.setMessage(getString(R.string.error_internal_system))
                                errorDialog.setPositiveButton(getString(R.string.confirm)) {}
                                errorDialog.show()

                                progressDialog.dismiss()
                            })
                }
            }
            // Runs on every click, whether or not the fields were valid or sent.
            ReportCode.sendLog(ReportCode.CODE_SETTING_CHILD_CONFIRM)
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
            UIUtil.hideKeyboard(activity, view?.findViewById(R.id.name_input_view))
        }

        /**
         * The picker opens on the stored birthday, or, when none is set, on today's date moved
         * back two years.
         */
        private fun ChildEditFragment.onBirthdayClicked(@Suppress("UNUSED_PARAMETER") clickedView: View) {
            val birth = view!!.findViewById<TextView>(R.id.birthday_preset_value_view).tag as Date?
            val activity = activity
            if (activity != null) {
                val cal = Calendar.getInstance()
                if (birth != null) {
                    cal.time = birth
                } else {
                    cal.add(Calendar.YEAR, -2)
                }

                // Starts from the current moment and replaces only year, month and day, so the
                // time of day is when the date was picked; a picked 5 March 2021 shows as
                // "2021.03.05" and the Date goes into the tag.
                val listener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    val currentDate = Calendar.getInstance()
                    currentDate.set(Calendar.YEAR, year)
                    currentDate.set(Calendar.MONTH, month)
                    currentDate.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    val d = currentDate.time
                    val layoutDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
                    val dateDisplay = layoutDateFormat.format(d)
                    view!!.findViewById<TextView>(R.id.birthday_preset_value_view).setTag(d)
                    view!!.findViewById<TextView>(R.id.birthday_preset_value_view).text = dateDisplay
                    hideSystemUI()
                }
                val dialog = DatePickerDialog(activity, R.style.SpinnerDatePickerDialogTheme, listener, cal)
                dialog.setOnCancelListener { onDatePickerCancelled() }
                // Clicks the picker's first touchable view before showing it; any exception, such
                // as an empty list, is ignored and the dialog still opens.
                try {
                    dialog.datePicker.touchables[0].performClick()
                } catch (e: Exception) { }
                dialog.show()
            }

            // Logged even when there is no activity and no dialog is shown.
            ReportCode.sendLog(ReportCode.CODE_SETTING_CHILD_BIRTHDAY)
        }

        /**
         * Cancelling the picker restores the hidden system UI, as picking a date does in the
         * listener.
         */
        private fun ChildEditFragment.onDatePickerCancelled() {
            hideSystemUI()
        }

        /**
         * Uses no fragment state, so it is not an extension; it logs and plays a sound on every
         * change of the checked button.
         */
        @Suppress("UNUSED_PARAMETER")
        private fun onGenderChanged(group: RadioGroup, checkedId: Int) {
            ReportCode.sendLog(ReportCode.CODE_SETTING_CHILD_GENDER)
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        }

        @Suppress("UNUSED_PARAMETER")
        private fun ChildEditFragment.onRootClicked(view: View) {
            hideKeyboard()
        }

        @Suppress("UNUSED_PARAMETER")
        private fun ChildEditFragment.onNameInputClicked(view: View) {
            ReportCode.sendLog(ReportCode.CODE_SETTING_CHILD_NAME)
        }

        /**
         * Only the Done action is consumed; returning false for other actions leaves them to the
         * default handling.
         */
        private fun ChildEditFragment.onNameEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard()
                return true
            }
            return false
        }
    }

    override fun getName(): String = "CHILD_EDIT"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_child_edit, container, false)
    }

    /**
     * Disposing here also cancels an update request still in flight, so its callbacks will not
     * touch a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    override fun onStart() {
        super.onStart()

        // Completes a finish that was deferred because the save succeeded after the state was
        // saved.
        if (editedInBG) activity?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ScreenCode.CHILD_EDIT.sendScreenCode()

        // Tapping outside the inputs hides the keyboard.
        view.findViewById<ConstraintLayout>(R.id.root_layout)?.setOnClickListener { onRootClicked(it) }

        // textChanges emits the current text on subscribe, so the hint is set at once and again
        // when the prefill calls setText.
        compositeDisposable.add(view.findViewById<TextView>(R.id.name_input_view).textChanges()
                .subscribe { this.onNameTextChanged(it) })

        compositeDisposable.add(view.findViewById<TextInputEditText>(R.id.name_input_view).focusChanges()
                .subscribe { this.onNameFocusChanged(it) })

        // When prefilling, a stored gender other than M or F throws, and the stored birthday must
        // be non-null.
        if (ChildInfoData.isSetted) {
            view.findViewById<TextInputEditText>(R.id.name_input_view).setText(ChildInfoData.namePrefed)
            val radioSex = when (ChildInfoData.genderPrefed) {
                ChildInfoData.GENDER_M -> R.id.gender_preset_male_view
                ChildInfoData.GENDER_F -> R.id.gender_preset_female_view
                else -> throw IllegalStateException()
            }
            view.findViewById<RadioGroup>(R.id.gender_preset_view).check(radioSex)

            view.findViewById<TextView>(R.id.birthday_preset_value_view).text =
                    SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
                            .format(ChildInfoData.birthdayPrefed)
            // The tag holds the Date that onConfirmClicked validates and sends.
            view.findViewById<TextView>(R.id.birthday_preset_value_view).tag = Date(ChildInfoData.birthdayPrefed!!)
        }

        // Attached after the prefill's check call, so prefilling does not log a gender change or
        // play a sound.
        view.findViewById<RadioGroup>(R.id.gender_preset_view).setOnCheckedChangeListener { group, checkedId ->
            onGenderChanged(group, checkedId)
        }
        view.findViewById<TextInputEditText>(R.id.name_input_view).setOnClickListener { onNameInputClicked(it) }
        view.findViewById<TextInputEditText>(R.id.name_input_view).setOnEditorActionListener { v, actionId, event ->
            onNameEditorAction(v, actionId, event)
        }
        view.findViewById<ImageView>(R.id.child_btn_ok).setOnClickListener { onConfirmClicked(it) }
        view.findViewById<TextView>(R.id.birthday_preset_value_view).setOnClickListener { onBirthdayClicked(it) }
        view.findViewById<ImageView>(R.id.close_bt).setOnClickListener { onCloseClicked(it) }
    }

    /**
     * Used for root taps, loss of focus and the Done key, so each of them restores the system UI
     * as well.
     */
    private fun hideKeyboard() {
        hideSystemUI()
        UIUtil.hideKeyboard(activity, view?.findViewById(R.id.name_input_view))
    }

    /**
     * Lists the birthday, close and confirm views for the base class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getButtons(): List<View> = listOf(
            view?.findViewById<View>(R.id.birthday_preset_value_view),
            view?.findViewById<View>(R.id.close_bt),
            view?.findViewById<View>(R.id.child_btn_ok),
    ) as List<View>
}
