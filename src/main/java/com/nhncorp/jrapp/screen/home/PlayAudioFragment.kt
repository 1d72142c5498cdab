/*
 * Shows and controls the audio player that AudioPlayerManager owns. The view binds the manager's
 * player focus, requesting one at audio-only priority if none exists and storing it back in the
 * manager. It also registers a receiver for loading, data, list and failure events and starts
 * playback of the given content unless it was only reopened. The playlist adapter reads the
 * manager's list on every call, so each notify shows the current state. The event listener is
 * added on resume and removed on pause. The receiver lives from onViewCreated to onDestroyView,
 * and the audio is closed only when the fragment is removed.
 */
package com.nhncorp.jrapp.screen.home

import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.binding.FragmentPlayAudioBinding
import air.com.nhncorp.jrapp.binding.RelativeAudioItemBinding
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.nhncorp.jrapp.TimeLimitManager
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.etc.PlaybackPriority
import com.nhncorp.jrapp.play.AudioPlayerManager
import com.nhncorp.jrapp.play.JuniverAudioEventListener
import com.nhncorp.jrapp.screen.AbsJrFragment
import com.naver.prismplayer.playback.ActionQueue

/** The audio player under the name MainActivity uses. */
typealias AudioPlayerFragment = PlayAudioFragment

/**
 * The audio player screen: shows what AudioPlayerManager plays (the playing item, its list, the
 * repeat mode) and hands the user's choices to it. Playback itself goes on in the background
 * (BackgroundPlayService) when the screen is left for another app.
 */
class PlayAudioFragment : AbsJrFragment(), JuniverAudioEventListener {

    /**
     * The repeat button toggles between these two values.
     */
    enum class RepeatType { WHOLE, ONE }

