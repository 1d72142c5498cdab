package com.naver.prismplayer.video

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

/** The SurfaceView the video is drawn into; copy-protected media turns it secure. */
class ProtectedSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr)
