/*
 * Abstract ConstraintLayout base for a text banner ad that decides when the banner may be shown
 * and when it must close, fold or hide. bind wires it to a UiContext through the ad's loaded flag,
 * the scale factor combined with stream type, the player state and the app lifecycle. The
 * preempted flag here and the shared viewState in the UiContext together drive every decision.
 * show starts a timed runnable that closes or folds according to hidePolicy. unbind must run
 * before discarding the view so that every subscription and the lifecycle observer are released.
 */
package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.LifecycleState
import com.naver.prismplayer.ad.ui.AdEvent2
import com.naver.prismplayer.ad.AdEventData
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.ui.PlaybackTheme
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.util.Cancelable

/**
 * 텍스트 배너 광고를 표시하는 UI 컴포넌트의 기본 클래스입니다.
 */
abstract class TextBannerAdView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent {

  /**
   * Picks what the show timeout does: CLOSE calls close(), FOLD calls fold(true).
   */
  enum class HidePolicy {
    CLOSE,
    FOLD
  }

  private companion object {
    private const val TAG = "TextBannerAdView"
  }

  /**
   * View 갱신에 필요한 마지막 [UiContext]
   */
  protected var uiContext: UiContext? = null

  /**
   * 광고가 선점된 상태
   */
  protected var preempted = false

  /**
   * Ui Context Observer
   */
  private val loadedAction: (Boolean) -> Unit
  /**
   * Posted by show on this view's handler and cancelled by fold, hide and stopTimer.
   */
  private val showTimeoutRunnable = Runnable {
    if (hidePolicy == HidePolicy.CLOSE) {
      close()
    } else {
      fold(true)
    }
  }

  /**
   * 라이프사이클 구독 해제용 Runnable
   */
  private var lifecycleDisposable: Runnable? = null

  /**
   * bind에서 구독한 player state, scale factor, stream type (하위 클래스의 구독 포함) 해제용
   */
  protected val subscriptions = mutableListOf<Cancelable>()

  /**
   * TextBannerAdView가 hide되는 정책 (닫힘, 접힘)
   */
  abstract val hidePolicy: HidePolicy

  /**
   * 텍스트 광고가 노출될 수 있는 조건인지 체크하는 메서드
   */
  abstract fun canShow(uiContext: UiContext?): Boolean

  /**
   * 닫기 버튼 아이콘
   */
  protected var closeButtonDrawable: Drawable? = null

  /**
   * 링크 이동 아이콘
   */
  protected var linkButtonDrawable: Drawable? = null

  init {
    // The typed array is recycled right after both drawables are read.
    context.obtainStyledAttributes(attrs, R.styleable.TextBannerAdView).apply {
      linkButtonDrawable = getDrawable(R.styleable.TextBannerAdView_linkButtonDrawable)
      closeButtonDrawable = getDrawable(R.styleable.TextBannerAdView_closeButtonDrawable)
      recycle()
    }

    // Kept in a field because unbind must pass the same lambda instance to unsubscribe.
    loadedAction = { loaded: Boolean ->
      if (loaded && uiContext != null) {
        if (canShow(uiContext)) {
          val state = uiContext?.textBannerAd?.viewState?.value

          // NONE means the banner has never been opened, so it is preempted. Any other state is
          // handed to restore.
          if (state == AdState.NONE) {
            preempt()
          } else {
            Logger.e(TAG, "loadedAction = restore call")
            restore()
          }
        }
      }
    }
  }

  override fun bind(uiContext: UiContext) {
    this.uiContext = uiContext

    uiContext.textBannerAd.loaded.subscribe(onChange = loadedAction)
    subscriptions += uiContext.scaleFactor
      .combineSubscribe(uiContext.streamType) {
        if (it.second == PlaybackTheme.AD) {
          // state here is the protected viewState property. Only an opened or folded banner held
          // by this view is closed and fires its close tracking. Otherwise the view is only
          // hidden.
          if (preempted && (state == AdState.OPENED || state == AdState.FOLDED)) {
            close()
          } else {
            hide()
          }
        } else {
          // Outside an ad stream, a loaded banner that has not been closed re-checks canShow
          // through takeOrYield.
          if (uiContext.textBannerAd.loaded.value == true && uiContext.textBannerAd.viewState.value != AdState.CLOSED) {
            takeOrYield()
          }
        }
      }

    subscriptions += uiContext.playerState.subscribe { state ->
      if (state == Player2.PlayerState.FINISHED || state == Player2.PlayerState.LOADING) {
        hide()
      }
    }

    // The returned Runnable is kept so unbind can stop observing. During an ad stream every
    // lifecycle change simply hides the banner.
    lifecycleDisposable = LifecycleState.observeAllTypes {
      if (uiContext.streamType.value == PlaybackTheme.AD) {
        hide()
      } else if (it.isInBackground) {
        onBackground()
      } else if (it.isInForeground) {
        onForeground()
      }
    }
  }

