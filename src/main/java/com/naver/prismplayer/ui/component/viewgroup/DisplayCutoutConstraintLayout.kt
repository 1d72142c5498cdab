/*
 * Pads the layout by the display cutout's safe insets on API 28 and later, so children stay clear
 * of the cutout. It also keeps a lazily created id-to-view cache for child lookups. The cache is
 * filled on the first lookup of each id and is only emptied by clearViewCache.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 지정된 Layout 의 UI 위치를 DisplayCutout 이 발생한 영역 이외로 제한하도록 한다.
 */
open class DisplayCutoutConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var viewCache: HashMap<Int, View>? = null

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The listener returns the insets with the cutout consumed; when no cutout is
            // reported, the padding is left as it was.
            setOnApplyWindowInsetsListener { _, insets ->
                val displayCutout = insets.displayCutout
                if (displayCutout != null) {
                    // Without system window insets, the cutout padding is reset, so a 80px top
                    // safe inset becomes 0.
                    if (insets.hasSystemWindowInsets()) {
                        val safeInsetLeft = displayCutout.safeInsetLeft
                        val safeInsetTop = displayCutout.safeInsetTop
                        val safeInsetRight = displayCutout.safeInsetRight
                        val safeInsetBottom = displayCutout.safeInsetBottom

                        setPadding(
                            safeInsetLeft,
                            safeInsetTop,
                            safeInsetRight,
                            safeInsetBottom
                        )
                    } else {
                        setPadding(0, 0, 0, 0)
                    }
                }
                // DisplayCutout Inset 을 향후 다른 View 에서 적용하지 못하도록 소비
                insets.consumeDisplayCutout()
            }
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    fun findCachedViewById(@IdRes id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // On a miss, the id is looked up once in the hierarchy and the result is stored; later
        // calls return the stored entry without searching again.
        return viewCache!![id] ?: run {
            findViewById<View>(id).apply {
                viewCache!![id] = this
            }
        }
    }
}
