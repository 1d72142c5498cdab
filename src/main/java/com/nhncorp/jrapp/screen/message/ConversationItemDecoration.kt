package com.nhncorp.jrapp.screen.message

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.nhncorp.jrapp.common.UIUtil

/**
 * Spaces the conversation bubbles apart: a gap above every bubble but the first.
 */
class ConversationItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = UIUtil.dp2px(view.context, 12f)
        }
    }
}
