/*
 * Computes the left and right offsets of each RecyclerView item from the kind of item before it
 * and the kind after it. getItemOffsets maps adapter view types onto six matrix indices, plus one
 * shared index that means "no item before" when used as a row and "no item after" when used as a
 * column. It then reads the lazily built MATRIX_MARGIN table twice: cell [previous][current] gives
 * the left offset from its first value, and cell [current][next] gives the right offset from its
 * second value. Every result is saved as a Rect tag on the view, and that tag is replayed when the
 * view's layout position is unknown.
 */
package com.nhncorp.jrapp.contens_ui

import air.com.nhncorp.jrapp.R
import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 카드 간의 간격
 * 제약이 좀 있으니 주의할것.
 * > 인덱스 값의 범위가 중복될 수 있음 (MATRIX_END_INDEX == MATRIX_START_INDEX),
 *  그런 경우에는 enum 으로 작업하기 어려움.
 */
open class ContentsItemDecorator(val context: Context) :  RecyclerView.ItemDecoration(){
    /**
     * Counter for handing out matrix indices. Property initializers run in declaration order, so
     * the values below are 0 through 6, and the counter ends at 7. That final value becomes the
     * matrix size. Any new index must be declared here, before MATRIX_MARGIN is first read.
     */
    var matrixIndex = 0
    /**
     * The value is taken before the increment, so this is 0, THEME is 1, and so on up to
     * MATRIX_START_INDEX at 6.
     */
    val MATRIX_CHARACTOR_INDEX = matrixIndex++
    val MATRIX_THEME_INDEX = matrixIndex++
    val MATRIX_VIDEO_INDEX = matrixIndex++
    val MATRIX_AUDIO_INDEX = matrixIndex++
    val MATRIX_JUNIE_INDEX = matrixIndex++
    val MATRIX_MORE_INDEX = matrixIndex++
    val MATRIX_START_INDEX = matrixIndex++
    val MATRIX_END_INDEX = MATRIX_START_INDEX

