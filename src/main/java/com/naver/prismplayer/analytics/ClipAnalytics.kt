/*
 * Wraps a base analytics listener so that events from a clipped media item report clip-aware data.
 * Once clipping loads, an interceptor rewrites each event snippet with the clip and its real
 * duration, and seek positions are shifted by the clip start. The interceptor is held in a field
 * so it can be removed on reset or timeline change.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.MediaClip

class ClipAnalytics(
	baseAnalytics: AnalyticsListener2,
	private val clip: MediaClip
) : PlaybackAnalytics(baseAnalytics) {
	private var interceptor: ((eventSnippet: EventSnippet2) -> EventSnippet2)? = null
	override fun onClippingLoaded(eventSnippet: EventSnippet2, realDurationMs: Long) {
		val block: (eventSnippet: EventSnippet2) -> EventSnippet2 = { snippet ->
			snippet.copyWithClip(clip, realDurationMs)
		}
		interceptor = block
		addInterceptors(block)
		super.onClippingLoaded(eventSnippet, realDurationMs)
	}

	override fun onReset(eventSnippet: EventSnippet2) {
		super.onReset(eventSnippet)
		clearInterceptor()
	}

	override fun onSeekFinished(eventSnippet: EventSnippet2, position: Long) {
		super.onSeekFinished(
			eventSnippet,
			offsetPosition(position, eventSnippet)
		)
	}

	override fun onSeekStarted(eventSnippet: EventSnippet2, position: Long) {
		super.onSeekStarted(
			eventSnippet,
			offsetPosition(position, eventSnippet)
		)
	}

	override fun onTimelineChanged(
		oldEventSnippet: EventSnippet2,
		newEventSnippet: EventSnippet2
	) {
		clearInterceptor()
		super.onTimelineChanged(oldEventSnippet, newEventSnippet)
	}

	private fun clearInterceptor() {
		interceptor?.let {
			removeInterceptor(it)
		}
		interceptor = null
	}

	// shifts the position by the clip start unless the snippet already accounts for it
	private fun offsetPosition(
		position: Long,
		eventSnippet: EventSnippet2
	): Long {
		// Example: with a clip starting at 10000 ms, a seek to 2000 is reported as 12000 unless
		// the snippet already carries the offset.
		return if (eventSnippet.isClipOffsetApplied) {
			position
		} else {
			position + clip.startPosition
		}
	}
}
