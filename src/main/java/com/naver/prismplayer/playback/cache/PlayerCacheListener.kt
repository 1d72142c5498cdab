package com.naver.prismplayer.playback.cache

import com.naver.prismplayer.playback.EventListener

/**
 * The player's cache control, attached by the setup while it is enabled. The stream cache itself is
 * [com.naver.prismplayer.playback.PlayerCacheUtils]; no callback of this listener is overridden.
 */
class PlayerCacheListener : EventListener
