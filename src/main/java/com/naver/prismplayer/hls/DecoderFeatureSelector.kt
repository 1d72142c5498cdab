package com.naver.prismplayer.hls

import com.naver.android.exoplayer2.i1.x
import com.naver.android.exoplayer2.mediacodec.MediaCodecInfo
import com.naver.android.exoplayer2.mediacodec.MediaCodecSelector
import com.naver.prismplayer.Feature
import com.naver.prismplayer.log.Logger

internal class DecoderFeatureSelector(val features: Set<Feature>) : MediaCodecSelector {

    override fun a(mimeType: String?, requiresSecureDecoder: Boolean, requiresTunnelingDecoder: Boolean): List<MediaCodecInfo> {
        val isVideo = x.n(mimeType)
        val isAudio = x.l(mimeType)
        val list = MediaCodecSelector.DEFAULT.a(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
        // Copied so removing an entry never alters the list from the default selector.
        val resultList = list.toMutableList()
        // When the matching feature is absent, the first decoder is dropped, but only if another
        // remains, so a decoder is still returned.
        if ((isVideo && Feature.VIDEO_HW_DECODER !in features ||
                        isAudio && Feature.AUDIO_HW_DECODER !in features) &&
                resultList.size > 1) {
            Logger.e("OxePlayer", "Ignore primary decoder: `${resultList[0].a}`")
            resultList.removeAt(0)
        }
        return resultList
    }

    override fun b(): MediaCodecInfo? = MediaCodecSelector.DEFAULT.b()
}
