/*
 * Runs the full-screen video player for one content out of a list, where list slots not yet
 * fetched are LazyLoadDummyData placeholders that are loaded on demand. startContent requests
 * video and play info, and onData hands the answer to VideoPlayHelper or to the cast session.
 * onPlayEnd and playNext then walk the list past blocked items, putting a campaign video in
 * between when CampaignManager says one is due. The companion's currContentData, contentList,
 * isCompleted and isStopped are public state that outlives the instance. The player comes from an
 * ActionQueue lease taken in onViewCreated and released in onDestroyView, so player calls only act
 * between those two.
 */
package com.nhncorp.jrapp.screen.home

import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.binding.PlayVideoBinding
import air.com.nhncorp.jrapp.binding.RelativeVideoItemBinding
import air.com.nhncorp.jrapp.binding.VideoGroupItemBinding
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.cast.framework.CastButtonFactory
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.TimeLimitManager
import com.nhncorp.jrapp.VideoGroup
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.history.HistoryManager
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.LazyLoadDummyData
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.request.MaximumBlockedContentsException
import com.nhncorp.jrapp.data.request.VideoInfoRequestHelper
import com.nhncorp.jrapp.data.resp.VideoInfoResp
import com.nhncorp.jrapp.data.resp.VideoPlayInfoResp
import com.nhncorp.jrapp.etc.PlaybackPriority
import com.nhncorp.jrapp.getGroupList
import com.nhncorp.jrapp.networkConnected
import com.nhncorp.jrapp.play.AudioPlayerManager
import com.nhncorp.jrapp.play.BlockContentsManager
import com.nhncorp.jrapp.play.CampaignManager
import com.nhncorp.jrapp.play.LongPressHelper
import com.nhncorp.jrapp.play.VideoPlayHelper
import com.nhncorp.jrapp.report.ReportCode
import com.nhncorp.jrapp.screen.AbsJrFragment
import com.nhncorp.jrapp.screen.LockScreenActivity
import com.nhncorp.jrapp.screen.ddadori.composite.Composite
import com.naver.prismplayer.playback.ActionQueue
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.playback.PrismPlayerException
import com.orhanobut.logger.Logger
import io.reactivex.disposables.CompositeDisposable

/** The player actions of screen/home/ChildHomeFragment.kt act on this player screen. */
typealias ChildHomeFragment = PlayVideoFragment

/**
 * The video player ("PLAYER"): plays a content and then the next playable one of its list,
 * skipping blocked items, with campaign videos between contents, the BBC audio options, quality
 * selection, the time limit and the hand-off to a cast session.
 */
class PlayVideoFragment : AbsJrFragment(), VideoPlayHelper.OnTrackInfoListener {

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        private const val ARG_CONTENT = "content"
        private const val ARG_LIST = "list"
        private const val ARG_TOTAL = "total"
        /**
         * All three are passed to LongPressHelper as its timings; the first two decide when
         * infoImage and shareIcon appear during a long press on seventhImage.
         */
        private val LOCK_NOTIFY_MILLS = longArrayOf(1000L, 2000L, 3000L)

        /** setState: the content on screen is blocked, then the next playable one plays. */
        const val STATE_BLOCKED = 14

        /** The content on screen (or on the cast device), read by MainActivity for the cast widget. */
        var currContentData: MediaContentData = MediaContentData()
        /**
         * The list being walked; loadList overwrites placeholders in place, so indices stay stable
         * while pages arrive.
         */
        var contentList: MutableList<ContentListable> = mutableListOf()
        /**
         * Set true only when a content (not a campaign video) plays to its end; startContent
         * resets it.
         */
        var isCompleted = false
        /**
         * Latched true by stateListener on STOPPED and by onDestroyView; only startContent clears
         * it.
         */
        var isStopped = false

