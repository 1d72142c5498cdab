package com.nhncorp.jrapp.contens_ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView

/**
 * 목록 아이템 holder 의 공통 부모. 레이아웃에 없는 뷰는 null 이다.
 */
abstract class ContentListableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val thumbView: ImageView?
    abstract val titleView: TextView?
    abstract val likeView: LottieAnimationView?
    abstract val lockView: ImageView?
}
