/*
 * Computes API-level feature switches once, when the file's class loads, and exposes two of them
 * through public getters.
 */
package com.naver.prismplayer.ui

import android.os.Build

/**
 * True only below API 21.
 */
internal val WORKAROUND_PIP_CANT_TEXTURE_VIEW = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
internal val WORKAROUND_RICH_ANIMATION_ENABLED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
internal val WORKAROUND_HOVER_ZOOM_ENABLED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
/**
 * Unlike the API checks, this is a mutable var that stays true until reassigned.
 */
internal var WORKAROUND_PERFORMANCE_IMPROVEMENT_SET_TEXT = true

fun isRichAnimationEnabled(): Boolean = WORKAROUND_RICH_ANIMATION_ENABLED

fun isHoverZoomEnabled(): Boolean = WORKAROUND_HOVER_ZOOM_ENABLED
