/*
 * Caches the child views of one theme list item, each found by id once at construction. The
 * thumbnail, title, lock and like views fill the ContentListableViewHolder properties. The
 * remaining fields cover the theme-only duration, audio icon, frame, title image, count and bottom
 * label.
 */
package com.nhncorp.jrapp.contens_ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView

import air.com.nhncorp.jrapp.res.ResourceIds

class ThemeViewHolder(itemView: View) : ContentListableViewHolder(itemView) {
  /**
   * Declared non-null, unlike the other views, so a layout without the thumb id makes construction
   * fail with a null-check exception instead of leaving null.
   */
  override val thumbView: ImageView = itemView.findViewById(ResourceIds.thumb)
  override val titleView: TextView? = itemView.findViewById(ResourceIds.title)
  override val lockView: ImageView? = itemView.findViewById(ResourceIds.lock)
  override val likeView: LottieAnimationView? = itemView.findViewById(ResourceIds.like)
  val junisView: ImageView? = itemView.findViewById(ResourceIds.junis)
  val thumbAudioIconView: ImageView? = itemView.findViewById(ResourceIds.thumb_audio_icon)
  val thumbFrameView: View? = itemView.findViewById(ResourceIds.thumb_frame)
  val thumbDurationView: TextView? = itemView.findViewById(ResourceIds.duration)
  val thumbTitleView: ImageView? = itemView.findViewById(ResourceIds.thumb_title)
  val contentCountView: TextView? = itemView.findViewById(ResourceIds.content_count)
  /**
   * Here the bottom view is a TextView, while the sketchbook and video holders use an ImageView; a
   * layout whose thumb_bottom is another widget type fails the cast at construction.
   */
  val thumbBottomView: TextView? = itemView.findViewById(ResourceIds.thumb_bottom)
}
