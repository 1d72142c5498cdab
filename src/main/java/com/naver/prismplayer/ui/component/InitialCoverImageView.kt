/*
 * Shows whatever drawable the context's coverDrawable weakly references. Each player state
 * emission with a prepared but unstarted player writes DefaultCover's drawable into coverDrawable,
 * which then reaches the second subscription and updates the image. Unbinding also writes that
 * default back before dropping the context.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.cover.DefaultCover
import com.naver.prismplayer.ui.utils.ViewUtils
import com.naver.prismplayer.ui.listener.ControlListener
import com.naver.prismplayer.util.subscribe
import java.lang.ref.WeakReference

/**
 * this view is to show the image provided by [UiContext.coverDrawable].
 */
open class InitialCoverImageView @JvmOverloads constructor(context: Context,
                                                           attrs: AttributeSet? = null,
                                                           defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr), UiComponent, ControlListener {

    private var uiContext: UiContext? = null

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        uiContext.playerState.subscribe {
            // The == true and == false checks make a null player match neither, so the cover is
            // left as it is.
            if (uiContext.player?.isPrepared == true && uiContext.player?.isStarted == false) {
                uiContext.coverDrawable.value = WeakReference(DefaultCover.drawable)
            }
        }
        uiContext.coverDrawable.subscribe {
            // Fades in only when going from no image to an image. A cleared weak reference yields
            // null, and setImageDrawable then empties the view.
            if (drawable == null && it.get() != null)
                ViewUtils.fadeVisibility(this, View.VISIBLE, 150)

            setImageDrawable(it.get())
        }
    }

    override fun unbind(uiContext: UiContext) {
        /*바인딩 되었던 uiContext에 있는 coverDrawable을 terminate drawable 로 바꿔준다.*/
        uiContext.coverDrawable.value = WeakReference(DefaultCover.drawable)
        this.uiContext = null
    }
}