        /**
         * The list and total are optional: without a list, onViewCreated asks for it along with
         * the video info, and a total larger than the list pads it with placeholders.
         */
        fun newInstance(data: MediaContentData, list: List<MediaContentData>?, totalCount: Int?) =
            PlayVideoFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_CONTENT, data)
                    list?.let { putParcelableArrayList(ARG_LIST, ArrayList(it)) }
                    totalCount?.let { putInt(ARG_TOTAL, it) }
                }
            }
    }

    private lateinit var binding: PlayVideoBinding
    private lateinit var helper: VideoPlayHelper
    /**
     * Null before onViewCreated and after onDestroyView, so every player access goes through the
     * nullable player getter and does nothing then.
     */
    private var playerFocus: ActionQueue? = null
    private val player get() = playerFocus?.player
    private val disposables = CompositeDisposable()
    private var videoInfo: VideoInfoResp? = null
    private var playInfo: VideoPlayInfoResp? = null
    /**
     * The last progress reported by the cast device; onCastDisconnected resumes here from it.
     */
    private var castPosition = 0L
    /**
     * While true, the lock overlay takes every touch and back presses are swallowed.
     */
    private var locked = false
    /**
     * Callbacks waiting for a list page, keyed by the page's start offset; a key being present
     * means its request is in flight, so a second caller only queues its callback.
     */
    private val pendingLoads = mutableMapOf<Int, MutableList<() -> Unit>>()
    /**
     * Only a PrismPlayerException carries a code; any other error resets this to null.
     */
    private var errorCode: String? = null
    /**
     * The blocked item whose unblock lock is open, passed on to onLockResult when the lock
     * returns.
     */
    private var toUnblock: MediaContentData? = null

    override fun getName() = "PLAYER"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PlayVideoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setShouldPlayBgm(false)
        // Audio and video share the one player, so the audio player closes for a video.
        if (AudioPlayerManager.playerReady) AudioPlayerManager.close()
        val args = requireArguments()
        // A missing content argument falls back to an empty MediaContentData instead of failing.
        val data = args.getParcelable<MediaContentData>(ARG_CONTENT) ?: MediaContentData()
        contentList = args.getParcelableArrayList<MediaContentData>(ARG_LIST)?.toMutableList<ContentListable>() ?: mutableListOf()
        // Without a list (a deep link), the content's list comes with its video info.
        val reqList = contentList.isEmpty()
        // Example: a list of 20 with a total of 50 gets 30 placeholders appended, so indices 20 to
        // 49 load later through loadList.
        if (reqList) contentList.add(data)
        else args.getInt(ARG_TOTAL, contentList.size).let { total ->
            while (contentList.size < total) contentList.add(LazyLoadDummyData())
        }
        playerFocus = ActionQueue.request(requireContext(), PlaybackPriority.PRIORITY_FULL_SCREEN)
        helper = VideoPlayHelper(binding.playerView, this, ::onPlayEnd, ::onPlayError,
            onBufferingCallback = { binding.loadingLottie.visibility = if (it) View.VISIBLE else View.GONE })
        // The helper and stateListener listen to the same player; onDestroyView removes both.
        helper.addEventListener(playerFocus)
        player?.addEventListener(stateListener)
        binding.playerView.bindPlayer(player)
        with(binding.includedLayout) {
            // Registering these controls lets the player view drive them from playback state.
            listOf(playControlButton, currentPositionText, durationText, seekProgressBar).forEach { binding.playerView.registerView(it) }
        }
        setupViews()
        // The list's own item with the same contentsNo is played rather than the argument, because
        // playNext finds the current item with indexOf and the list adapter marks it by identity;
        // with no match the argument plays as it is.
        startContent(contentList.firstOrNull { it.contentsNo == data.contentsNo } as? MediaContentData ?: data, reqList = reqList)
    }

    private fun setupViews() = with(binding) {
        fourthImage.setOnClickListener { activity?.onBackPressed() }
        // Steps to the previous playable content; eighthImage steps to the next.
        entityIconTwo.setOnClickListener { playNext(-1) }
        eighthImage.setOnClickListener { playNext(1) }
        fifthImage.setOnClickListener { openLock(LockScreenActivity.MODE_LOCK_BLOCK_CONTENTS) }
        thirdImage.setOnClickListener { setAudioMode(!helper.isAudioMode) }
        entityLabel.setOnClickListener { showResolutions(bottomLayout.visibility != View.VISIBLE) }
        // Shown only while casting (see updateTvCastButton), it forwards to the media route
        // button.
        entityIconThree.setOnClickListener { castButton.performClick() }
        if (MainActivity.mCastContext != null) CastButtonFactory.setUpMediaRouteButton(requireContext(), castButton)
        updateTvCastButton(MainActivity.tvCast, MainActivity.isTVCastMode)
        includedLayout.playControlButton.setOnPlayClickListener(object : com.nhncorp.jrapp.common.JrAnimationPlayControlButton.OnPlayClickListener {
            override fun onPlayClick(isSelected: Boolean): Boolean {
                ReportCode.report(if (isSelected) ReportCode.CODE_VIDEOPLAYER_PAUSE else ReportCode.CODE_VIDEOPLAYER_PLAY)
                return false
            }
        })
        recyclerOne.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerOne.adapter = relativeAdapter
        recyclerOne.onFlingListener = FlingListener()
        recyclerOne.addOnItemTouchListener(TouchListener())
        recyclerTwo.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerTwo.adapter = groupAdapter
        // While locked the overlay is visible and consumes every touch, so the controls under it
        // can't be used.
        controlLayout.setOnTouchListener { _, _ -> locked }
        // As the press on seventhImage passes the first and second thresholds, infoImage and
        // shareIcon appear; on the final call both hide and the lock flips. The second callback
        // hides both hints.
        LongPressHelper(seventhImage, { mills, isFinal ->
            infoImage.visibility = if (mills >= LOCK_NOTIFY_MILLS[0] && !isFinal) View.VISIBLE else View.GONE
            shareIcon.visibility = if (mills >= LOCK_NOTIFY_MILLS[1] && !isFinal) View.VISIBLE else View.GONE
            if (isFinal) setLocked(!locked)
        }, { infoImage.visibility = View.GONE; shareIcon.visibility = View.GONE }, *LOCK_NOTIFY_MILLS).ready = true
        // Starts unlocked: overlay and firstImage hidden, secondImage shown.
        setLocked(false)
    }

    /** Requests the content's video and play info and plays it; a blocked one is skipped. */
    private fun startContent(data: MediaContentData, seekTo: Long = 0L, reqList: Boolean = false, playWhenReady: Boolean = true) {
        // currContentData is set before the block check, so playNext below steps from this item's
        // index.
        currContentData = data
        isCompleted = false
        isStopped = false
        // A blocked content is skipped only when the list has other items; a lone blocked content
        // still loads.
        if (BlockContentsManager.isBlockedContent(data) && contentList.size > 1) {
            showMessage(getString(R.string.video_blocked_contents_in_list))
            playNext(1)
            return
        }
        binding.statusLabel.text = data.title
        binding.loadingLottie.visibility = View.VISIBLE
        binding.recyclerTwo.visibility = if (data.groupVideoType.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Rebinding makes the group choices and the selected mark follow the new currContentData.
        groupAdapter.notifyDataSetChanged()
        relativeAdapter.notifyDataSetChanged()
        // Disposing requests for the previous content keeps a late answer from starting it;
        // pendingLoads is cleared too, so stale offsets don't hold back new page loads.
        disposables.clear()
        pendingLoads.clear()
        // onListData is passed only when the list has to come with the info; errors reaching this
        // subscriber are only logged.
        disposables.add(VideoInfoRequestHelper.reqVideoInfo(requireContext(), data, onData,
            if (reqList) onListData else null, onFail, playWhenReady, seekTo)
            .subscribe({}, { Logger.e(it.toString()) }))
    }

    /**
     * Keeps both responses for castCurrent, then plays here or on the cast device. A time limit
     * already used up prepares without playing and notifies the listener instead of recording
     * history; skipTimeout from the request bypasses that check.
     */
    private val onData: (MediaContentData, VideoInfoResp, VideoPlayInfoResp, Boolean, Long, Boolean, Map<Int, ByteArray>?, Composite?) -> Unit =
        { data, info, playInfo, playWhenReady, seekTo, skipTimeout, myFaces, composite ->
            videoInfo = info
            this.playInfo = playInfo
            val timeout = !skipTimeout && TimeLimitManager.isLimitMode() && TimeLimitManager.isTimeout()
            binding.playLayout.clearViews()
            if (!myFaces.isNullOrEmpty() && composite != null) {
                // Face bitmaps and a composite together set up the overlay layout on the player
                // and start it; otherwise the layout stays cleared.
                binding.playLayout.setupDdadoriPlayLayout(binding.playerView, composite)
                binding.playLayout.setEntityImageWithBitmapData(myFaces)
                binding.playLayout.play()
            }
            if (MainActivity.isTVCastMode) {
                castCurrent(playWhenReady && !timeout, seekTo)
            } else if (helper.play(playInfo, info.videoId ?: "", info.inKey)) {
                helper.prepare(playWhenReady && !timeout, seekTo)
            } else {
                onPlayError(IllegalStateException("no source: ${data.contentsNo}"))
            }
            if (timeout) getListener()?.onTimeout() else HistoryManager.put(data)
        }

    /**
     * The fetched list replaces the padded one, and currContentData is put back at its offset so
     * the adapter's identity check and playNext still find it; an offset outside the list is
     * ignored.
     */
    private val onListData: (List<ContentListable>) -> Unit = { list ->
        contentList = list.toMutableList()
        currContentData.offset?.takeIf { it in contentList.indices }?.let { contentList[it] = currContentData }
        relativeAdapter.notifyDataSetChanged()
    }

    /**
     * A missing exception becomes a plain Exception, so onPlayError still shows the unknown-error
     * message.
     */
    private val onFail: (MediaContentData, VideoInfoResp?, Exception?) -> Unit = { _, _, e ->
        onPlayError(e ?: Exception())
    }

    private fun onPlayError(e: Exception) {
        Logger.e(e.toString())
        errorCode = (e as? PrismPlayerException)?.generatedCode
        binding.loadingLottie.visibility = View.GONE
        // When isActive is false, only the log, the error code and the hidden spinner remain; no
        // message shows.
        if (!isActive) return
        if (!networkConnected) UIUtil.networkFailPopup(requireActivity()).show()
        else showMessage(getString(R.string.error_unknown))
    }

    /** A content played to its end: a due campaign video comes next, else the next content. */
    private fun onPlayEnd() {
        // The end of a campaign video advances the campaign and falls through to the next content;
        // isCompleted keeps the value set by the content before it.
        if (helper.isCampaign) {
            CampaignManager.moveToNext()
        } else {
            isCompleted = true
            // A content end with a campaign due plays the campaign first; its own end comes back
            // here and then moves on.
            if (CampaignManager.isCampaignStartNow()) {
                playCampaign()
                return
            }
        }
        playNext(1)
    }

    /**
     * currContentData isn't changed here, so the playNext after the campaign steps from the
     * content that played before it.
     */
    private fun playCampaign() {
        disposables.add(VideoInfoRequestHelper.reqCampaignVideoInfo(CampaignManager.currentCampaignData(),
            { _, info, playInfo, playWhenReady, seekTo ->
                if (helper.play(playInfo, info.videoId ?: "", info.inKey, isCampaign = true, isNewContent = false)) {
                    helper.prepare(playWhenReady, seekTo)
                } else onPlayEnd()
            }, { _, _, _ ->
                CampaignManager.moveToNext()
                playNext(1)
            }))
    }

    /**
     * Plays the next (step 1) or previous (step -1) content of the list that is not blocked; an
     * item not loaded yet is loaded first. At either end of the list, playback stays finished.
     */
    private fun playNext(step: Int) {
        // indexOf matches by equality; if the current item isn't found, index starts at -1, so
        // step 1 tries item 0 and step -1 stops at once.
        var index = contentList.indexOf(currContentData)
        while (true) {
            index += step
            // Past either end nothing starts, so playback stays finished.
            val next = contentList.getOrNull(index) ?: return
            if (next is LazyLoadDummyData) {
                // After the page loads, the search runs again from the current item, since the
                // loaded item may itself be blocked.
                loadList(index) { playNext(step) }
                return
            }
            // Example: current at 2, items 3 and 4 blocked and 5 playable, step 1 passes 3 and 4
            // and starts 5.
            if (next is MediaContentData && !BlockContentsManager.isBlockedContent(next)) {
                startContent(next)
                return
            }
        }
    }

    /** Loads the list items from the last loaded one before [index] on and then runs [onLoaded]. */
    private fun loadList(index: Int, onLoaded: () -> Unit) {
        // The page starts one past what UIUtil.getLastDummyDataIndex returns for index, and that
        // offset keys pendingLoads.
        val offset = UIUtil.getLastDummyDataIndex(index, contentList) + 1
        val loading = offset in pendingLoads
        pendingLoads.getOrPut(offset) { mutableListOf() }.add(onLoaded)
        // A request for this offset is already running; its result will run the callback queued
        // above.
        if (loading) return
        // A failed request drops the key and its callbacks, so a later call for the same offset
        // sends a new request.
        VideoInfoRequestHelper.reqListSort(currContentData, offset, disposables, { from, list ->
            list.forEachIndexed { i, item -> if (from + i < contentList.size) contentList[from + i] = item }
            relativeAdapter.notifyDataSetChanged()
            val callbacks = pendingLoads.remove(offset).orEmpty()
            // An empty page drops its callbacks, so a playNext waiting on it stops instead of
            // looping on the same placeholder.
            if (list.isNotEmpty()) callbacks.forEach { it() }
        }, { pendingLoads.remove(offset) })
    }

    /** Plays [data] in place of the current content ([source] names where the change came from). */
    fun updateContent(data: MediaContentData, play: Boolean, source: String) = startContent(data, playWhenReady = play)

    /** Redraws the content list, e.g. its blocked marks. */
    fun reloadContents() = relativeAdapter.notifyDataSetChanged()

    /** Closes the open quality choice. */
    fun clearSelection() = showResolutions(false)

    /** The content ends as a content, not as a campaign video. */
    fun resetCampaignState() {
        // With isCampaign false, the next onPlayEnd treats the end as a content end (isCompleted,
        // campaign check) instead of advancing the campaign.
        helper.isCampaign = false
    }

    /**
     * Only STATE_BLOCKED acts: the current content is blocked and playNext(1) runs on success; at
     * the block limit a message shows and playback goes on, other failures do nothing.
     */
    fun setState(state: Int) {
        if (state == STATE_BLOCKED) BlockContentsManager.blockContent(currContentData.contentsNo, { playNext(1) }, {
            if (it is MaximumBlockedContentsException) showMessage(getString(R.string.error_blocked_contents_count_limited))
        })
    }

    /** The code of the last player error, if it had one. */
    fun getErrorCode() = errorCode

    /**
     * Example: message "Failed" with code "42" shows "Failed (42)"; a null or empty code shows the
     * message alone.
     */
    fun showErrorMessage(message: String, code: String?) = showMessage(if (code.isNullOrEmpty()) message else "$message ($code)")

    /** The parent lock for a block (mode 2) or an unblock (mode 3); its answer comes to onLockResult. */
    private fun openLock(mode: Int) =
        startActivityForResult(Intent(context, LockScreenActivity::class.java).putExtra(LockScreenActivity.ARG_MODE_LOCK, mode), mode)

    /**
     * The request code is the lock mode openLock used, and the result is reduced to whether it was
     * RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onLockResult(requestCode, resultCode == android.app.Activity.RESULT_OK, toUnblock)
    }

    private fun setAudioMode(on: Boolean) {
        helper.isAudioMode = on
        // Audio mode switches to the lowest-height video track; turning it off leaves the track as
        // it is.
        if (on) player?.videoTracks?.minByOrNull { it.height }?.let { helper.selectTrack(it.id) }
        binding.actionList.visibility = if (on) View.VISIBLE else View.GONE
        binding.focusView.visibility = binding.actionList.visibility
        binding.titleLabel.visibility = binding.actionList.visibility
        binding.titleLabel.text = getString(R.string.audio)
    }

    private fun setLocked(on: Boolean) = with(binding) {
        locked = on
        controlLayout.visibility = if (on) View.VISIBLE else View.GONE
        firstImage.visibility = if (on) View.VISIBLE else View.GONE
        secondImage.visibility = if (on) View.GONE else View.VISIBLE
    }

    /**
     * These four labels serve as the quality buttons, so at most four tracks are offered.
     */
    private val resolutionViews get() = with(binding) { listOf(timeLabel, durationLabel, currentTimeLabel, totalTimeLabel) }

    private fun showResolutions(show: Boolean) {
        // Tracks sorted highest first fill the labels in order: with heights 1080, 720 and 480,
        // the first three show and the fourth hides. Hiding still rebinds texts and clicks.
        val tracks = player?.videoTracks.orEmpty().sortedByDescending { it.height }
        binding.bottomLayout.visibility = if (show) View.VISIBLE else View.GONE
        binding.nameLabel.visibility = View.GONE
        resolutionViews.forEachIndexed { i, view ->
            val track = tracks.getOrNull(i)
            view.visibility = if (show && track != null) View.VISIBLE else View.GONE
            view.text = track?.label
            view.isSelected = track != null && track.id == helper.getTrack()?.id
            view.setOnClickListener {
                track ?: return@setOnClickListener
                // The height is kept on VideoPlayHelper's companion for later contents, and
                // userClickResolution marks the switch as the user's own.
                VideoPlayHelper.lastSelectedResolutionHeight = track.height
                helper.userClickResolution = true
                helper.selectTrack(track.id)
                showResolutions(false)
            }
        }
    }

    /**
     * Track info has arrived, so loading is over and the quality label can show the current track.
     */
    override fun onTrackInfo() {
        binding.loadingLottie.visibility = View.GONE
        binding.entityLabel.text = helper.getTrack()?.label
    }

    override fun onSizeChanged(width: Int, height: Int, userClick: Boolean) {
        binding.entityLabel.text = helper.getTrack()?.label
        // Only a user's quality choice is announced with a message.
        if (userClick) showMessage(binding.entityLabel.text.toString())
    }

    fun isPlaying() = player?.state == Player.State.PLAYING

    fun pausePlayer() {
        player?.pause()
    }

    /** Hands the content to the cast session (or back to this player) where it stands. */
    fun updateCastMode(isCastMode: Boolean, isPlaying: Boolean) {
        // The cast container and the cast seek bar show only in cast mode.
        binding.relativeContainer.visibility = if (isCastMode) View.VISIBLE else View.GONE
        binding.includedLayout.seekBar.visibility = binding.relativeContainer.visibility
        if (isCastMode) {
            val position = player?.currentPosition ?: 0L
            player?.pause()
            // The position is read before pausing so the cast device starts where this player
            // stood.
            castCurrent(isPlaying, position)
        } else if (isPlaying) {
            // Leaving cast mode here only resumes, without seeking; onCastDisconnected does the
            // seek.
            player?.play()
        }
    }

    private fun castCurrent(autoPlay: Boolean, seekTo: Long) {
        // Without both responses of the current content, nothing is cast.
        val info = videoInfo ?: return
        val playInfo = playInfo ?: return
        // The tallest encoding no higher than 1080 is chosen, a missing height counting as 0; e.g.
        // 480, 720, 1080 and 1440 give 1080. With none left, nothing is cast.
        val encoding = playInfo.videos?.list?.filter { (it.encodingOption?.height ?: 0) <= 1080 }
            ?.maxByOrNull { it.encodingOption?.height ?: 0 } ?: return
        val media = MediaContentData.convertMediaInfo(currContentData, encoding, info.videoId ?: "", true,
            playInfo.streams?.firstOrNull()?.type ?: "mp4")
        (activity as? MainActivity)?.setCastRegister(media, autoPlay, seekTo)
    }

    fun onCastProgress(progressMs: Long, durationMs: Long) {
        castPosition = progressMs
        binding.includedLayout.seekBar.max = durationMs.toInt()
        binding.includedLayout.seekBar.progress = progressMs.toInt()
    }

    /** The cast session ended: this player goes on from where the cast device stood. */
    fun onCastDisconnected() {
        updateCastMode(false, false)
        // The seek happens only when the cast device reported progress above 0; play follows
        // either way.
        if (castPosition > 0) player?.seekTo(castPosition)
        player?.play()
    }

    fun updateTvCastButton(isFind: Boolean, isTVCastMode: Boolean) {
        // The cast button shows only when a device was found and no cast is running;
        // entityIconThree takes its place while casting.
        binding.castButton.visibility = if (isFind && !isTVCastMode) View.VISIBLE else View.GONE
        binding.entityIconThree.visibility = if (isTVCastMode) View.VISIBLE else View.GONE
    }

    private val stateListener = object : com.naver.prismplayer.playback.EventListener {
        override fun onStateChanged(state: Player.State) {
            if (state == Player.State.STOPPED) isStopped = true
        }
    }

    /**
     * The first back closes the quality panel; after that, true while locked swallows the press
     * and false leaves it to the caller.
     */
    override fun handleBackPressed(): Boolean {
        if (binding.bottomLayout.visibility == View.VISIBLE) {
            showResolutions(false)
            return true
        }
        return locked
    }

    override fun pauseFragment() {
        pausePlayer()
    }

    /**
     * Requests stop before listeners are removed, and the player view lets go of the player before
     * the lease is released and nulled, so later calls find no player.
     */
    override fun onDestroyView() {
        disposables.clear()
        helper.removeEventListener()
        player?.removeEventListener(stateListener)
        binding.playLayout.onDestroy()
        binding.playerView.releasePlayer()
        playerFocus?.release()
        playerFocus = null
        isStopped = true
        getListener()?.onDestroyFragment()
        super.onDestroyView()
    }

    private class Holder<T : androidx.viewbinding.ViewBinding>(val binding: T) : RecyclerView.ViewHolder(binding.root)

    /** The contents of the list; the playing one is selected, blocked ones are marked. */
    private val relativeAdapter = object : RecyclerView.Adapter<Holder<RelativeVideoItemBinding>>() {
        /**
         * Reads the live contentList, so the count follows the list that onListData swaps in.
         */
        override fun getItemCount() = contentList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(RelativeVideoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder<RelativeVideoItemBinding>, position: Int) = with(holder.binding) {
            val item = contentList[position]
            // Binding a placeholder starts loading its page; loadList's offset check keeps many
            // placeholders of one page to a single request.
            if (item is LazyLoadDummyData) loadList(position) {}
            val blocked = BlockContentsManager.isBlockedContent(item)
            title.text = item.title
            // playTime is shown as minutes and seconds, e.g. 125 gives "02:05" and 3725 gives
            // "62:05".
            duration.text = String.format("%02d:%02d", item.playTime.toInt() / 60, item.playTime.toInt() % 60)
            blockImage.visibility = if (blocked) View.VISIBLE else View.GONE
            blockText.visibility = blockImage.visibility
            // Only the very object held in currContentData counts as playing, which is why
            // onListData puts it back into the list.
            root.isSelected = item === currContentData
            Glide.with(this@PlayVideoFragment).load(item.thumbnailUrl).placeholder(R.drawable.placeholder_vid).into(thumb)
            root.setOnClickListener {
                // A blocked item opens the unblock lock; any other playable item that isn't
                // already playing starts unless isBusy() is true.
                if (blocked) {
                    toUnblock = item as MediaContentData
                    openLock(LockScreenActivity.MODE_LOCK_UNBLOCK_CONTENTS)
                } else if (item is MediaContentData && item !== currContentData && !isBusy()) startContent(item)
            }
        }
    }

    /** The audio options of a group video (BBC): a choice plays the content again in it. */
    private val groupAdapter = object : RecyclerView.Adapter<Holder<VideoGroupItemBinding>>() {
        // Recomputed on every access from currContentData, so the choices follow content changes;
        // no group type gives an empty string.
        private val groups: List<VideoGroup> get() = getGroupList(currContentData.groupVideoType ?: "")

        override fun getItemCount() = groups.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(VideoGroupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder<VideoGroupItemBinding>, position: Int) {
            val group = groups[position]
            val title: TextView = holder.binding.title
            // The when has no else branch, so every VideoGroup value needs a string here.
            title.text = getString(when (group) {
                VideoGroup.BBC_ORIGINAL -> R.string.bbc_original
                VideoGroup.BBC_SUBTITLE -> R.string.bbc_subtitle
                VideoGroup.BBC_DUBBING -> R.string.bbc_dubbing
            })
            // The option matching the stored group key is shown as selected.
            title.isSelected = JrNaverPref.getGroupKey() == group.key
            title.setOnClickListener {
                // Choosing the option already selected does nothing; another one is saved and the
                // same content restarts at the current position.
                if (title.isSelected) return@setOnClickListener
                JrNaverPref.setBbcAudioOption(group.key)
                startContent(currContentData, player?.currentPosition ?: 0L)
            }
        }
    }
}
