/*
 * Holds only the load-more button text; the four shared views are fixed to null, so common binding
 * code has nothing to bind in this row.
 */
package com.nhncorp.jrapp.contens_ui

import air.com.nhncorp.jrapp.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView

/**
 * 더보기 아이템 (layout_load_more_item). 공통 뷰는 없다.
 */
class LoadMoreViewHolder(itemView: View) : ContentListableViewHolder(itemView) {
    val loadMoreView: TextView = itemView.findViewById(R.id.button_view)
    override val thumbView: ImageView? = null
    override val titleView: TextView? = null
    override val likeView: LottieAnimationView? = null
    override val lockView: ImageView? = null
}
