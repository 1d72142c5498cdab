package com.naver.prismplayer

import com.naver.prismplayer.audio.effect.AudioNormalizeParams

/**
 * [Media]에 있는 오디오 보정 값을 가져온다.
 */
val Media.audioNormalizeParams: AudioNormalizeParams?
    get() = audioEffectParams?.findOfType(AudioNormalizeParams::class.java)

/**
 * Only these three projection types count as VR.
 */
val Dimension.isVr: Boolean
    get() = projectionType in arrayOf(
        ProjectionType.PROJECTION_EQUIRECTANGULAR,
        ProjectionType.PROJECTION_MESH,
        ProjectionType.PROJECTION_CUBE
    )

/**
 * A null AdInfo gives false; the type must equal "GLAD" exactly.
 */
val AdInfo?.isGlad: Boolean get() = this?.type == "GLAD"

/** The media's metadata under the name the ad and live loaders use. */
val Media.mediaMeta: MediaMetadata get() = metadata