    /**
     * Built on the first getItemOffsets call, which turns the dimen resources into pixels through
     * the context. The size comes from matrixIndex at that moment, 7x7 here. Each cell [a][b]
     * serves both sides of the gap between an a item and a following b item. Its first value is
     * the left offset of the b item, and its second value is the right offset of the a item.
     */
    val MATRIX_MARGIN by  lazy {
        /**
         * dimen 리소스 (앞, 뒤) 를 픽셀 간격 Pair 로 변환
         */
        val marginPair = { front: Int, end: Int ->
            Pair(context.resources.getDimensionPixelSize(front),
                    context.resources.getDimensionPixelSize(end))
        }

        /**
         * [앞 뷰타입][뒤 뷰타입] 별 (좌,우) 간격, null 이면 간격 없음
         */
        ArrayList<Array<Pair<Int, Int>?>>().apply {
            // Seven rows of seven null cells. Any cell that is not assigned below stays null, and
            // a null cell yields an offset of 0.
            repeat(matrixIndex) { add(arrayOfNulls(matrixIndex)) }

            // A character item followed by another character item. The full gap between them is
            // the second value (right of the first item) plus the first value (left of the second
            // item).
            this[MATRIX_CHARACTOR_INDEX][MATRIX_CHARACTOR_INDEX] = marginPair(R.dimen.content_between_margin_front_c_to_c, R.dimen.content_between_margin_end_c_to_c)
            this[MATRIX_CHARACTOR_INDEX][MATRIX_THEME_INDEX] = marginPair(R.dimen.content_between_margin_front_c_to_t, R.dimen.content_between_margin_end_c_to_t)
            this[MATRIX_CHARACTOR_INDEX][MATRIX_VIDEO_INDEX] = marginPair(R.dimen.content_between_margin_front_c_to_v, R.dimen.content_between_margin_end_c_to_v)
            this[MATRIX_CHARACTOR_INDEX][MATRIX_AUDIO_INDEX] = marginPair(R.dimen.content_between_margin_front_c_to_a, R.dimen.content_between_margin_end_c_to_a)
            this[MATRIX_CHARACTOR_INDEX][MATRIX_JUNIE_INDEX] = marginPair(R.dimen.content_between_margin_front_c_to_j, R.dimen.content_between_margin_end_c_to_j)
            this[MATRIX_CHARACTOR_INDEX][MATRIX_MORE_INDEX] = marginPair(R.dimen.content_between_margin_front_c_to_m, R.dimen.content_between_margin_end_c_to_m)
            // Column MATRIX_END_INDEX is read only as [current][next] when the item is last. So
            // the second value here is the right offset of a trailing character item.
            this[MATRIX_CHARACTOR_INDEX][MATRIX_END_INDEX] = marginPair(R.dimen.content_between_margin_front_c_to_e, R.dimen.content_between_margin_end_c_to_e)


            this[MATRIX_THEME_INDEX][MATRIX_CHARACTOR_INDEX] = marginPair(R.dimen.content_between_margin_front_t_to_c, R.dimen.content_between_margin_end_t_to_c)
            this[MATRIX_THEME_INDEX][MATRIX_THEME_INDEX] = marginPair(R.dimen.content_between_margin_front_t_to_t, R.dimen.content_between_margin_end_t_to_t)
            // 동영상, 오디오 앞에서는 c_to_t 간격을 그대로 사용
            this[MATRIX_THEME_INDEX][MATRIX_VIDEO_INDEX] = marginPair(R.dimen.content_between_margin_front_c_to_t, R.dimen.content_between_margin_end_c_to_t)
            this[MATRIX_THEME_INDEX][MATRIX_AUDIO_INDEX] = marginPair(R.dimen.content_between_margin_front_c_to_t, R.dimen.content_between_margin_end_c_to_t)
            this[MATRIX_THEME_INDEX][MATRIX_JUNIE_INDEX] = marginPair(R.dimen.content_between_margin_front_t_to_j, R.dimen.content_between_margin_end_t_to_j)
            this[MATRIX_THEME_INDEX][MATRIX_MORE_INDEX] = marginPair(R.dimen.content_between_margin_front_t_to_m, R.dimen.content_between_margin_end_t_to_m)
            this[MATRIX_THEME_INDEX][MATRIX_END_INDEX] = marginPair(R.dimen.content_between_margin_front_t_to_e, R.dimen.content_between_margin_end_t_to_e)


            this[MATRIX_VIDEO_INDEX][MATRIX_CHARACTOR_INDEX] = marginPair(R.dimen.content_between_margin_front_v_to_c, R.dimen.content_between_margin_end_v_to_c)
            this[MATRIX_VIDEO_INDEX][MATRIX_THEME_INDEX] = marginPair(R.dimen.content_between_margin_front_v_to_t, R.dimen.content_between_margin_end_v_to_t)
            this[MATRIX_VIDEO_INDEX][MATRIX_VIDEO_INDEX] = marginPair(R.dimen.content_between_margin_front_v_to_v, R.dimen.content_between_margin_end_v_to_v)
            this[MATRIX_VIDEO_INDEX][MATRIX_AUDIO_INDEX] = marginPair(R.dimen.content_between_margin_front_v_to_a, R.dimen.content_between_margin_end_v_to_a)
            this[MATRIX_VIDEO_INDEX][MATRIX_JUNIE_INDEX] = marginPair(R.dimen.content_between_margin_front_v_to_j, R.dimen.content_between_margin_end_v_to_j)
            this[MATRIX_VIDEO_INDEX][MATRIX_MORE_INDEX] = marginPair(R.dimen.content_between_margin_front_v_to_m, R.dimen.content_between_margin_end_v_to_m)
            this[MATRIX_VIDEO_INDEX][MATRIX_END_INDEX] = marginPair(R.dimen.content_between_margin_front_v_to_e, R.dimen.content_between_margin_end_v_to_e)

            this[MATRIX_AUDIO_INDEX][MATRIX_CHARACTOR_INDEX] = marginPair(R.dimen.content_between_margin_front_a_to_c, R.dimen.content_between_margin_end_a_to_c)
            this[MATRIX_AUDIO_INDEX][MATRIX_THEME_INDEX] = marginPair(R.dimen.content_between_margin_front_a_to_t, R.dimen.content_between_margin_end_a_to_t)
            this[MATRIX_AUDIO_INDEX][MATRIX_VIDEO_INDEX] = marginPair(R.dimen.content_between_margin_front_a_to_v, R.dimen.content_between_margin_end_a_to_v)
            this[MATRIX_AUDIO_INDEX][MATRIX_AUDIO_INDEX] = marginPair(R.dimen.content_between_margin_front_a_to_a, R.dimen.content_between_margin_end_a_to_a)
            this[MATRIX_AUDIO_INDEX][MATRIX_JUNIE_INDEX] = marginPair(R.dimen.content_between_margin_front_a_to_j, R.dimen.content_between_margin_end_a_to_j)
            this[MATRIX_AUDIO_INDEX][MATRIX_MORE_INDEX] = marginPair(R.dimen.content_between_margin_front_a_to_m, R.dimen.content_between_margin_end_a_to_m)
            this[MATRIX_AUDIO_INDEX][MATRIX_END_INDEX] = marginPair(R.dimen.content_between_margin_front_a_to_e, R.dimen.content_between_margin_end_a_to_e)


            this[MATRIX_JUNIE_INDEX][MATRIX_CHARACTOR_INDEX] = marginPair(R.dimen.content_between_margin_front_j_to_c, R.dimen.content_between_margin_end_j_to_c)
            this[MATRIX_JUNIE_INDEX][MATRIX_THEME_INDEX] = marginPair(R.dimen.content_between_margin_front_j_to_t, R.dimen.content_between_margin_end_j_to_t)
            this[MATRIX_JUNIE_INDEX][MATRIX_VIDEO_INDEX] = marginPair(R.dimen.content_between_margin_front_j_to_v, R.dimen.content_between_margin_end_j_to_v)
            this[MATRIX_JUNIE_INDEX][MATRIX_AUDIO_INDEX] = marginPair(R.dimen.content_between_margin_front_j_to_a, R.dimen.content_between_margin_end_j_to_a)
            // These three cells are already null from arrayOfNulls. Setting them states outright
            // that the offset is 0 on that side.
            this[MATRIX_JUNIE_INDEX][MATRIX_JUNIE_INDEX] = null
            this[MATRIX_JUNIE_INDEX][MATRIX_MORE_INDEX] = null
            this[MATRIX_JUNIE_INDEX][MATRIX_END_INDEX] = null


            this[MATRIX_MORE_INDEX][MATRIX_CHARACTOR_INDEX] = marginPair(R.dimen.content_between_margin_front_m_to_c, R.dimen.content_between_margin_end_m_to_c)
            this[MATRIX_MORE_INDEX][MATRIX_THEME_INDEX] = marginPair(R.dimen.content_between_margin_front_m_to_t, R.dimen.content_between_margin_end_m_to_t)

            this[MATRIX_MORE_INDEX][MATRIX_VIDEO_INDEX] = marginPair(R.dimen.content_between_margin_front_m_to_v, R.dimen.content_between_margin_end_m_to_v)
            this[MATRIX_MORE_INDEX][MATRIX_AUDIO_INDEX] = marginPair(R.dimen.content_between_margin_front_m_to_a, R.dimen.content_between_margin_end_m_to_a)
            this[MATRIX_MORE_INDEX][MATRIX_JUNIE_INDEX] = null
            this[MATRIX_MORE_INDEX][MATRIX_MORE_INDEX] = null
            // A more item at the end of the list gets a right offset, but a more item followed by
            // a junie item or another more item gets none.
            this[MATRIX_MORE_INDEX][MATRIX_END_INDEX] = marginPair(R.dimen.content_between_margin_front_m_to_e, R.dimen.content_between_margin_end_m_to_e)

            // Row MATRIX_START_INDEX is read only as [prev][current] for position 0. So its first
            // value is the left offset of the first item.
            this[MATRIX_START_INDEX][MATRIX_CHARACTOR_INDEX] = marginPair(R.dimen.content_between_margin_front_f_to_c, R.dimen.content_between_margin_end_f_to_c)
            this[MATRIX_START_INDEX][MATRIX_THEME_INDEX] = marginPair(R.dimen.content_between_margin_front_f_to_t, R.dimen.content_between_margin_end_f_to_t)
            this[MATRIX_START_INDEX][MATRIX_VIDEO_INDEX] = marginPair(R.dimen.content_between_margin_front_f_to_v, R.dimen.content_between_margin_end_f_to_v)
            this[MATRIX_START_INDEX][MATRIX_AUDIO_INDEX] = marginPair(R.dimen.content_between_margin_front_f_to_a, R.dimen.content_between_margin_end_f_to_a)
            // A junie item or a more item in first place gets a left offset of 0.
            this[MATRIX_START_INDEX][MATRIX_JUNIE_INDEX] = null
            this[MATRIX_START_INDEX][MATRIX_MORE_INDEX] = null
            this[MATRIX_START_INDEX][MATRIX_END_INDEX] = null
        }.toTypedArray()
    }



