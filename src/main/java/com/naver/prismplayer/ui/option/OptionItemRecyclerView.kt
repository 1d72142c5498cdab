/*
 * A RecyclerView that limits its own height according to screen orientation, then leaves all other
 * measuring to RecyclerView.
 */
package com.naver.prismplayer.ui.option

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.naver.prismplayer.ui.systemui.DensityUtils

class OptionItemRecyclerView(context: Context, attrs: AttributeSet) :
    RecyclerView(context, attrs) {
    // Caps the height at 284dp in landscape, and at 444dp or the screen height in portrait.
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var h: Int
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            h = DensityUtils.dpToPx(
                resources.displayMetrics,
                284f
            )
            // AT_MOST sets only an upper bound, so a short list can still measure smaller than the
            // cap.
            h = MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST)
        } else {
            val maxSize = DensityUtils.dpToPx(resources.displayMetrics, 444f)
            val screenSize = DensityUtils.getScreenSize(context).y
            // Takes the smaller value: for example, 444dp at density 2 is 888px, and with a screen
            // y of 800px the cap becomes 800.
            h = if (maxSize > screenSize) screenSize else maxSize
            h = MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST)
        }
        // The parent's heightSpec is not used at all; only the width spec is passed on unchanged.
        super.onMeasure(widthSpec, h)
    }
}
