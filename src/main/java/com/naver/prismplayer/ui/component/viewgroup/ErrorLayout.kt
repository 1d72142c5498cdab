package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.util.subscribe

/**
 * 플레이어 ERROR 전용 Overlay.
 *
 * [Player2.PlayerState.ERROR] 상태를 구독하여 표시/비표시를 제어한다.
 *
 * [onLiveStatusChanged] 에서 라이브 상태가 전이되면 무조건 [GONE] 처리한다.
 * `PlayerState.ERROR` 가 재발생할 때까지는 다시 표시되지 않는다.
 */
class ErrorLayout @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributes, defStyleAttr), UiComponent, EventListener {

    override fun bind(uiContext: UiContext) {
        // Any state other than ERROR hides the overlay, so it shows only while the player stays in
        // ERROR.
        uiContext.playerState.subscribe { state ->
            visibility = if (state == Player2.PlayerState.ERROR) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun unbind(uiContext: UiContext) {
    }

    override fun onLiveStatusChanged(status: LiveStatus, pendingStatus: LiveStatus?) {
        // Hides on every live status change, whatever the status; only a later ERROR emission
        // shows it again.
        visibility = View.GONE
    }
}
