/*
 * Maps ad screen and view modes to analytics modes; only POPUP screen mode maps, others give null.
 */
package com.naver.prismplayer.analytics

internal fun AdScreenMode.toScreenMode(): ScreenMode? {
	return if (this == AdScreenMode.POPUP) ScreenMode.POPUP else null
}

internal fun AdViewMode.toViewMode(): ViewMode {
	return when (this) {
		AdViewMode.FEED -> ViewMode.FEED
		AdViewMode.END -> ViewMode.END
	}
}
