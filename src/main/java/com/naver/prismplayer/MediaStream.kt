package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.player.quality.AutoVideoQuality

/**
 * Prism 플레이어에서 재생할 리소스 정보
 *
 * [MediaStream]에는 재생할 리소스에 대한 [Uri]와 사용 가능한 [AutoVideoQuality] 등의 정보를 포함하고 있습니다.
 *
 * [MediaStream]에는 [MediaManifest]라는 상세 매니페스트 정보를 포함할 수 있습니다.
 */
data class MediaStream @JvmOverloads constructor(
        /** 재생할 [Uri]를 저장합니다. */
        val uri: Uri,

        /** 사용 가능한 [AutoVideoQuality]를 저장합니다. */
        val videoQuality: AutoVideoQuality,

        /** [MediaStream]이 재생할 [MediaManifest].  */
        val manifest: MediaManifest? = null,

        /** Secure parameters for the stream. */
        val secureParameters: Map<String, String>? = null,
        /** 보안 스트림에 사용되는 키를 지정합니다. */
        @Deprecated("since 2.7.2", ReplaceWith("ContentProtection(ProtectionSystem.SECURE_VOD, keyRequest = secureKey)"))
        val secureKey: String? = null,

        /**
         * 키별 [Uri] 맵을 추가적으로 저장합니다.
         */
        val trackMap: Map<String, Uri>? = null,

        /**
         * [uri]의 출처. [SourceType.PD]에서 값이 있으면 재생 속도를 조절할 수 없습니다.
         */
        val uriFrom: String? = null,

        val contentProtections: List<ContentProtection>? = null,

        val isLowLatency: Boolean = false,


        val isAudioOnly: Boolean = false,


        val protocol: SourceType = SourceType.fromUri(uri)
) {

    // PD는 uriFrom이 없을 때만, UNKNOWN은 항상 불가, 그 외 프로토콜은 항상 재생 속도를 조절할 수 있습니다.
    val isPlaybackSpeedAdjustable: Boolean
        get() = when {
            // protocol is fixed when the stream is built, so copy(uri = ...) keeps the old
            // protocol unless one is passed. This check follows that stored value, not the current
            // uri.
            protocol == SourceType.PD -> uriFrom == null
            protocol == SourceType.UNKNOWN -> false
            else -> true
        }

    /**
     * [MediaStream]의 프로토콜이 [SourceType.HLS] 인지 여부를 Boolean 타입으로 반환합니다.
     * @see SourceType
     * @return [Boolean] [MediaStream]의 프로토콜이 [SourceType.HLS] 인지 여부.
     */
    val isHls: Boolean
        get() = protocol == SourceType.HLS


    /**
     * Declared in the body, so id is left out of equals, hashCode, toString and copy's parameters.
     * It is re-read from videoQuality whenever a copy is made.
     */
    val id: String = videoQuality.id;

}
