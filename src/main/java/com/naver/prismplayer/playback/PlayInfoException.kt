package com.naver.prismplayer.playback

import com.naver.prismplayer.api.playinfo.PlayInfo

/**
 * A play-info answered with a known error code.
 */
class PlayInfoException(val playInfo: PlayInfo.Error) : Exception("PlayInfo '${playInfo.code}'")
