package rx.widget.events

import android.widget.AbsListView
import androidx.annotation.CheckResult
import io.reactivex.Observable

/**
 * Create an observable of [AbsListView] scroll events for `view`.
 */
@CheckResult
fun AbsListView.scrollEvents(): Observable<AbsListViewScrollEvent> = AbsListViewScrollEventObservable(this)
