/*
 * Shows a still video frame over the player while playback is paused or finished, and hides it in
 * every other state. It listens to a Player2 as its EventListener and keeps a SoftReference to a
 * bitmap captured from renderView in the player's extras. Each state change, attach or
 * window-focus change runs updateForState. renderView must be set for a capture to yield a frame.
 */
package com.naver.prismplayer.video

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.Player2
import java.lang.ref.SoftReference

class ShutterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr), EventListener {

    private var player: Player2? = null

    internal var renderView: RenderView? = null

    private var hasFocus = true

    // The last captured frame is kept in the player's extras so it survives view changes.
    @Suppress("UNCHECKED_CAST")
    private fun getLastFrame(player: Player2): SoftReference<Bitmap>? {
        return player.extras()["shutter.lastFrame"] as? SoftReference<Bitmap>
    }

    private fun captureLastFrame() {
        player?.let { player ->
            val bitmap = renderView?.captureBitmap()
            // A null capture removes the extras entry instead of storing an empty reference.
            setLastFrame(player, bitmap?.let { SoftReference(it) })
        }
    }

    private fun setLastFrame(player: Player2, lastFrame: SoftReference<Bitmap>?) {
        lastFrame?.let { frame ->
            player.extras()["shutter.lastFrame"] = frame
        } ?: run {
            player.extras().remove("shutter.lastFrame")
        }
    }

    private fun updateForState(state: Player2.PlayerState?) {
        when (state) {
            Player2.PlayerState.PAUSED,
            Player2.PlayerState.FINISHED -> {
                // On FINISHED with no frame cached, or with one the GC has cleared, a frame is
                // captured first so the next check can show it at once.
                if (state == Player2.PlayerState.FINISHED && player?.let { getLastFrame(it)?.get() } == null) {
                    captureLastFrame()
                }
                if (hasFocus && player?.let { getLastFrame(it)?.get() } != null) {
                    setImageBitmap(player?.let { getLastFrame(it) }?.get())
                    visibility = View.VISIBLE
                } else {
                    val bitmap = player?.let { getLastFrame(it) }?.get()
                    if (bitmap == null) {
                        captureLastFrame()
                    }
                }
            }
            else -> {
                // Leaving the paused or finished states drops the cached frame, so a stale image
                // is not shown at the next pause.
                player?.let {
                    setLastFrame(it, null)
                }
                visibility = View.INVISIBLE
            }
        }
    }

    fun attachPlayer(player: Player2?) {
        // Unregisters from the previous player before switching, so its events no longer reach
        // this view.
        this.player?.removeEventListener(this)
        this.player = player

        player?.addEventListener(this)
        updateForState(player?.state)
    }

    fun detachFromPlayer() {
        player?.removeEventListener(this)
    }

    override fun onStateChanged(state: Player2.PlayerState) {
        updateForState(state)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        // Stored before updateForState because that method reads hasFocus.
        hasFocus = hasWindowFocus
        updateForState(player?.state)

        super.onWindowFocusChanged(hasWindowFocus)
    }
}
