/*
 * FrameLayout that, from Android P on, pads itself by the display cutout's safe insets and hides
 * the cutout from its children, and caches findViewById results by id in a lazily created map.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

open class CutoutPaddingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Pads the content by the display cutout's safe insets and consumes the cutout.
            setOnApplyWindowInsetsListener { _, insets ->
                val cutout = insets.displayCutout
                if (cutout != null) {
                    // Without system window insets, padding goes back to zero instead of keeping
                    // the last cutout insets.
                    if (insets.hasSystemWindowInsets()) {
                        setPadding(cutout.safeInsetLeft, cutout.safeInsetTop, cutout.safeInsetRight, cutout.safeInsetBottom)
                    }
                    else {
                        setPadding(0, 0, 0, 0)
                    }
                }
                // Returned whether or not a cutout exists, so the children get insets without the
                // cutout.
                insets.consumeDisplayCutout()
            }
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    fun findCachedView(id: Int): View? {
        val map = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = map[id]
        // A null result is stored but reads back as null, so it is looked up again on every call;
        // found views stay cached until clearViewCache.
        if (view == null) {
            view = findViewById(id)
            map[id] = view
        }
        return view
    }
}
