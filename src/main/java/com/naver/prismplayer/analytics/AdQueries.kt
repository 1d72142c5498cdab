/*
 * Builds the ad query map only for feed ads shown in popup or viewer screens, e.g. popup with
 * expand gives p2=PopupExpand; otherwise null.
 */
package com.naver.prismplayer.analytics

internal fun AdContext.toAdQueries(): Map<String, String>? {
	val isFeed = viewMode == AdViewMode.FEED
	val code = if (isFeed) {
		when (screenMode) {
			AdScreenMode.POPUP -> "Popup" + when (placement) {
				AdPlacement.EXPAND -> "Expand"
				AdPlacement.DEFAULT -> "Default"
			}
			AdScreenMode.VIEWER -> "Viewer" + when (placement) {
				AdPlacement.EXPAND -> "Expand"
				AdPlacement.DEFAULT -> "End"
			}
			else -> null
		}
	} else {
		null
	}
	return code?.let {
		mapOf("p2" to it)
	}
}
