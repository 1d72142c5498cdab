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
 * 초기 재생 진입 전용 로딩 Overlay.
 *
 * 표시 조건:
 * 1. 플레이어 상태가 [Player2.PlayerState.IDLE] / [Player2.PlayerState.LOADING] /
 *    [Player2.PlayerState.INITIAL_BUFFERING] 중 하나로 바뀔 때
 * 2. 사용자가 영상을 요청했을 때 ([UiContext.videoRequested] == true)
 *
 * 숨김 조건:
 * 1. 플레이어 상태가 PLAYING / PAUSED / ERROR / FINISHED 중 하나로 바뀔 때
 * 2. STARTED 가 아닌 [LiveStatus] 로 전이될 때 ([GONE] 처리)
 */
class InitialLoadingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent, EventListener {

    override fun bind(uiContext: UiContext) {
        // States outside both lists leave visibility as the last emission or request set it.
        uiContext.playerState.subscribe { state ->
            when (state) {
                Player2.PlayerState.IDLE,
                Player2.PlayerState.LOADING,
                Player2.PlayerState.INITIAL_BUFFERING -> visibility = View.VISIBLE
                Player2.PlayerState.PLAYING,
                Player2.PlayerState.PAUSED,
                Player2.PlayerState.ERROR,
                Player2.PlayerState.FINISHED -> visibility = View.GONE
                else -> {}
            }
        }
        // Only a true request shows the overlay; false changes nothing, so hiding comes from
        // player state or live status.
        uiContext.videoRequested.subscribe { requested ->
            if (requested) {
                visibility = View.VISIBLE
            }
        }
    }

    override fun unbind(uiContext: UiContext) {
    }

    override fun onLiveStatusChanged(status: LiveStatus, pendingStatus: LiveStatus?) {
        // Any live status but STARTED hides it until a loading state or a new video request shows
        // it again.
        if (status != LiveStatus.STARTED) {
            visibility = View.GONE
        }
    }
}
