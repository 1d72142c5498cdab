package com.naver.prismplayer.ui.extensions

import android.view.View
import com.naver.prismplayer.ui.utils.animateVisibility

/** [animateVisibility] under the name the pip layouts use. */
fun View.setVisibilityAnimated(visibility: Int, durationMs: Long) = animateVisibility(visibility, durationMs)