    /**
     * 카드 간의 사이 간격 (좌,우)
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The base implementation clears outRect, so top and bottom stay 0. Left and right are
        // overwritten only when the layout params are present.
        super.getItemOffsets(outRect, view, parent, state)
        // If the view has no layout params, nothing is computed. In that case the cleared outRect
        // is still saved as the tag at the end.
        view.layoutParams?.let { it as RecyclerView.LayoutParams }?.also { lp ->
            run {

                // viewLayoutPosition is negative when the view has no valid layout position, for
                // example while it is being removed.
                val position = lp.viewLayoutPosition
                if (position < 0) {
                    // 위치를 알 수 없으면 마지막으로 저장한 간격을 그대로 사용
                    val last = view.getTag(R.id.tag_key_outrect) as Rect
                    // This relies on an earlier call for the same view having stored a Rect under
                    // tag_key_outrect.
                    outRect.set(last)
                    // This return exits getItemOffsets itself through the inline lambdas. The
                    // saved tag is therefore left as it was, not rewritten.
                    return
                }
                // Maps the adapter view type at a position to a matrix row or column. Several view
                // types share one index and so share the same spacing. An unlisted type, or a null
                // adapter, reaches the else branch and throws.
                val indexForViewType = { i: Int ->
                    when (parent.adapter?.getItemViewType(i)) {
                        3, 8, 10
                        -> MATRIX_CHARACTOR_INDEX

                        2
                        -> MATRIX_THEME_INDEX

                        1, 9, 11, 12
                        -> MATRIX_VIDEO_INDEX

                        6
                        -> MATRIX_JUNIE_INDEX

                        5
                        -> MATRIX_MORE_INDEX

                        7
                        -> MATRIX_AUDIO_INDEX

                        else
                        -> throw IllegalStateException()
                    }

                }

                // This is a matrix index, not the raw view type. It is never MATRIX_START_INDEX,
                // so the start row only ever serves as prev and the end column only ever serves as
                // next.
                val currentViewType = indexForViewType(position)
                // For example, with two items of view types 2 then 1: item 0 has prev START and
                // next VIDEO, and item 1 has prev THEME and next END.
                val prev = when {
                    position == 0 -> MATRIX_START_INDEX
                    else -> indexForViewType(position - 1)
                }

                // The last item, where itemCount equals position + 1, looks ahead to
                // MATRIX_END_INDEX instead of a real neighbour.
                val next = when {
                    (parent.adapter?.itemCount ?: 0) == position + 1 -> MATRIX_END_INDEX
                    else -> indexForViewType(position + 1)
                }


                (MATRIX_MARGIN[prev][currentViewType]?.first ?: 0).run {
                    // The first value of cell [prev][current], or 0 if the cell is null. In the
                    // example above, item 1 takes the front value of c_to_t, because of the
                    // THEME→VIDEO cell.
                    outRect.left = this
                }

                (MATRIX_MARGIN[currentViewType][next]?.second ?: 0).run {
                    // The second value of cell [current][next], or 0 if the cell is null. In the
                    // example above, item 0 takes the end value of c_to_t, so the THEME→VIDEO cell
                    // supplies both halves of that gap.
                    outRect.right = this
                }
            }
        }

        // Stores a copy, so later writes to outRect do not change the saved value that is replayed
        // when the position is negative.
        view.setTag(R.id.tag_key_outrect, Rect(outRect))
    }
}
