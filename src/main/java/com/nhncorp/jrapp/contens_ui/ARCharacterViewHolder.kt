/*
 * Caches the child views of an AR character list row. Each view is found once by resource id at
 * construction, and findViewById returns null for an id missing from the row, so every field is
 * nullable.
 */
package com.nhncorp.jrapp.contens_ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import air.com.nhncorp.jrapp.res.ResourceIds

class ARCharacterViewHolder(itemView: View) : ContentListableViewHolder(itemView) {
    override val thumbView: ImageView? = itemView.findViewById(ResourceIds.bq_thumb_iv)
    override val titleView: TextView? = itemView.findViewById(ResourceIds.bq_text_title_tv)
    override val likeView: LottieAnimationView? = itemView.findViewById(ResourceIds.bq_btn_like_view)

    /**
     * This row kind has no lock view.
     */
    override val lockView: ImageView? = null
    val isNewView: View? = itemView.findViewById<ImageView>(ResourceIds.bq_view_new)
    val contentCountView: TextView? = itemView.findViewById(ResourceIds.bq_text_count_tv)
}
