/*
 * Holds only the Junie animation view; the four shared properties are fixed to null, so code that
 * handles any ContentListableViewHolder leaves them alone for this item.
 */
package com.nhncorp.jrapp.contens_ui

import air.com.nhncorp.jrapp.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.nhncorp.jrapp.common.JunieView

/**
 * 주니 아이템 (layout_junie_item). 공통 뷰는 없다.
 */
class JunieViewHolder(itemView: View) : ContentListableViewHolder(itemView) {
    val junieView: JunieView = itemView.findViewById(R.id.junie_view)
    override val thumbView: ImageView? = null
    override val titleView: TextView? = null
    override val likeView: LottieAnimationView? = null
    override val lockView: ImageView? = null
}
