/*
 * Picks the live provider for a media: null when it isn't live, LiveCloudProvider when its meta
 * has liveCloud, otherwise OLiveProvider.
 */
package com.naver.prismplayer.live

import com.naver.prismplayer.Media
import com.naver.prismplayer.mediaMeta

fun createDefaultLiveProvider(media: Media): LiveProvider? {
    return if (media.isLive) {
        if (media.mediaMeta.liveCloud != null) {
            LiveCloudProvider()
        } else {
            OLiveProvider()
        }
    } else {
        null
    }
}
