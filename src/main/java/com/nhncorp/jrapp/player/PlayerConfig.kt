package com.nhncorp.jrapp.player

import android.app.Application
import com.naver.prismplayer.playback.AppComponent

/** The player SDK's configuration for this app: the application and the service id it plays under. */
class PlayerConfig(application: Application, serviceId: Int) : AppComponent(application, serviceId)
