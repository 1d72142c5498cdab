package com.naver.prismplayer.playback

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.naver.prismplayer.DefaultPlayerFactory


/**
 * A claim on the one shared player. Claims are ordered by priority (lower value wins); the
 * winning claim has the focus and its holder drives the [player]. Releasing a claim hands the
 * focus to the next one.
 */
class ActionQueue private constructor(priority: Int) {
    var priority: Int = priority
        private set

    fun interface FocusListener {
        fun onFocusChanged(playerFocus: ActionQueue, hasFocus: Boolean, player: Player2)
    }

    /** Told the priority of the focus each time it changes (Int.MAX_VALUE when none holds it). */
    fun interface Listener {
        fun onPriorityChanged(priority: Int, previousPriority: Int)
    }

    var focusListener: FocusListener? = null

    val hasFocus: Boolean get() = currentFocus === this

    /** The shared player; it is made on the first request. */
    val player: Player2 get() = sharedPlayer ?: error("no player")

    /** Same as [player]. */
    fun v(): Player2 = player

    fun release() {
        if (!queue.remove(this)) return
        if (queue.isEmpty()) {
            sharedPlayer?.stop()
        }
        update()
    }

    /** Claims the player again, this same focus now at [priority]. */
    fun request(priority: Int): ActionQueue {
        this.priority = priority
        if (this !in queue) queue += this
        update()
        return this
    }

    /** Once [timeout] ms have passed with this focus still claimed, it falls to [priority]. */
    class Options(internal var priority: Int) {
        internal var timeoutMs = 0L

        fun timeout(ms: Long) = apply { timeoutMs = ms }

        fun priority(priority: Int) = apply { this.priority = priority }

        /** The lowest regular priority (MIN_PRIORITY). */
        fun defaultPriority(): Int = Int.MAX_VALUE - 1000
    }

    fun updateOptions(block: Options.() -> Unit): ActionQueue {
        val options = Options(priority).apply(block)
        if (options.timeoutMs > 0) {
            Handler(Looper.getMainLooper()).postDelayed({
                if (this in queue) {
                    priority = options.priority
                    update()
                }
            }, options.timeoutMs)
        }
        return this
    }

    override fun toString(): String = "ActionQueue(priority=${priority.priorityName()}, hasFocus=$hasFocus)"

    companion object {
        private val queue = mutableListOf<ActionQueue>()
        private val observers = mutableListOf<Pair<Int, FocusListener>>()
        private val listeners = mutableListOf<Listener>()
        private var sharedPlayer: Player2? = null

        @JvmStatic
        var playerFactory: Player2.Factory = DefaultPlayerFactory()

        @JvmStatic
        val currentFocus: ActionQueue? get() = queue.minByOrNull { it.priority }

        @JvmStatic
        fun current(): ActionQueue? = currentFocus

        /** Claims the player at [priority]; the returned focus has it when no lower value is claimed. */
        @JvmStatic
        @JvmOverloads
        fun request(context: Context, priority: Int, focusListener: FocusListener? = null): ActionQueue {
            if (sharedPlayer == null) sharedPlayer = playerFactory.create(context.applicationContext, null)
            return ActionQueue(priority).also {
                it.focusListener = focusListener
                queue += it
                update()
            }
        }

        /** Calls [listener] each time a focus of [priority] gains or loses the player. */
        @JvmStatic
        fun observe(priority: Int, listener: FocusListener) {
            observers += priority to listener
        }

        @JvmStatic
        fun addListener(listener: Listener) {
            if (listener !in listeners) listeners += listener
        }

        @JvmStatic
        fun registerPriorityNames(vararg names: Pair<Int, String>) {
            registerPriorityHints(*names)
        }

        private var lastFocus: ActionQueue? = null
        private var lastPriority = Int.MAX_VALUE

        private fun update() {
            val focus = currentFocus
            val last = lastFocus
            val previousPriority = lastPriority
            lastPriority = focus?.priority ?: Int.MAX_VALUE
            if (focus !== last) {
                lastFocus = focus
                val player = sharedPlayer ?: return
                if (last != null) notify(last, false, player)
                if (focus != null) notify(focus, true, player)
            }
            if (lastPriority != previousPriority) listeners.forEach { it.onPriorityChanged(lastPriority, previousPriority) }
        }

        private fun notify(focus: ActionQueue, hasFocus: Boolean, player: Player2) {
            focus.focusListener?.onFocusChanged(focus, hasFocus, player)
            observers.filter { it.first == focus.priority }.forEach { it.second.onFocusChanged(focus, hasFocus, player) }
        }
    }
}
