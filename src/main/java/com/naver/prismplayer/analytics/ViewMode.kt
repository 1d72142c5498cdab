/*
 * Enumerates analytics view modes; only FEED carries a pc code.
 */
package com.naver.prismplayer.analytics

enum class ViewMode {
	FEED,
	END
	;
	val pc: String?
		get() = when (this) {
			FEED -> "F"
			END -> null
		}
}
