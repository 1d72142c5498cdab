/*
 * Caches the views of an interactive play row, each found once by id at construction: the base
 * thumbnail, title, like and lock views, plus the thumbnail frame layout, a count text and a new
 * badge. Any id absent from the row gives null.
 */
package com.nhncorp.jrapp.contens_ui

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import air.com.nhncorp.jrapp.res.ResourceIds

class InteractivePlayViewHolder(itemView: View) : ContentListableViewHolder(itemView) {
    override val thumbView: ImageView? = itemView.findViewById(ResourceIds.bq_thumb_iv)
    override val titleView: TextView? = itemView.findViewById(ResourceIds.bq_text_title_tv)
    override val likeView: LottieAnimationView? = itemView.findViewById(ResourceIds.bq_btn_like_view)
    override val lockView: ImageView? = itemView.findViewById(ResourceIds.bq_thumb_lock_iv)
    val frameThumbLayout: RelativeLayout? = itemView.findViewById(ResourceIds.bq_frame_thumb_rl)
    val countView: TextView? = itemView.findViewById(ResourceIds.bq_text_count_tv)
    /**
     * Typed as ImageView here, while the other holders expose the new badge as View.
     */
    val isNewView: ImageView? = itemView.findViewById(ResourceIds.bq_view_new)
}
