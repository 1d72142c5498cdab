package rx.widget.events

import android.widget.SearchView
import androidx.annotation.CheckResult
import app.rxbinding.InitialValueObservable

/**
 * Create an observable of character sequences for query text events on `view`.
 */
@CheckResult
fun SearchView.queryTextChanges(): InitialValueObservable<CharSequence> = SearchViewQueryTextObservable(this)