    companion object {
        const val TAG = "AudioPlayerFragment"
        private const val ARG_CONTENT = "content"
        private const val ARG_LIST = "list"
        private const val EVENT_PREFIX = "com.nhncorp.jrapp.play.JuniverPlaybackEventReceiver."

        fun newInstance(data: MediaContentData, list: List<MediaContentData>?, totalCount: Int?) =
            PlayAudioFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_CONTENT, data)
                    // The list is stored only when given, so playAudio receives null otherwise.
                    list?.let { putParcelableArrayList(ARG_LIST, ArrayList(it)) }
                }
            }
    }

    private lateinit var binding: FragmentPlayAudioBinding

    override fun getName() = TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPlayAudioBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setShouldPlayBgm(false)
        // Reusing the manager's focus keeps a reopened screen on the player that is already
        // playing. A new focus is stored so later screens reuse it.
        val focus = AudioPlayerManager.playerFocus
            ?: ActionQueue.request(requireContext(), PlaybackPriority.PRIORITY_AUDIO_ONLY).also { AudioPlayerManager.playerFocus = it }
        binding.playerView.bindPlayer(focus.player)
        listOf(binding.controlLayout, binding.playControlButton, binding.drawingSeekBar).forEach { binding.playerView.registerView(it) }
        with(binding) {
            // shuffleButton leaves through the activity's back handling; lyricsButton and
            // shareButton step to the previous and next item.
            shuffleButton.setOnClickListener { activity?.onBackPressed() }
            lyricsButton.setOnClickListener { AudioPlayerManager.prev() }
            shareButton.setOnClickListener { AudioPlayerManager.next() }
            favoriteButton.setOnClickListener {
                // Flips ONE to WHOLE and anything else to ONE, then shows the new mode as a
                // message.
                AudioPlayerManager.repeatType =
                    if (AudioPlayerManager.repeatType == RepeatType.ONE) RepeatType.WHOLE else RepeatType.ONE
                showRepeatType(true)
            }
            playlistView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            playlistView.adapter = listAdapter
            playlistView.onFlingListener = FlingListener()
            playlistView.addOnItemTouchListener(TouchListener())
        }
        // The initial label is set without a message.
        showRepeatType(false)
        // Each action is the prefix plus EVENT_AUDIO_ plus one of these names. The matching
        // unregister is in onDestroyView.
        requireContext().registerReceiver(eventReceiver, IntentFilter().apply {
            listOf("START_LOADING", "RECEIVE_DATA", "RECEIVE_LIST", "RECEIVE_FAIL").forEach { addAction(EVENT_PREFIX + "EVENT_AUDIO_$it") }
        })
        val args = requireArguments()
        val data = args.getParcelable<MediaContentData>(ARG_CONTENT)
        // Opened again for the audio that is still playing (no content given): only shown.
        if (data?.contentsNo == null && AudioPlayerManager.playerReady) {
            showContent()
        } else if (data != null) {
            AudioPlayerManager.playAudio(data, args.getParcelableArrayList<MediaContentData>(ARG_LIST))
        }
    }

    private val eventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The prefix is removed before matching, and actions not listed are ignored.
            when (intent?.action?.removePrefix(EVENT_PREFIX)) {
                "EVENT_AUDIO_START_LOADING" -> {
                    binding.animationView.visibility = View.VISIBLE
                    showContent()
                    // A new item that starts loading after the time limit has run out reports the
                    // timeout to the listener.
                    if (TimeLimitManager.isLimitMode() && TimeLimitManager.isTimeout()) getListener()?.onTimeout()
                }
                "EVENT_AUDIO_RECEIVE_DATA" -> {
                    binding.animationView.visibility = View.GONE
                    showContent()
                }
                "EVENT_AUDIO_RECEIVE_LIST" -> listAdapter.notifyDataSetChanged()
                "EVENT_AUDIO_RECEIVE_FAIL" -> {
                    binding.animationView.visibility = View.GONE
                    showMessage(getString(R.string.error_unknown))
                }
            }
        }
    }

    private fun showContent() {
        // Nothing changes while the manager has no current item.
        val data = AudioPlayerManager.currContentData ?: return
        binding.titleText.text = data.title
        Glide.with(this).load(data.thumbnailUrl).placeholder(R.drawable.placeholder_aud).into(binding.thumbnailView)
        listAdapter.notifyDataSetChanged()
    }

    private fun showRepeatType(notify: Boolean) {
        val one = AudioPlayerManager.repeatType == RepeatType.ONE
        // The button's selected state and the label follow the manager's mode, and notify also
        // shows the label text as a message.
        binding.favoriteButton.isSelected = one
        binding.albumText.text = getString(if (one) R.string.audio_repeat_one else R.string.audio_repeat_whole)
        if (notify) showMessage(binding.albumText.text.toString())
    }

    /** Each second of play: the plain seek bar follows the player's position. */
    override fun onDurationChanged(duration: Long) {
        // Does nothing without a focus. The duration and position come straight from the player
        // and are cut to Int.
        val player = AudioPlayerManager.playerFocus?.player ?: return
        binding.seekBar.max = player.duration.toInt()
        binding.seekBar.progress = player.currentPosition.toInt()
    }

    fun pausePlayer() {
        AudioPlayerManager.pause()
    }

    override fun resumeFragment() {
        // Events reach this screen only between resume and pause.
        AudioPlayerManager.addListener(this)
    }

    override fun pauseFragment() {
        AudioPlayerManager.removeListener()
    }

    override fun onDestroyView() {
        // Must pair with the registration in onViewCreated, and runs before the player view is
        // released.
        requireContext().unregisterReceiver(eventReceiver)
        binding.playerView.releasePlayer()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Leaving the screen ends the audio; a recreated activity keeps it.
        if (isRemoving) AudioPlayerManager.close()
        // The listener is told of every destroy, including one from recreation.
        getListener()?.onDestroyFragment()
        super.onDestroy()
    }

    private class Holder(val binding: RelativeAudioItemBinding) : RecyclerView.ViewHolder(binding.root)

    private val listAdapter = object : RecyclerView.Adapter<Holder>() {
        /**
         * Read from the manager on every call, so there is no copy to keep in step.
         */
        private val list: List<ContentListable> get() = AudioPlayerManager.listContentData

        override fun getItemCount() = list.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(RelativeAudioItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) = with(holder.binding) {
            val item = list[position]
            title.text = item.title
            // playTime is taken as whole seconds, so 125 gives "02:05".
            duration.text = String.format("%02d:%02d", item.playTime.toInt() / 60, item.playTime.toInt() % 60)
            // Identity comparison marks only the item that is the same object as the manager's
            // current one.
            root.isSelected = item === AudioPlayerManager.currContentData
            Glide.with(this@PlayAudioFragment).load(item.thumbnailUrl).placeholder(R.drawable.placeholder_aud).into(thumb)
            root.setOnClickListener {
                // A tap plays only media content that is not already current, and only while the
                // screen is not busy.
                if (item is MediaContentData && !root.isSelected && !isBusy()) AudioPlayerManager.playAudio(item)
            }
        }
    }
}
