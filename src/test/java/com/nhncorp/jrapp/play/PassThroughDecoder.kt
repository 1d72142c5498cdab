/*
 * Registers a named decoder for one MIME type, both in Robolectric's codec list and as a shadow
 * codec. This lets a player under test find and open a decoder for that stream type. Video types
 * also advertise the flexible YUV420 color format.
 */
package com.nhncorp.jrapp.play

import android.media.MediaCodecInfo
import android.media.MediaFormat
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/** Gives Robolectric's MediaCodec shadows a decoder [name] for [mime] that passes its input through: the device's decoder. */
fun addPassThroughDecoder(name: String, mime: String) {
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) })
            .setIsEncoder(false).apply { if (mime.startsWith("video/")) setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)) }
            .build()).build())
    // Input and output buffers are both 64,000 bytes, and each decoded buffer is a plain copy of
    // its input.
    ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(64_000, 64_000) { input, output -> output.put(input) })
}