  override fun unbind(uiContext: UiContext) {
    uiContext.textBannerAd.loaded.unsubscribe(loadedAction)
    subscriptions.forEach { it.cancel() }
    subscriptions.clear()
    lifecycleDisposable?.run()
    this.uiContext = null
  }

  /**
   * 현재 광고 상태
   */
  protected val state: AdState?
    get() = uiContext?.textBannerAd?.viewState?.value

  protected fun openLink() {
    // Blank URLs become null and are skipped.
    uiContext?.textBannerAd?.meta?.clickLogUrl?.ifBlank { null }?.let { url ->
      sendAdLog(url)
    }

    uiContext?.textBannerAd?.meta?.linkUrl?.ifBlank { null }?.let { url ->
      uiContext?.controlListeners?.forEach { it.onUiEvent(this, -9, url) }
    }
  }

  /**
   * 기본적인 표시 정책 (자동 숨김)
   *
   * 1. 일정 시간(기본 4초) 이후 hidePolicy에 따라 자동으로 닫히거나 접힘
   */
  open fun show(animate: Boolean = false) {
    preempted = true

    // Cancelling first keeps repeated show calls from stacking timeouts.
    removeCallbacks(showTimeoutRunnable)

    // Falls back to 4000 ms when there is no clock. If the clock has 1500 ms left, the timeout
    // fires 1.5 s after this call.
    val duration = uiContext?.textBannerAd?.displayTimeClock?.remainedTimMs ?: 4_000L
    uiContext?.textBannerAd?.viewState?.value = AdState.OPENED
    fireEvent("creativeView")

    Logger.e(TAG, "show : showDuration = $duration isOuter ${this is OuterTextBannerAdView}")

    postDelayed(showTimeoutRunnable, duration)
  }

  /**
   * 배너 닫기
   */
  open fun close() {
    uiContext?.textBannerAd?.viewState?.value = AdState.CLOSED
    fireEvent("close")
    hide()
  }

  /**
   * 광고 접힘
   */
  open fun fold(animate: Boolean = false) {
    preempted = true

    removeCallbacks(showTimeoutRunnable)

    uiContext?.textBannerAd?.viewState?.value = AdState.FOLDED
  }

  /**
   * 배너 숨김
   */
  open fun hide() {
    // Clearing preempted makes onForeground, onBackground and the ad-stream branch of bind ignore
    // this view until it is shown or preempted again.
    preempted = false
    visibility = View.GONE

    removeCallbacks(showTimeoutRunnable)
  }

  open fun onForeground() {
    Logger.e(TAG, "onForeground : ")

    // Only an opened banner is restored. A folded one stays as it is.
    if (preempted && state == AdState.OPENED) {
      restore()
    }
  }

  open fun onBackground() {
    Logger.e(TAG, "onBackground : ")

    if (preempted && state == AdState.OPENED) {
      stopTimer()
    }
  }

  /**
   * Pauses the display clock and cancels the pending timeout.
   */
  open fun stopTimer() {
    uiContext?.textBannerAd?.displayTimeClock?.pause()
    removeCallbacks(showTimeoutRunnable)
  }

  open fun restore() {}

  open fun preempt() {
    preempted = true
  }

  private fun fireEvent(event: String) {
    // Every tracking whose event name matches exactly has its URL reported. With no meta, nothing
    // is sent.
    uiContext?.textBannerAd?.meta?.trackings?.filter { event == it.event }?.also { tracks ->
      tracks.forEach {
        sendAdLog(it.url)
      }
    }
  }

  /**
   * Without a player the log is dropped silently.
   */
  private fun sendAdLog(url: String) {
    (uiContext?.player ?: return).reportAppEvent(
      "SEND_AD_EVENT",
      AdEventData(
        type = AdEvent2.AdEventType.LOG,
        data = mapOf("adLogUrl" to url)
      )
    )
  }

  /**
   * 텍스트 광고 상태를 확인하고 동작 수행
   *
   * 1. 텍스트 광고가 가능한 상태인 경우
   *  - 선점된 상태가 아니면 restore
   * 2. 텍스트 광고가 가능한 상태가 아닌 경우
   *  - 선점된 상태인 경우, stopTimer 후 false로 변경
   *  - visibility를 GONE
   */
  private fun takeOrYield() {
    uiContext ?: return

    Logger.e(TAG, "takeOrYield : preempted = $preempted")

    if (canShow(uiContext)) {
      if (!preempted) {
        restore()
      }
    } else {
      // Gives up the banner: the clock pauses and preempted resets, so a later takeOrYield can
      // restore it.
      if (preempted) {
        stopTimer()
        preempted = false
      }
      this.visibility = View.GONE
    }
  }
}
