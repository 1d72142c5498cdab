package rx.widget.events

import android.widget.Adapter
import androidx.annotation.CheckResult
import app.rxbinding.InitialValueObservable

/**
 * Create an observable for the given `adapter`.
 */
@CheckResult
fun <T : Adapter> T.selections(): InitialValueObservable<T> = AdapterSelectionObservable(this)
