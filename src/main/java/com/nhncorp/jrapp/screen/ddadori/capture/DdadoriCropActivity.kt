/*
 * Opens the gallery picker on first creation and shows the chosen picture. On confirm it draws the
 * image view as currently displayed, cuts a centred square sized by the focus circle, and saves it
 * to a cache file. The confirm screen is then opened with fromGallery set, and this activity
 * finishes. A cancelled pick finishes the activity straight away.
 */
package com.nhncorp.jrapp.screen.ddadori.capture

import air.com.nhncorp.jrapp.binding.DdadoriCropBinding
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.screen.AbsJrActivity
import com.nhncorp.jrapp.screen.ddadori.DdadoriCreateActivity
import com.nhncorp.jrapp.screen.ddadori.saveToCacheFile

/**
 * Picks a picture from the gallery, lets it be moved under the focus circle, and crops the circle's
 * square into a cache file for the confirm screen.
 */
class DdadoriCropActivity : AbsJrActivity() {
    override val soundReadyOnCreate = true
    private lateinit var binding: DdadoriCropBinding
    private var faceNo = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DdadoriCropBinding.inflate(layoutInflater)
        setContentView(binding.root)
        faceNo = intent.getIntExtra(DdadoriCreateActivity.INTENT_EXTRA_FACE_NO, 0)

        binding.btnClose.setOnClickListener {
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_CLOSE)
            finish()
        }
        binding.btnConfirm.setOnClickListener {
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
            // Disabled so a second tap cannot start a second crop and save. The activity finishes
            // once the path arrives.
            it.isEnabled = false
            binding.loadingLayout.visibility = View.VISIBLE
            // The save callback is moved onto the main thread before starting the next activity,
            // whatever thread saveToCacheFile calls back on.
            crop().saveToCacheFile(this) { path, _ ->
                runOnUiThread {
                    startActivity(Intent(this, DdadoriCaptureConfirmActivity::class.java).apply {
                        putExtra(DdadoriCreateActivity.INTENT_EXTRA_FACE_NO, faceNo)
                        putExtra(DdadoriCreateActivity.INTENT_EXTRA_CAPTURE_IMAGE_PATH, path)
                        putExtra(DdadoriCreateActivity.INTENT_EXTRA_FROM_GALLERY, true)
                    })
                    finish()
                }
            }
        }
        // The picker only opens on first creation, so a recreated activity keeps its picture
        // instead of asking again.
        if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_GALLERY)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_GALLERY) return
        val uri = data?.data
        // A cancelled pick or a result without a uri ends the screen.
        if (resultCode != RESULT_OK || uri == null) {
            finish()
            return
        }
        // If the stream cannot be opened, nothing is shown.
        contentResolver.openInputStream(uri)?.use {
            binding.imageView.setImageBitmap(BitmapFactory.decodeStream(it))
        }
    }

    /** The square around the focus circle, as the picture shows on screen. */
    private fun crop(): Bitmap {
        val view = binding.imageView
        // Draws exactly what the image view shows, after any moving by the user. Each size is kept
        // at least 1 because createBitmap rejects zero sizes.
        val screen = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(screen))
        // The radius is clamped to between 1 and half the shorter side plus one, and side then
        // caps the square at the bitmap's size.
        val radius = binding.focusView.radius.coerceIn(1, minOf(screen.width, screen.height) / 2 + 1)
        val side = minOf(radius * 2, screen.width, screen.height)
        val left = (screen.width - side) / 2
        val top = (screen.height - side) / 2
        // For a 1080x1920 view and radius 432: side = 864, left = (1080 - 864) / 2 = 108, top =
        // (1920 - 864) / 2 = 528.
        return Bitmap.createBitmap(screen, left, top, side, side)
    }

    companion object {
        private const val REQUEST_GALLERY = 1
    }
}
