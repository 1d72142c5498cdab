package com.naver.prismplayer.live

import com.naver.prismplayer.Media

/** The live status of an OLive broadcast: the one its play-info gave. */
class OLiveProvider : BaseLiveProvider() {
    override fun onStart(media: Media) {
        currentStatus = media.metadata.liveStatus ?: return
        publish()
    }
}

/** The live status of a broadcast played through the live cloud: the one its play-info gave. */
class LiveCloudProvider : BaseLiveProvider() {
    override fun onStart(media: Media) {
        currentStatus = media.metadata.liveStatus ?: return
        publish()
    }
}
