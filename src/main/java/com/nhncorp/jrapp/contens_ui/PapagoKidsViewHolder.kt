/*
 * Holds a Papago Kids row but binds none of the base views: all four overrides are null, and no
 * lookups run on the item view.
 */
package com.nhncorp.jrapp.contens_ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView

class PapagoKidsViewHolder(itemView: View) : ContentListableViewHolder(itemView) {
    override val thumbView: ImageView? = null
    override val titleView: TextView? = null

    override val likeView: LottieAnimationView? = null
    override val lockView: ImageView? = null
}
