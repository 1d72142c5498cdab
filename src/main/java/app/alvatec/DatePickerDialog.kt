/*
 * Shows a modal alert dialog holding a spinner-style date picker inflated from a layout, with OK
 * and Cancel buttons. Every public constructor funnels into one private constructor. That
 * constructor picks the theme, takes the starting date either from a calendar or from explicit
 * year, month and day values, and initialises the picker. Pressing OK reports the picker's current
 * date to the registered listener, and Cancel cancels the dialog. The picker's date is saved to
 * and read back from the instance state so it survives recreation.
 */
package app.alvatec

import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.DatePicker
import androidx.annotation.StyleRes
import air.com.nhncorp.jrapp.R
import java.util.Calendar

class DatePickerDialog : AlertDialog, DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {
    /**
     * Null when built through the theme-only constructors, so OK reports nothing until
     * setOnDateSetListener supplies a listener.
     */
    private var dateSetListener: OnDateSetListener? = null
    /**
     * Starting date values. The month follows Calendar's zero-based numbering, so March is stored
     * as 2. After construction the picker, not these fields, holds the live date.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var dayOfMonth: Int = 0
    val datePicker: DatePicker

    /**
     * Callback for the OK button. monthOfYear is zero-based, as read from the picker.
     */
    fun interface OnDateSetListener {
        fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int)
    }

    constructor(context: Context) : this(context, 0)

    /**
     * Starts at the current time. The -1 values are never applied because the non-null calendar
     * overrides them.
     */
    constructor(context: Context, @StyleRes themeResId: Int) : this(
        context,
        themeResId,
        null,
        Calendar.getInstance(),
        -1,
        -1,
        -1
    )

    constructor(context: Context, listener: OnDateSetListener, calendar: Calendar) : this(
        context,
        0,
        listener,
        calendar
    )

    constructor(
        context: Context,
        @StyleRes themeResId: Int,
        listener: OnDateSetListener,
        calendar: Calendar
    ) : this(context, themeResId, listener, calendar, -1, -1, -1)

    constructor(
        context: Context,
        listener: OnDateSetListener,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) : this(context, 0, listener, year, monthOfYear, dayOfMonth)

    constructor(
        context: Context,
        @StyleRes themeResId: Int,
        listener: OnDateSetListener,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) : this(context, themeResId, listener, null, year, monthOfYear, dayOfMonth)

    /**
     * Theme resolution runs inside the super call, before any instance member exists, which is why
     * resolveTheme lives in the companion object.
     */
    private constructor(
        context: Context,
        @StyleRes themeResId: Int,
        listener: OnDateSetListener?,
        calendar: Calendar?,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) : super(context, resolveTheme(context, themeResId)) {
        this.dateSetListener = listener
        this.year = year
        this.month = monthOfYear
        this.dayOfMonth = dayOfMonth

        // getContext returns the dialog's themed context, so the inflated picker and the button
        // labels follow the resolved theme.
        val themeContext = this.getContext()
        val inflater = LayoutInflater.from(themeContext)

        this.datePicker = inflater.inflate(R.layout.spinner_date_picker, null) as DatePicker

        // A given calendar takes precedence over the explicit date values
        if (calendar != null) {
            this.year = calendar.get(Calendar.YEAR)
            this.month = calendar.get(Calendar.MONTH)
            this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        }

        // Registers this dialog as the change listener, so onDateChanged fires on each spinner
        // change.
        this.datePicker.init(this.year, this.month, this.dayOfMonth, this)
        setView(this.datePicker)
        // Both buttons route to onClick below, which tells them apart by the which argument.
        this.setButton(DialogInterface.BUTTON_POSITIVE, themeContext.getString(android.R.string.ok), this)
        this.setButton(DialogInterface.BUTTON_NEGATIVE, themeContext.getString(android.R.string.cancel), this)
    }

    fun setOnDateSetListener(listener: OnDateSetListener) {
        this.dateSetListener = listener
    }

    fun updateDate(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        this.datePicker.updateDate(year, monthOfYear, dayOfMonth)
    }

    /**
     * On Cancel, cancel() fires any cancel listener and the date listener is not called. On OK,
     * AlertDialog dismisses itself after this handler runs.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_NEGATIVE -> this.cancel()
            DialogInterface.BUTTON_POSITIVE -> {
                if (this.dateSetListener != null) {
                    // Clearing focus commits a value still being typed into a spinner field, so
                    // the date read next includes it.
                    this.datePicker.clearFocus()
                    this.dateSetListener!!.onDateSet(
                        this.datePicker,
                        this.datePicker.year,
                        this.datePicker.month,
                        this.datePicker.dayOfMonth
                    )
                }
            }
        }
    }

    /**
     * Re-initialises the picker with the date it just reported and keeps this dialog as its
     * listener.
     */
    override fun onDateChanged(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        this.datePicker.init(year, month, dayOfMonth, this)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Keys match those written in onSaveInstanceState, and a missing key reads as 0.
        val year = savedInstanceState.getInt("year")
        val month = savedInstanceState.getInt("month")
        val day = savedInstanceState.getInt("day")
        this.datePicker.init(year, month, day, this)
    }

    override fun onSaveInstanceState(): Bundle {
        val state = super.onSaveInstanceState()
        // Saves the picker's live date rather than the starting fields, so a changed selection
        // survives recreation.
        state.putInt("year", this.datePicker.year)
        state.putInt("month", this.datePicker.month)
        state.putInt("day", this.datePicker.dayOfMonth)
        return state
    }

    companion object {
        private const val KEY_YEAR = "year"
        private const val KEY_MONTH = "month"
        private const val KEY_DAY = "day"

        // Without an explicit theme, the current theme's date picker dialog theme is used
        @TargetApi(21)
        @StyleRes
        private fun resolveTheme(context: Context, @StyleRes themeResId: Int): Int {
            // A themeResId of 0 means no theme was given, which is what the constructors without a
            // theme argument pass.
            return if (themeResId == 0) {
                val outValue = TypedValue()
                context.theme.resolveAttribute(android.R.attr.datePickerDialogTheme, outValue, true)
                outValue.resourceId
            } else {
                themeResId
            }
        }
    }
}
