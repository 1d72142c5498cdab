package com.naver.prismplayer.ui.extensions

import android.view.View
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.ui.utils.animateVisibility

/** [animateVisibility] under the name the pip layouts use. */
fun View.setVisibilityAnimated(visibility: Int, durationMs: Long) = animateVisibility(visibility, durationMs)

/** The player UI shows only over a player. */
fun canShowUi(player: Player?): Boolean = player != null
