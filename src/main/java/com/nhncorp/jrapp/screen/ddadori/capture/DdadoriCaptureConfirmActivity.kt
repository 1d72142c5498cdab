/*
 * Shows a captured or cropped face image and lets the user keep it or take it again. Every path,
 * including an image that fails to decode, receives the face number (0 if absent), the image path
 * and whether the image came from the gallery.
 */
package com.nhncorp.jrapp.screen.ddadori.capture

import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.binding.CaptureConfirmBinding
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.screen.AbsJrActivity
import com.nhncorp.jrapp.screen.ddadori.DdadoriCreateActivity

/**
 * Shows the captured or cropped face; "use" hands its path back to the create screen, "recapture"
 * returns to the camera or the gallery crop it came from.
 */
class DdadoriCaptureConfirmActivity : AbsJrActivity() {
    override val soundReadyOnCreate = true
    private lateinit var binding: CaptureConfirmBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ddadori_capture_confirm)
        val faceNo = intent.getIntExtra(DdadoriCreateActivity.INTENT_EXTRA_FACE_NO, 0)
        val imagePath = intent.getStringExtra(DdadoriCreateActivity.INTENT_EXTRA_CAPTURE_IMAGE_PATH)
        val fromGallery = intent.getBooleanExtra(DdadoriCreateActivity.INTENT_EXTRA_FROM_GALLERY, false)
        // The file is decoded at full size. With no path, the image view stays empty.
        imagePath?.let { binding.ivEntity.setImageBitmap(BitmapFactory.decodeFile(it)) }

        binding.btnUsingPicture.setOnClickListener {
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
            startActivity(Intent(this, DdadoriCreateActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP pops back to the existing create screen, which
                // receives the face number and path as a new intent instead of being created
                // again. The path may be null if the caller sent none.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra(DdadoriCreateActivity.INTENT_EXTRA_FACE_NO, faceNo)
                putExtra(DdadoriCreateActivity.INTENT_EXTRA_CAPTURE_IMAGE_PATH, imagePath)
            })
            finish()
        }
        binding.btnRecapture.setOnClickListener {
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
            // Only the face number travels on, so the camera or crop screen starts fresh for the
            // same face.
            val target = if (fromGallery) DdadoriCropActivity::class.java else DdadoriCaptureActivity::class.java
            startActivity(Intent(this, target).putExtra(DdadoriCreateActivity.INTENT_EXTRA_FACE_NO, faceNo))
            finish()
        }
    }
}
