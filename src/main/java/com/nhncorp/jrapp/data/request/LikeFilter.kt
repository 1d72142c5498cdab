/*
 * Keeps entries whose reactionType is "like", whose count is positive (null counts as -1) and
 * whose contentsId is non-empty.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.resp.LikeInCatetoryResp

internal object `FavoriteRequestHelper$likeFilter$1` : (LikeInCatetoryResp.LikeInCategoryData) -> Boolean {
    override fun invoke(data: LikeInCatetoryResp.LikeInCategoryData): Boolean {
        val reactionTypeAsPlanned = data.reactionType == "like"
        return reactionTypeAsPlanned && (data.count ?: -1) > 0 && !data.contentsId.isNullOrEmpty()
    }
}
