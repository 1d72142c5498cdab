package com.naver.prismplayer.api.live

/**
 * Answer of a live's waiting url (requestLiveWaiting); nothing of it is read yet.
 */
class LiveWaitingResponse
