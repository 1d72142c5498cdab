/*
 * Keeps the child views of one video list item, resolved by id once when the holder is created.
 * The like, thumbnail, title and lock views fill the ContentListableViewHolder properties.
 * Duration, character, new, play and ranking views are extras, and any missing id leaves its
 * property null.
 */
package com.nhncorp.jrapp.contens_ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView

import air.com.nhncorp.jrapp.res.ResourceIds

class VideoContentViewHolder(itemView: View) : ContentListableViewHolder(itemView) {
  override val likeView: LottieAnimationView? = itemView.findViewById(ResourceIds.like)
  override val thumbView: ImageView? = itemView.findViewById(ResourceIds.thumb)
  override val titleView: TextView? = itemView.findViewById(ResourceIds.title)
  val durationView: TextView? = itemView.findViewById(ResourceIds.duration)
  val characterView: TextView? = itemView.findViewById(ResourceIds.character)
  val thumbBottomView: ImageView? = itemView.findViewById(ResourceIds.thumb_bottom)
  /**
   * Looked up as an ImageView but stored as a plain View, and declared var so binding code may
   * replace the reference later; the play marker below works the same way.
   */
  var isNewView: View? = itemView.findViewById<ImageView>(ResourceIds.is_new)
  var isPlayContentView: View? = itemView.findViewById<ImageView>(ResourceIds.is_play_content)
  override val lockView: ImageView? = itemView.findViewById(ResourceIds.lock)
  /**
   * Also var, and kept as a TextView so its text can be set without a cast.
   */
  var isRankingView: TextView? = itemView.findViewById(ResourceIds.is_ranking)
}
