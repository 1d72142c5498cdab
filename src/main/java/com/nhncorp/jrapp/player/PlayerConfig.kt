package com.nhncorp.jrapp.player

import android.app.Application
import com.naver.prismplayer.playback.AppComponent

/**
 * The player SDK's setup for this app: the application and the service id the SDK's requests
 * are made under.
 */
class PlayerConfig(application: Application, serviceId: Int) : AppComponent(application, serviceId)
