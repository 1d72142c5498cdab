/*
 * Cancellation or interruption maps to Cancelled, and any other throwable becomes a Failure
 * holding it.
 */
package download.cache

import java.util.concurrent.CancellationException

internal fun Throwable.resultFor(): DownloadTask.Result = when (this) {
    is CancellationException, is InterruptedException -> DownloadTask.Result.Cancelled
    else -> DownloadTask.Result.Failure(this)
}
