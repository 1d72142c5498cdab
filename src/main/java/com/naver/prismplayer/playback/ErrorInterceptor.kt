package com.naver.prismplayer.playback

/** A recovery policy under the name the interceptor chain uses; one type with [RecoveryPolicy]. */
typealias ErrorInterceptor = RecoveryPolicy
