package com.naver.prismplayer.live2

import com.naver.prismplayer.playback.Player2
import kotlin.random.Random

/**
 * LiveWindow 관련 설정입니다.
 */
object LiveWindowConfig {

    /**
     * 0 이상 10 미만의 그룹 번호입니다. 저장된 값이 없으면 임의로 정해 저장합니다.
     */
    @JvmStatic
    val group: Int
        get() = Player2.instance.preferences.group ?: Random.nextInt(10).also {
            // Persist the drawn value so later reads return the same group rather than a new
            // random one.
            Player2.instance.preferences.group = it
        }

    /**
     * Behind LiveWindow 옵션입니다. 기본값은 [LiveWindowOption.OFF]입니다.
     */
    @JvmStatic
    @get:Synchronized
    @set:Synchronized
    var behindLiveWindow: LiveWindowOption = LiveWindowOption.OFF
}
