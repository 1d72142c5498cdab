package rx.widget.events

import android.widget.SeekBar
import androidx.annotation.CheckResult
import app.rxbinding.InitialValueObservable

/**
 * Create an observable of [SeekBarChangeEvent]s on `view`.
 */
@CheckResult
fun SeekBar.changeEvents(): InitialValueObservable<SeekBarChangeEvent> = SeekBarChangeEventObservable(this)
