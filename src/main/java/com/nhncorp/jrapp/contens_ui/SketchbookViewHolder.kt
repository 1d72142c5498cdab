/*
 * Holds the child views of one sketchbook list item, each looked up by id once when the holder is
 * built so binding code can reuse them. The thumbnail, title and like views fill properties
 * declared by ContentListableViewHolder, and the rest are extras only this item type exposes. Any
 * id missing from the inflated layout leaves its property null.
 */
package com.nhncorp.jrapp.contens_ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView

import air.com.nhncorp.jrapp.res.ResourceIds

class SketchbookViewHolder(itemView: View) : ContentListableViewHolder(itemView) {
  override val thumbView: ImageView? = itemView.findViewById(ResourceIds.thumb)
  override val titleView: TextView? = itemView.findViewById(ResourceIds.title)
  /**
   * Sketchbook items never get a lock view, so this stays null whatever the layout contains.
   */
  override val lockView: ImageView? = null
  override val likeView: LottieAnimationView? = itemView.findViewById(ResourceIds.like)
  val characterView: TextView? = itemView.findViewById(ResourceIds.character)
  val thumbBottomView: ImageView? = itemView.findViewById(ResourceIds.thumb_bottom)

  /**
   * The button container and the edit and delete controls are nullable, so callers must check them
   * before attaching listeners.
   */
  val btnLayout: RelativeLayout? = itemView.findViewById(ResourceIds.btn_layout)
  val editLayout: LinearLayout? = itemView.findViewById(ResourceIds.edit_layout)
  val editView: LinearLayout? = itemView.findViewById(ResourceIds.edit)
  val deleteView: LinearLayout? = itemView.findViewById(ResourceIds.delete)
}
