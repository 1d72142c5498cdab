package com.naver.prismplayer.analytics

import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaApi

/** The analytics endpoints of a media by key, under the name the listeners read. */
internal val MediaApi.analyticsInfos: Map<String, MediaApi.AnalyticsInfo> get() = analyticsInfo

internal val MediaApi.AnalyticsInfo.url get() = uri

internal val MediaApi.AnalyticsInfo.extraHeaders get() = headers

/** The parts of a concatenated media, null when it is a single one. */
internal val Media.pages: List<Media>? get() = concatenatedMedias.takeIf { it.isNotEmpty() }

/** The start of each part on the whole timeline, and the end of the last: [0, d0, d0 + d1, ...]. */
internal val Media.periodDurations: List<Long>
    get() = concatenatedMedias.runningFold(0L) { end, part -> end + part.duration }.takeIf { it.size > 1 } ?: emptyList()

internal val Media.durationMs: Long get() = duration
