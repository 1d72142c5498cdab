package com.naver.prismplayer.api.live

/**
 * Answer of a live's watching report (requestLiveWatching); nothing of it is read yet.
 */
class LiveWatchingResponse
