package com.nhncorp.jrapp.data

import android.os.Parcel
import android.os.Parcelable
import android.net.Uri
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage
import com.google.gson.Gson
import com.nhncorp.jrapp.data.resp.VideoPlayInfoResp
import org.json.JSONObject

/**
 * A video, audio or play content.
 */
class MediaContentData(
    contentsNo: String? = null,
    serviceNo: String? = null,
    modifyUrl: String? = null,
    serviceName: String? = null
) : ContentListable(), Parcelable {
    var rank: Int? = null
    var appYn: String? = null
    var appIconBackgroundColor: String? = null
    var objectUrl: String? = null
    var season: Int? = null
    var chapter: Int? = null

    /** ContentsAdapter's row: 7 audio, else 1 (the video row, with a play content's badge or an AR content's download). */
    override val itemViewType: Int
        get() = if (mediaType == 2) 7 else 1

    init {
        this.contentsNo = contentsNo
        this.serviceNo = serviceNo
        this.modifyUrl = modifyUrl
        this.serviceName = serviceName
    }

    /** Handed over in fragment arguments and intents as its JSON. */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object {
        /**
         * The cast receiver's media for a content: the chosen video file, title and character, and in
         * customData what MainActivity reads back (contentNo, name, address, videoId, duration, isHLS).
         */
        fun convertMediaInfo(data: MediaContentData?, video: VideoPlayInfoResp.Video?, videoId: String,
                             buffered: Boolean, format: String): MediaInfo {
            val address = video?.source.orEmpty()
            val isHLS = format.equals("HLS", ignoreCase = true)
            val duration = ((data?.playTime ?: 0f) * 1000).toLong()
            val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
                putString(MediaMetadata.KEY_TITLE, data?.title.orEmpty())
                putString(MediaMetadata.KEY_SUBTITLE, data?.characterName.orEmpty())
                data?.thumbnailUrl?.let { addImage(WebImage(Uri.parse(it))) }
            }
            val customData = JSONObject().put("contentNo", data?.contentsNo?.toIntOrNull() ?: 0).put("name", data?.title.orEmpty())
                .put("address", address).put("videoId", videoId).put("duration", duration).put("isHLS", isHLS)
            return MediaInfo.Builder(address)
                .setStreamType(if (buffered) MediaInfo.STREAM_TYPE_BUFFERED else MediaInfo.STREAM_TYPE_LIVE)
                .setContentType(if (isHLS) "application/x-mpegurl" else "video/mp4")
                .setMetadata(metadata).setStreamDuration(duration).setCustomData(customData).build()
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaContentData> {
            override fun createFromParcel(source: Parcel): MediaContentData =
                Gson().fromJson(source.readString(), MediaContentData::class.java)

            override fun newArray(size: Int) = arrayOfNulls<MediaContentData>(size)
        }
    }
}
