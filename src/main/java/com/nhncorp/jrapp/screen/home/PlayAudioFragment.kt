package com.nhncorp.jrapp.screen.home

import android.os.Bundle
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.screen.AbsJrFragment

/** The audio player under the name MainActivity uses. */
typealias AudioPlayerFragment = PlayAudioFragment

/**
 * The audio player screen: shows what AudioPlayerManager plays (the playing item, its list, the
 * repeat mode) and hands the user's choices to it. Playback itself goes on in the background
 * (BackgroundPlayService) when the screen is left for another app.
 */
class PlayAudioFragment : AbsJrFragment() {

    enum class RepeatType { WHOLE, ONE }

    companion object {
        const val TAG = "AudioPlayerFragment"
        private const val ARG_CONTENT = "content"
        private const val ARG_LIST = "list"

        fun newInstance(data: MediaContentData, list: List<MediaContentData>?, totalCount: Int?) =
            PlayAudioFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_CONTENT, data)
                    list?.let { putParcelableArrayList(ARG_LIST, ArrayList(it)) }
                }
            }
    }

    override fun getName() = TAG

    fun pausePlayer() {
    }
}
