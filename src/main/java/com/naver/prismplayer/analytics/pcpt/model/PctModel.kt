package com.naver.prismplayer.analytics.pcpt.model

/**
 * Marker type. flatCallbackData flattens only the PlayTime and PlayCount implementations; others
 * serialize unchanged.
 */
internal interface PctModel
