/*
 * Shows a TimePicker inside an AlertDialog, seeded with the given hour, minute and 12/24-hour
 * mode. OK and Cancel both route to onClick. OK passes the picker's current time to the supplied
 * OnTimeSetListener, and Cancel cancels the dialog. Hour, minute and mode go into the saved-state
 * bundle and are read back on restore. A theme id of 0 is resolved from the context before the
 * dialog is built.
 */
package app.alvatec

import air.com.nhncorp.jrapp.R
import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TimePicker

class TimePickerDialog(
        context: Context,
        themeResId: Int = 0,
        private val timeSetListener: OnTimeSetListener,
        hourOfDay: Int,
        minute: Int,
        is24HourView: Boolean
) : AlertDialog(context, resolveThemeResId(context, themeResId)), DialogInterface.OnClickListener, TimePicker.OnTimeChangedListener {
    private val timePicker: TimePicker

    init {
        val ctx = this.context
        // The inflated layout's root must be a TimePicker, or this cast throws.
        val view = LayoutInflater.from(ctx).inflate(R.layout.time_picker, null) as TimePicker
        timePicker = view
        timePicker.setIs24HourView(is24HourView)
        timePicker.currentHour = hourOfDay
        timePicker.currentMinute = minute
        timePicker.setOnTimeChangedListener(this)
        setView(timePicker)
        // Both buttons use this dialog as their listener, so onClick tells them apart by the which
        // code.
        setButton(DialogInterface.BUTTON_POSITIVE, ctx.getString(android.R.string.ok), this)
        setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getString(android.R.string.cancel), this)
    }

    interface OnTimeSetListener {
        fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int)
    }

    constructor(context: Context, timeSetListener: OnTimeSetListener, hourOfDay: Int, minute: Int, is24HourView: Boolean)
    : this(context, 0, timeSetListener, hourOfDay, minute, is24HourView)

    /**
     * Below API 26 the input counts as valid without a check, since validateInput is only called
     * from API 26 on, where the picker's own check decides.
     */
    @get:TargetApi(Build.VERSION_CODES.O)
    private val isValidInput: Boolean
        get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && timePicker.validateInput()

    fun setTime(hourOfDay: Int, minute: Int) {
        timePicker.currentHour = hourOfDay
        timePicker.currentMinute = minute
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            // When the input is invalid, the listener is not called and no time is reported.
            DialogInterface.BUTTON_POSITIVE -> if (isValidInput) {
                // Focus is cleared first, so a field still being edited gives up focus before the
                // hour and minute are read.
                timePicker.clearFocus()
                val hourOfDay = timePicker.currentHour
                val minute = timePicker.currentMinute
                timeSetListener.onTimeSet(timePicker, hourOfDay, minute)
            }
            DialogInterface.BUTTON_NEGATIVE -> cancel()
            else -> {}
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so a bundle without these keys restores
        // midnight.
        val hourOfDay = savedInstanceState.getInt(HOUR_KEY)
        val minute = savedInstanceState.getInt(MINUTE_KEY)
        // The mode is set before the hour and minute, in the same order as init.
        timePicker.setIs24HourView(savedInstanceState.getBoolean(IS_24_HOUR_KEY))
        timePicker.currentHour = hourOfDay
        timePicker.currentMinute = minute
    }

    override fun onSaveInstanceState(): Bundle {
        val state = super.onSaveInstanceState()
        state.putInt(HOUR_KEY, timePicker.currentHour)
        state.putInt(MINUTE_KEY, timePicker.currentMinute)
        state.putBoolean(IS_24_HOUR_KEY, timePicker.is24HourView)
        return state
    }

    override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {}

    companion object {
        private const val HOUR_KEY = "hour"
        private const val MINUTE_KEY = "minute"
        private const val IS_24_HOUR_KEY = "is24hour"

        // Without an explicit theme, use the current theme's time picker dialog theme
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        private fun resolveThemeResId(context: Context, themeId: Int): Int {
            // For example, a themeId of 0 returns the resource id that
            // android.R.attr.timePickerDialogTheme resolves to, and any nonzero id is returned
            // unchanged.
            val timepickerTheme = themeId == 0
            return when (timepickerTheme) {
                true -> {
                    val outValue = TypedValue()
                    context.theme.resolveAttribute(android.R.attr.timePickerDialogTheme, outValue, true)
                    outValue.resourceId
                }
                false -> themeId
            }
        }
    }
}
