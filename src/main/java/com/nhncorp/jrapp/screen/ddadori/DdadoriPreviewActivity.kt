/*
 * Builds a full-screen preview of the face song. The face numbers and their image paths come in
 * through the intent, and the player's focus is requested at full-screen priority. That single
 * player is bound both to the on-screen viewNPlayer and to a PrismPlayerView made in code, which
 * is handed to layoutDdadoriPlay so the faces can follow the playback position. When the view
 * model delivers the Mocha data the layout is rebuilt and played, while a separate video info
 * request prepares the video. onDestroy tears these down in reverse order.
 */
package com.nhncorp.jrapp.screen.ddadori

import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.binding.DdadoriPreviewBinding
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.naver.prismplayer.playback.ActionQueue
import com.naver.prismplayer.ui.PrismPlayerView
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.request.VideoInfoRequestHelper
import com.nhncorp.jrapp.etc.PlaybackPriority
import com.nhncorp.jrapp.play.VideoPlayHelper
import com.nhncorp.jrapp.screen.AbsJrActivity
import com.orhanobut.logger.Logger
import io.reactivex.disposables.CompositeDisposable

/**
 * Plays the face song with the faces chosen on the create screen: the song's Mocha track from the
 * server places each face (by its face number) over the video frame by frame.
 */
class DdadoriPreviewActivity : AbsJrActivity(), VideoPlayHelper.OnTrackInfoListener {
    override val soundReadyOnCreate = true
    private lateinit var binding: DdadoriPreviewBinding
    private lateinit var viewModel: DdadoriPreviewViewModel
    private var playerFocus: ActionQueue? = null
    private var helper: VideoPlayHelper? = null
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ddadori_preview)
        hideSystemUI()
        val data = intent.getParcelableExtra<MediaContentData>(DdadoriCreateActivity.INTENT_EXTRA_CONTENTS_DATA)
        // Each face's path is read from an extra keyed by the face number as a string, and numbers
        // without a path are dropped. For example, numbers [1, 3] with only an extra "1" set give
        // {1: path}.
        val faceImagePaths = intent.getIntegerArrayListExtra(DdadoriCreateActivity.INTENT_EXTRA_FACE_NO_LIST).orEmpty()
            .mapNotNull { faceNo -> intent.getStringExtra(faceNo.toString())?.let { faceNo to it } }.toMap()
        data?.thumbnailUrl?.let { Glide.with(this).load(it).into(binding.videoThumbView) }
        binding.loadingView.visibility = View.VISIBLE
        binding.btnClose.setOnClickListener {
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_CLOSE)
            setResult(RESULT_OK)
            finish()
        }
        // The faces follow the position of the player the video view shows.
        val playerView = PrismPlayerView(this)
        // The same player is bound to both views. playerView is never added to a layout here; it
        // is only passed to setupDdadoriPlayLayout.
        playerFocus = ActionQueue.request(this, PlaybackPriority.PRIORITY_FULL_SCREEN).also {
            playerView.bindPlayer(it.player)
            binding.viewNPlayer.bindPlayer(it.player)
        }
        // The empty callback ignores that event and the other logs errors. The helper listens on
        // the requested focus, and onDestroy removes that listener.
        val helper = VideoPlayHelper(playerView, this, {}, { Logger.e(it.toString()) }).apply { addEventListener(playerFocus) }
        this.helper = helper
        viewModel = ViewModelProvider(this)[DdadoriPreviewViewModel::class.java]
        // Every new value clears the views that are already there, so a repeated delivery rebuilds
        // the layout instead of stacking faces.
        viewModel.ddadoriMochaData.observe(this) { composite ->
            binding.loadingView.visibility = View.GONE
            binding.layoutDdadoriPlay.apply {
                clearViews()
                setEntityImageWithBitmapPath(faceImagePaths)
                setupDdadoriPlayLayout(playerView, composite)
                play()
            }
        }
        // If the content, its serviceNo or its contentsNo is missing, the activity finishes and
        // onCreate returns here, so the video request below is never made.
        viewModel.getDdadoriMochaData(data?.serviceNo ?: return finish(), data.contentsNo ?: return finish())
        // The song itself: the content's preview video.
        disposables.add(VideoInfoRequestHelper.reqVideoInfo(this, data, { _, info, playInfo, _, _, _, _, _ ->
            if (helper.play(playInfo, info.videoId ?: "", info.inKey)) helper.prepare(true)
        }, isPreview = true).subscribe({}, { Logger.e(it.toString()) }))
    }

    override fun onTrackInfo() {}

    override fun onSizeChanged(width: Int, height: Int, userClick: Boolean) {}

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Hides the system bars again each time the window regains focus, so the full-screen look
        // is restored.
        if (hasFocus) hideSystemUI()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending requests are cleared first so that no late answer reaches the helper. The player
        // focus is released last, after every view bound to it.
        disposables.clear()
        helper?.removeEventListener()
        binding.layoutDdadoriPlay.onDestroy()
        binding.viewNPlayer.releasePlayer()
        playerFocus?.release()
    }
}
