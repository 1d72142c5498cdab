/*
 * Looks up the four shared views once, when the holder is created, so code that handles any
 * ContentListableViewHolder can bind them without knowing this layout.
 */
package com.nhncorp.jrapp.contens_ui

import air.com.nhncorp.jrapp.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView

/**
 * 캐릭터 아이템 (layout_character_item). 썸네일은 CircleImageView 이다.
 */
class CharacterViewHolder(itemView: View) : ContentListableViewHolder(itemView) {
    override val thumbView: ImageView? = itemView.findViewById(R.id.thumb)
    override val titleView: TextView? = itemView.findViewById(R.id.title)
    override val likeView: LottieAnimationView? = itemView.findViewById(R.id.favorite_view)
    override val lockView: ImageView? = itemView.findViewById(R.id.lock_view)
}
