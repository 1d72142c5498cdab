package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.util.findParent
import com.naver.prismplayer.util.traverse

/**
 * 지정된 레이아웃을 비동기로 inflate 하는 레이아웃 뷰
 */
class AsyncLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent {

    /**
     * 내부적으로 대기중인 액션들.
     */
    private val pendingActions = ArrayList<() -> Unit>()

    /**
     * 레이아웃이 inflate 되어 추가된 상태인지를 확인.
     * @see isReady
     */
    private var inflated = false

    /**
     * 윈도우에 붙어진 상태인지 확인.
     */
    private var attached = false

    /**
     * [unbind]가 호출된 이후부터 bind되기 전까지는 [bound]가 false이다.
     */
    private var bound = false

    init {
        context.obtainStyledAttributes(attrs, R.styleable.AsyncLayout).apply {
            if (hasValue(R.styleable.AsyncLayout_layout)) {
                // Inflation happens only when the layout attribute is set. Without it, inflated
                // stays false and queued actions never run.
                AsyncLayoutInflater(context).inflate(
                        getResourceId(R.styleable.AsyncLayout_layout, 0),
                        this@AsyncLayout
                ) { child, _, _ ->
                    val playerView = this@AsyncLayout.findParent { it is PrismPlayerView } as? PrismPlayerView
                    // Inflated children are registered with the player view only while bound. If
                    // inflation finishes after unbind, the child is added but not registered.
                    if (bound) {
                        child.traverse { view ->
                            playerView?.registerView(view)
                        }
                    }
                    addView(child)
                    inflated = true
                    triggerPendingActions()
                }
            }
        }.recycle()
    }

    /**
     * 초기화되어 준비된 상태인지.
     *
     * 1. [inflated] -> set and [triggerPendingActions]
     * 2. [attached] -> set and [triggerPendingActions]
     * 3. 초기화 완료 && onAttachedToWindow -> 완전히 초기화 완료된 상태
     *
     * @see isReady
     */
    private val isReady: Boolean
        get() = inflated && attached

    /**
     * [inflated]와 [attached] 둘다 높아졌을때 실행한다.
     */
    private fun triggerPendingActions() {
        // Whichever of the inflate callback and onAttachedToWindow comes second drains the queue.
        // Actions run in the order they were added.
        if (isReady) {
            for (pendingAction in pendingActions) {
                pendingAction()
            }
            pendingActions.clear()
        }
    }

    override fun bind(uiContext: UiContext) {
        bound = true
    }

    override fun unbind(uiContext: UiContext) {
        bound = false
    }

    /**
     * 예약된 모든 액션을 제거한다.
     */
    fun clearPendingActions() {
        pendingActions.clear()
    }

    /**
     * 무언가를 언제든 실행할 수 있도록 준비한다.
     * 뷰가 완전히 모두 초기화 된 이후에 실행되며, 그 전에는 등록만 된다.
     */
    fun runWhenReady(action: () -> Unit) {
        // After a detach, attached is false, so new actions queue again until the next attach.
        if (isReady) {
            action()
        } else {
            pendingActions.add(action)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        triggerPendingActions()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Queued actions are kept across detach and run on the next attach.
        attached = false
    }
}
