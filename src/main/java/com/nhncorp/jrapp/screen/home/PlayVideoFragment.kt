package com.nhncorp.jrapp.screen.home

import android.net.Uri
import android.os.Bundle
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.screen.AbsJrFragment
import com.naver.prismplayer.playback.ActionQueue
import com.naver.prismplayer.playback.Player

/**
 * The video player ("PLAYER"): plays a content and then the next playable one of its list,
 * skipping blocked items, with campaign videos between contents, the BBC audio options, quality
 * selection, the time limit and the hand-off to a cast session.
 */
class PlayVideoFragment : AbsJrFragment() {

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        private const val ARG_CONTENT = "content"
        private const val ARG_LIST = "list"
        private const val ARG_TOTAL = "total"

        /** The content on screen (or on the cast device), read by MainActivity for the cast widget. */
        var currContentData: MediaContentData = MediaContentData()
        var contentList: MutableList<ContentListable> = mutableListOf()
        var isCompleted = false
        var isStopped = false

        fun newInstance(data: MediaContentData, list: List<MediaContentData>?, totalCount: Int?) =
            PlayVideoFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_CONTENT, data)
                    list?.let { putParcelableArrayList(ARG_LIST, ArrayList(it)) }
                    totalCount?.let { putInt(ARG_TOTAL, it) }
                }
            }
    }

    private var playerFocus: ActionQueue? = null
    private val player get() = playerFocus?.player
    private var castPosition = 0L

    override fun getName() = "PLAYER"

    fun isPlaying() = player?.state == Player.State.PLAYING

    fun pausePlayer() {
        player?.pause()
    }

    /** Hands the content to the cast session (or back to this player) where it stands. */
    fun updateCastMode(isCastMode: Boolean, isPlaying: Boolean) {
        if (isCastMode) {
            player?.pause()
        } else if (isPlaying) {
            player?.play()
        }
    }

    fun onCastProgress(progressMs: Long, durationMs: Long) {
        castPosition = progressMs
    }

    /** The cast session ended: this player goes on from where the cast device stood. */
    fun onCastDisconnected() {
        updateCastMode(false, false)
        if (castPosition > 0) player?.seekTo(castPosition)
        player?.play()
    }

    fun updateTvCastButton(isFind: Boolean, isTVCastMode: Boolean) {
    }
}
