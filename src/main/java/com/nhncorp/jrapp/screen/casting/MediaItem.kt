/*
 * Holds one castable video's title, subtitle, studio, URL, type, duration and poster URLs, and
 * turns them into a Bundle or a Google Cast MediaInfo. buildMediaInfo in the companion fills a
 * fresh MediaItem and adds two images in order, so that indexes 0 and 1 exist. It then copies the
 * fields into cast metadata. The companion's string constants name the keys that toBundle writes.
 */
package com.nhncorp.jrapp.screen.casting

import android.net.Uri
import android.os.Bundle
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage
import com.orhanobut.logger.Logger
import org.json.JSONObject

class MediaItem {

    var title: String = ""

    var subTitle: String = ""

    var studio: String = ""

    var url: String = ""

    var contentType: String = ""

    var duration: Long = 0

    /**
     * Poster URLs in insertion order; buildMediaInfo reads back indexes 0 and 1.
     */
    val images  = ArrayList<String>()


    /**
     * Writes each field under its KEY_ constant; the content type is always stored as "video/mp4"
     * whatever contentType holds, and duration is not written.
     */
    fun toBundle(): Bundle {
        val bundle = Bundle()

        bundle.putString(KEY_TITLE, title)
        bundle.putString(KEY_SUBTITLE, subTitle)
        bundle.putString(KEY_URL, url)
        bundle.putString(KEY_STUDIO, studio)
        bundle.putStringArrayList(KEY_IMAGES, images)
        bundle.putString(KEY_CONTENT_TYPE, "video/mp4")

        return bundle
    }


    /**
     * to add a image(poster) to the list
     *
     * @param url
     */
    fun addImage(url: String) {
        images.add(url)
    }

    /**
     * to set a image(poster) in the list, if the index already exists
     *
     * @param url
     */
    fun addImage(url: String, index: Int) {
        // An index at or past the end leaves the list unchanged rather than growing it, e.g. with
        // two images, index 2 does nothing.
        if (index < images.size) {
            images[index] = url
        }
    }

    /**
     * to get a image(poster) url from the list
     *
     * @param index
     */
    fun getImage(index: Int): String? {
        // Returns null for an index at or past the size, e.g. index 1 on a one-image list.
        return if (index < images.size) {
            images[index]
        } else null
    }

    fun hasImage(): Boolean {
        return images.isNotEmpty()
    }


    /**
     * The constants are assigned once, in init, when the companion is first used.
     */
    companion object {

        val KEY_TITLE: String
        val KEY_SUBTITLE: String
        val KEY_STUDIO: String
        val KEY_URL: String
        val KEY_IMAGES: String
        val KEY_CONTENT_TYPE: String

        val TAG_VIDEOS: String
        val TAG_HLS: String
        val TAG_DASH: String

        val TAG_MP4: String
        val TAG_IMAGES: String
        val TAG_VIDEO_TYPE: String
        val TAG_VIDEO_URL: String
        val TAG_VIDEO_MIME: String

        init {

            KEY_TITLE = "title"
            KEY_SUBTITLE = "subtitle"
            KEY_STUDIO = "studio"
            KEY_URL = "movie-urls"
            KEY_IMAGES = "images"
            KEY_CONTENT_TYPE = "content-type"

            TAG_VIDEOS = "videos"
            TAG_HLS = "hls"
            TAG_DASH = "dash"

            TAG_MP4 = "mp4"
            TAG_IMAGES = "images"
            TAG_VIDEO_TYPE = "type"
            TAG_VIDEO_URL = "url"
            TAG_VIDEO_MIME = "mime"

        }



        /**
         * A null studio or subTitle becomes an empty string; the mimeType argument does not change
         * the outcome because getTypeString ignores it.
         */
        fun buildMediaInfo(title: String, studio: String?, subTitle: String?, duration: Long,
                   url: String, mimeType: String, imgUrl: String, bigImageUrl: String, custom: String): MediaInfo {

            val item = MediaItem()
            item.url = url
            item.title = title
            item.subTitle = subTitle ?: ""
            item.studio = studio ?: ""

            item.addImage(imgUrl)
            item.addImage(bigImageUrl)

            item.contentType = getTypeString(mimeType)
            // Duration is fixed at zero, so setStreamDuration below receives 0 * 1000 = 0.
            item.duration = 0

            Logger.d("url:" + item.url + ")")
            Logger.d("contentType:" + item.contentType + " | duration:" + item.duration)


            val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, item.subTitle)
            movieMetadata.putString(MediaMetadata.KEY_TITLE, item.title)
            // Both images were added just above, so index 0 is imgUrl and index 1 is bigImageUrl,
            // in that order.
            movieMetadata.addImage(WebImage(Uri.parse(item.getImage(0))))
            movieMetadata.addImage(WebImage(Uri.parse(item.getImage(1))))

            // JSONObject(custom) throws JSONException when custom is not valid JSON text, so
            // building fails for such input.
            return MediaInfo.Builder(item.url)
                    .setStreamType(1) /* int streamType */
                    .setContentType(item.contentType) /* String contentType */
                    .setMetadata(movieMetadata) /* MediaMetadata metadata */
                    .setStreamDuration((item.duration * 1000)) /* long streamDuration */
                    .setCustomData(JSONObject(custom))
                    .build()

        }

        // always answers the mp4 video type, whatever type is given
        fun getTypeString(type: String): String {
            // Yields "video/mp4" from TAG_MP4.
            return "video/" + TAG_MP4
        }
    }

}
