/*
 * Caches the child views of an audio content row: the base thumbnail, title, like animation and
 * lock views, plus character, duration, bottom thumbnail, new badge and ranking text. Each is
 * found once at construction and is null if the row lacks that id.
 */
package com.nhncorp.jrapp.contens_ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import air.com.nhncorp.jrapp.res.ResourceIds

class AudioContentViewHolder(itemView: View) : ContentListableViewHolder(itemView) {
    override val thumbView: ImageView? = itemView.findViewById(ResourceIds.bq_thumb_iv)
    override val titleView: TextView? = itemView.findViewById(ResourceIds.bq_text_title_tv)
    override val likeView: LottieAnimationView? = itemView.findViewById(ResourceIds.bq_btn_like_view)
    val characterView: TextView? = itemView.findViewById(ResourceIds.bq_text_character_tv)
    val durationView: TextView? = itemView.findViewById(ResourceIds.bq_text_duration_tv)
    val thumbBottomView: ImageView? = itemView.findViewById(ResourceIds.bq_thumb_bottom_iv)
    /**
     * Declared var, unlike most fields here, so callers may replace this reference after
     * construction.
     */
    var isNewView: View? = itemView.findViewById<ImageView>(ResourceIds.bq_view_new)
    override val lockView: ImageView? = itemView.findViewById(ResourceIds.bq_thumb_lock_iv)
    var isRankingView: TextView? = itemView.findViewById(ResourceIds.bq_text_ranking_tv)
}
