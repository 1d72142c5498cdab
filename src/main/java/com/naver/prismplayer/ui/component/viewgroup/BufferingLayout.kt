/*
 * A frame layout that shows a buffering indicator while the bound UI context reports loading or
 * the player is buffering, but only after a delay, so a stall shorter than the delay never shows
 * it. Both subscriptions recompute one show flag. Its setter cancels any pending reveal, then
 * either schedules the reveal runnable or hides at once, and mirrors visibility into the context's
 * bufferingVisible. The runnable checks the flag again, so a hide that lands before the delay
 * wins.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.R

open class BufferingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent {

    companion object {
        private const val DEFAULT_OFFSET_MS = 1_000
    }

    private var uiContext: UiContext? = null

    private var show: Boolean = false
        set(value) {
            // Assigning the same value does nothing, so repeated events do not restart a pending
            // reveal.
            if (field != value) {
                field = value
                removeCallbacks(lazyBuffering)
                if (value) {
                    val initialized = uiContext?.loading?.value ?: false
                    // When loading is already true the delay is 50 ms; otherwise offsetMs applies,
                    // which is 1000 ms by default.
                    val offsetMs = if (initialized) 50L else offsetMs.toLong()
                    postDelayed(lazyBuffering, offsetMs)
                } else {
                    visibility = View.GONE
                    uiContext?.bufferingVisible?.value = false
                }
            }
        }

    private val lazyBuffering = Runnable {
        if (show) {
            visibility = View.VISIBLE
            uiContext?.bufferingVisible?.value = true
        }
    }

    var offsetMs: Int = DEFAULT_OFFSET_MS

    init {
        // The attribute only overrides offsetMs when it is set; otherwise the 1000 ms default
        // stays.
        context.obtainStyledAttributes(attrs, R.styleable.BufferingLayout).apply {
            if (hasValue(R.styleable.BufferingLayout_offsetMs)) {
                offsetMs = getInt(R.styleable.BufferingLayout_offsetMs, DEFAULT_OFFSET_MS)
            }
        }.recycle()
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        // Seeds the flag from current visibility, so a view that is already visible is not delayed
        // again while the flag stays true.
        this.show = visibility == View.VISIBLE
        uiContext.loading.subscribe {
            // Each subscription combines its new value with the other source's current value.
            show = it || uiContext.playerState.value == Player2.PlayerState.BUFFERING
        }
        uiContext.playerState.subscribe {
            show = uiContext.loading.value || it == Player2.PlayerState.BUFFERING
        }
    }

    override fun unbind(uiContext: UiContext) {
        // After this, flag changes still toggle visibility, but they no longer update
        // bufferingVisible.
        this.uiContext = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any pending reveal so it does not run after the view leaves the window.
        removeCallbacks(lazyBuffering)
    }
}
