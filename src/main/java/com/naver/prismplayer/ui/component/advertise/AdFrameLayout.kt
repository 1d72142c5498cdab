/*
 * An empty FrameLayout subclass whose @JvmOverloads constructor gives the standard view
 * constructors; it adds no behavior of its own.
 */
package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

@Suppress("MemberVisibilityCanBePrivate")
class AdFrameLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

}
