/*
 * Caches the views of an interactive content row: the thumbnail, title, like animation and bottom
 * thumbnail. Each is looked up once by id at construction and is null if the row layout lacks it.
 */
package com.nhncorp.jrapp.contens_ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import air.com.nhncorp.jrapp.res.ResourceIds

class InteractiveContentViewHolder(itemView: View) : ContentListableViewHolder(itemView) {
    override val thumbView: ImageView? = itemView.findViewById(ResourceIds.bq_thumb_iv)
    override val titleView: TextView? = itemView.findViewById(ResourceIds.bq_text_title_tv)
    override val likeView: LottieAnimationView? = itemView.findViewById(ResourceIds.bq_btn_like_view)

    /**
     * This row kind has no lock view.
     */
    override val lockView: ImageView? = null
    val thumbBottomView: ImageView? = itemView.findViewById(ResourceIds.bq_thumb_bottom_iv)
}
