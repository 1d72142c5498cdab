package com.nhncorp.jrapp.common

import android.content.Context
import android.util.AttributeSet

/**
 * 플레이어 화면의 둥근 모서리 레이아웃 (RoundConstraintLayout 과 같다).
 */
class AnimRoundConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RoundConstraintLayout(context, attrs, defStyleAttr)
