/*
 * Picks the decoder list for a MIME type by asking ExoPlayer's default selector and, when the
 * hardware-decoder feature for that track type is not enabled, dropping the first decoder it ranks
 * so that the next one is tried instead.
 */
package com.naver.prismplayer.hls

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.util.MimeTypes
import com.naver.prismplayer.Feature
import com.naver.prismplayer.log.Logger

internal class DecoderFeatureSelector(val features: Set<Feature>) : MediaCodecSelector {

    override fun getDecoderInfos(mimeType: String, requiresSecureDecoder: Boolean, requiresTunnelingDecoder: Boolean): List<MediaCodecInfo> {
        val isVideo = MimeTypes.isVideo(mimeType)
        val isAudio = MimeTypes.isAudio(mimeType)
        val list = MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
        val resultList = list.toMutableList()
        // The first entry is only dropped when at least two are listed, so a MIME type with a
        // single decoder still gets one, and an empty list stays empty.
        if ((isVideo && Feature.VIDEO_HW_DECODER !in features ||
                        isAudio && Feature.AUDIO_HW_DECODER !in features) &&
                resultList.size > 1) {
            Logger.e("OxePlayer", "Ignore primary decoder: `${resultList[0].name}`")
            resultList.removeAt(0)
        }
        return resultList
    }
}
