package com.nhncorp.jrapp.player

import android.app.Application
import com.naver.prismplayer.ChainedMediaLoader
import com.naver.prismplayer.playback.AppComponent
import com.nhncorp.jrapp.etc.PlaybackPriority

/**
 * The player SDK's setup for this app: the application, the service id the SDK's requests are
 * made under, and the SDK's own loader for every source the app plays.
 */
class PlayerConfig(application: Application, serviceId: Int) :
    AppComponent(application, serviceId, mediaLoader = ChainedMediaLoader()) {
    override fun priorityProperties(): Map<Int, Any?> = PlaybackPriority.analyticsPropertiesMap
}
