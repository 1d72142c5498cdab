package com.naver.prismplayer.ad

import android.view.ViewGroup
import com.naver.prismplayer.ad.ui.AdDisplayContainer
import com.naver.prismplayer.ad.ui.provider.DisplayContainer
import com.naver.prismplayer.ad.ui.provider.DisplayContainerProvider

/** Gives the player the view its ads show in ([com.naver.prismplayer.playback.Player.setAdListener]): [adContainer]. */
class AdPlayerListener(private val adContainer: ViewGroup) : DisplayContainerProvider {
    override fun getDisplayContainer(): DisplayContainer = AdDisplayContainer(adContainer)
}
