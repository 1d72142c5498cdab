/*
 * Runs up to maxDownload DownloadTask instances at once, holding waiting ones in a priority queue.
 * It also keeps its own pending and active lists so tasks can be found or cancelled by id. Tasks
 * enter pendingTasks in enqueueTask, move to activeTasks in beforeExecute and leave in
 * afterExecute. Any other Runnable is rejected with IllegalArgumentException.
 */
package download.cache

import java.util.concurrent.Future
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * Core and maximum pool sizes are equal and the queue is unbounded, so extra tasks wait instead of
 * adding threads.
 */
internal class PreloadExecutor(private val maxDownload: Int = 2) : BaseExecutor(
    maxDownload,
    maxDownload,
    0L,
    TimeUnit.SECONDS,
    PriorityBlockingQueue()
) {
    companion object {
        private val TAG = "PreLoader." + PreloadExecutor::class.java.simpleName
        private const val DEBUG = false
    }

    private val taskLock = ReentrantReadWriteLock()

    // 대기중 작업(실행되지 않은 작업)
    private val pendingTasks = mutableListOf<DownloadTask>()

    // 실행 중 작업
    private val activeTasks = mutableListOf<DownloadTask>()

    /**
     * 큐의 다운로드 태스크 or 실행 중인 다운로드 태스크(아직 스레드가 시작되지 않았음)
     */
    private fun findTask(id: String): DownloadTask? {
        // pendingTasks also holds tasks a worker has already taken off the queue but not yet
        // passed to beforeExecute.
        return this.queue.mapNotNull { it as? DownloadTask }.firstOrNull { it.taskId() == id }
            ?: this.pendingTasks.firstOrNull { it.taskId() == id }
    }

    private fun findActive(id: String): DownloadTask? =
        this.activeTasks.firstOrNull { it.taskId() == id }

    private fun removeActive(task: DownloadTask): Boolean = this.activeTasks.remove(task)

    /**
     * The non-short-circuit or removes the task from both places even when the first removal
     * succeeds.
     */
    private fun removeTask(task: DownloadTask): Boolean =
        this.queue.remove(task) or
                this.pendingTasks.remove(task)

    override fun execute(command: Runnable) {
        super.execute(asDownloadTask(command))
    }

    override fun beforeExecute(t: Thread, r: Runnable) {
        val task = asDownloadTask(r)
        super.beforeExecute(t, task)
        taskLock.write {
            this.activeTasks.add(task)
            this.pendingTasks.remove(task)
        }
    }

    override fun afterExecute(r: Runnable, t: Throwable?) {
        val task = asDownloadTask(r)
        super.afterExecute(task, t)
        taskLock.write {
            this.activeTasks.remove(task)
        }
    }

    fun cancelTask(id: String): Boolean {
        return taskLock.write {
            val task = findTask(id)
            // A waiting task is removed before cancel so it never starts. Otherwise the running
            // task is dropped from activeTasks, and the result of cancel is returned.
            when {
                // queued or pending
                task != null && removeTask(task) -> {
                    task.cancel(true)
                    true
                }
                // active
                else -> findActive(id)?.let {
                    removeActive(it)
                    it.cancel(true)
                } ?: false
            }
        }
    }

    fun clearAll() {
        // Running tasks are cancelled but stay in activeTasks until afterExecute removes them.
        queue.clear()
        taskLock.write {
            pendingTasks.forEach { it.cancel(true) }
            pendingTasks.clear()
            activeTasks.forEach { it.cancel(true) }
        }
    }

    fun hasTask(id: String): Boolean {
        return this.taskLock.read {
            findTask(id) != null ||
                    findActive(id) != null
        }
    }

    fun submitSource(source: DownloadSource): Future<DownloadTask.Result>? {
        return DownloadTask.create(source)?.let { enqueueTask(it) }
    }

    fun enqueueTask(task: DownloadTask): Future<DownloadTask.Result> {
        taskLock.write {
            // The task is recorded before execute so hasTask and cancelTask can see it at once.
            this.pendingTasks.add(task)
        }
        execute(task)
        return task
    }

    private fun asDownloadTask(runnable: Runnable): DownloadTask {
        if (runnable is DownloadTask) {
            return runnable
        } else {
            throw IllegalArgumentException("'Runnable' other than 'DownloadTask' cannot be executed.")
        }
    }
}
