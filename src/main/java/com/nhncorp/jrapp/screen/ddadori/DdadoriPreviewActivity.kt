package com.nhncorp.jrapp.screen.ddadori

import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.binding.DdadoriPreviewBinding
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.naver.prismplayer.ui.PrismPlayerView
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.screen.AbsJrActivity

/**
 * Plays the face song with the faces chosen on the create screen: the song's Mocha track from the
 * server places each face (by its face number) over the video frame by frame.
 */
class DdadoriPreviewActivity : AbsJrActivity() {
    override val soundReadyOnCreate = true
    private lateinit var binding: DdadoriPreviewBinding
    private lateinit var viewModel: DdadoriPreviewViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ddadori_preview)
        hideSystemUI()
        val data = intent.getParcelableExtra<MediaContentData>(DdadoriCreateActivity.INTENT_EXTRA_CONTENTS_DATA)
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
        viewModel = ViewModelProvider(this)[DdadoriPreviewViewModel::class.java]
        viewModel.ddadoriMochaData.observe(this) { composite ->
            binding.loadingView.visibility = View.GONE
            binding.layoutDdadoriPlay.apply {
                clearViews()
                setEntityImageWithBitmapPath(faceImagePaths)
                setupDdadoriPlayLayout(playerView, composite)
                play()
            }
        }
        viewModel.getDdadoriMochaData(data?.serviceNo ?: return finish(), data.contentsNo ?: return finish())
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) hideSystemUI()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.layoutDdadoriPlay.onDestroy()
    }
}
