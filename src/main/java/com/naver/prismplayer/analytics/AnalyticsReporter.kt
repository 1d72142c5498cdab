/*
 * Listens for action-queue priority changes and copies the analytics properties configured for the
 * new priority onto the current player's playback analytics. It also derives a screen mode from
 * playback mode, view mode, scale bias or viewport size. The priority handler stops without effect
 * when no properties, queue, player or analytics are found. Screen-mode resolution prefers the
 * scale bias and falls back to comparing the viewport area with a display size that is cached in
 * this object and re-read at most once per second.
 */
package com.naver.prismplayer.analytics

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.playback.ActionQueue
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.playback.priorityName
import com.naver.prismplayer.util.ViewportSize

/**
 * Analytics Helper class
 *
 */
object AnalyticsReporter : ActionQueue.Listener {
	private val displaySize = Point()
	private var displaySizeUpdateTime = 0L
	override fun onPriorityChanged(priority: Int, previousPriority: Int) {
		// A priority with no configured entry yields null here and ends the handler early.
		val properties = Player2.config().priorityProperties()[priority] as AnalyticsProperties?
			?: return
		val actionQueue = ActionQueue.current()
			?: return
		val playerContext = actionQueue.player
			?: return
		val playbackProperties = Analytics.of(playerContext)
			?: return
		if (Logger.isEnabled()) {
			Logger.log(
				"AnalyticsHelper", "priority=${priority.priorityName()}, "
				+ "properties=$properties"
			)
		}

		// update playback properties
		properties.playMode?.let {
			playbackProperties.playMode = it
		}
		// scaleBias is copied as is, while each other field is overwritten only when the property
		// supplies a non-null value.
		playbackProperties.scaleBias = properties.scaleBias
		properties.viewMode?.let {
			playbackProperties.viewMode = it
		}
		properties.source?.let {
			playbackProperties.source = it
		}
		properties.viewportSize?.let {
			playbackProperties.viewportSize = it
		}
		properties.autoPlay?.let {
			playbackProperties.autoPlay = it
		}
		properties.sessionId?.let {
			playbackProperties.sessionId = it
		}
		properties.videoInfo?.let {
			playbackProperties.videoInfo = it
		}
	}

	/**
	 * VOD 설정과 widthxheight의 크기만으로 ScreenMode를 구할 수 있는 함수
	 */
	fun resolveScreenModeForSize(
		playMode: PlaybackMode?,
		viewMode: ViewMode?,
		scaleBias: Float?,
		viewportWidth: Int?, viewportHeight: Int?
	): ScreenMode? = resolveScreenMode(
		playMode, viewMode, scaleBias,
		viewportWidth?.let { w -> viewportHeight?.let { h -> ViewportSize(w, h) } }
	)
	/**
	 * VOD 설정과 PlayerView의 크기만으로 ScreenMode를 구할 수 있는 함수
	 */
	fun resolveScreenMode(
		playMode: PlaybackMode?,
		viewMode: ViewMode?,
		scaleBias: Float?,
		viewportSize: ViewportSize?
	): ScreenMode? {
		// PIP decides purely by scale bias, while background and cast playback have no screen mode
		// at all.
		playMode?.let {
			when (it) {
				PlaybackMode.PIP -> return scaleBias?.let(ScaleBiasToScreenMode)
				PlaybackMode.BG,
				PlaybackMode.CAST -> return null
				else -> {
				}
			}
		}
		// Feed view never falls back to the viewport, so without a scale bias it yields null.
		if (viewMode == ViewMode.FEED) {
			return scaleBias?.let(ScaleBiasToScreenMode)
		}
		return scaleBias?.let(ScaleBiasToScreenMode)
			?: viewportSize?.let(ViewportRatioToScreenMode)
	}

	private object ScaleBiasToScreenMode : (Float) -> ScreenMode {
		/**
		 * A bias of 1.0 or more maps to FULL; 0.5, for example, maps to NORMAL.
		 */
		override fun invoke(scaleBias: Float): ScreenMode = if (scaleBias >= 1.0F) {
			ScreenMode.FULL
		} else {
			ScreenMode.NORMAL
		}
	}

	private object ViewportRatioToScreenMode : (ViewportSize) -> ScreenMode {
		/**
		 * PlayerView와 기기의 해상도 비율로 스크린 모드를 구하는 함수
		 */
		override fun invoke(viewportSize: ViewportSize): ScreenMode {
			val sentTime = System.currentTimeMillis()
			// The display is re-queried only when more than a second has passed since the last
			// successful read; the timestamp is set only once a display was obtained, so a failed
			// lookup is retried on the next call.
			if (sentTime - displaySizeUpdateTime > 1000L) {
				Player2.config().context.getSystemService(Context.WINDOW_SERVICE)
					?.let { it as? WindowManager }
					?.let { wm ->
						wm.defaultDisplay
							?.let { display ->
								displaySizeUpdateTime = sentTime
								display.getSize(displaySize)
							}
					}
			}
			val display = displaySize
			// Before any successful read the cached size is zero, so NORMAL is returned instead of
			// dividing by zero.
			if (display.x == 0 || display.y == 0) {
				return ScreenMode.NORMAL
			}
			// Compares areas, not sides: a 1080x1800 viewport on a 1080x1920 display gives 0.9375,
			// which reaches the 0.9 threshold and counts as FULL.
			val playerRatio = (viewportSize.width * viewportSize.height).toFloat() /
				(display.x * display.y).toFloat()
			return if (playerRatio >= 0.9F) {
				ScreenMode.FULL
			} else {
				ScreenMode.NORMAL
			}
		}
	}

}
