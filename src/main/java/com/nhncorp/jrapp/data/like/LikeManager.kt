/*
 * Keeps an in-memory record of which content items are liked, keyed by a string built per content
 * type. like and unlike first store the requested state in tempLikeMap as a pending entry. They
 * then pass onLike and onLikeFail to LikeRequestHelper as callbacks: onLike moves the state into
 * likeMap, and onLikeFail drops the pending entry. isLike reads a pending entry before a confirmed
 * one, so the requested state shows at once. likes sends a batch of keys and, on response, stores
 * the guest token and timestamp and sets each item's state through setLike.
 */
package com.nhncorp.jrapp.data.like

import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.ServiceData
import com.nhncorp.jrapp.data.ThemeData
import com.nhncorp.jrapp.data.request.LikeRequestHelper
import com.nhncorp.jrapp.data.resp.LikesResp
import io.reactivex.disposables.CompositeDisposable

object LikeManager {
    private var guestToken: String? = null
    private var timestamp: String? = null

    /**
     * Confirmed state per key; a key absent here reads as not liked in isLike.
     */
    private val likeMap = mutableMapOf<String, Boolean>()
    // Like states requested but not yet confirmed by the server
    private val tempLikeMap = mutableMapOf<String, Boolean>()

    /**
     * Success callback for reqLike and reqUnlike: it ends the pending entry and records the
     * confirmed state.
     */
    private val onLike = { key: String, like: Boolean ->
        tempLikeMap.remove(key)
        likeMap[key] = like
    }

    private val onLikeFail = { key: String ->
        tempLikeMap.remove(key)
    }

    @Suppress("UNCHECKED_CAST")
    private fun generateLikeKeys(list: List<ContentListable>): List<String> {
        return list.map { generateLikePlatformKey(it) }.toList() as List<String>
    }

    private fun onLikes(resp: LikesResp) {
        resp.contents?.forEach a@{ contentData ->
            if (contentData.contentsId.isNullOrEmpty()) {
                return@a
            }

            // Counts as liked only for a "like" reaction that is reacted with a count above zero;
            // a null count becomes -1 and fails, and so does isReacted true with count 0.
            val reactions = contentData.reactions?.filter {
                val reactionType = it.reactionType ?: ""

                reactionType == "like" && it.isReacted ?: false
                    && ((it.count ?: -1) > 0)
            }

            // A null or empty reactions list gives false.
            setLike(contentData.contentsId!!, reactions?.isNotEmpty() ?: false)
        }
    }

    /**
     * Drops both maps; guestToken and timestamp are left as they are.
     */
    fun clear() {
        likeMap.clear()
        tempLikeMap.clear()
    }

    fun generateLikePlatformKey(data: ContentListable): String? {
        // A ThemeData with themeNo 12 gives "theme_12", and a ServiceData with serviceNo 5 gives
        // "character_5". Media uses contentsNo unchanged and throws if it is null.
        return when(data) {
            is MediaContentData -> data.contentsNo!!
            is ThemeData -> PREFIX_THEME_CATEGORY_ID + data.themeNo
            is ServiceData -> PREFIX_CHARACTER_CATEGORY_ID + data.serviceNo
            else -> null
        }
    }

    fun getLikePlatformCategoryId(data: ContentListable): String? {
        return when(data) {
            is MediaContentData -> data.likePlatformCategoryId
            is ThemeData -> THEME_CATEGORY_ID
            is ServiceData -> CHARACTER_CATEGORY_ID
            else -> null
        }
    }

    fun isLike(data: ContentListable): Boolean {
        val key = generateLikePlatformKey(data)
        // A pending entry wins: right after like() and before any reply, this returns true.
        return if (tempLikeMap.containsKey(key)) {
            tempLikeMap[key]!!
        } else {
            likeMap[key] ?: false
        }
    }

    fun like(data: ContentListable, onFail: () -> Unit, compositeDisposable: CompositeDisposable? = null): Boolean {
        val key = generateLikePlatformKey(data)
        val categoryId = getLikePlatformCategoryId(data)

        if (key == null || categoryId == null) {
            return false
        }

        // Already confirmed as liked, so success is reported without a request.
        if (likeMap[key] == true) {
            return true
        }

        // Any pending request for this key, like or unlike, blocks a new one.
        if (tempLikeMap.containsKey(key)) {
            return false
        }

        tempLikeMap[key] = true
        // On failure, clears the pending entry first, then calls the caller's onFail.
        val disposable = LikeRequestHelper.reqLike(key, categoryId, onLike, { k: String -> onLikeFail(k); onFail() })

        if (disposable != null && compositeDisposable != null) {
            compositeDisposable.add(disposable)
        }

        return true
    }

    fun likes(datas: List<ContentListable>, onSuccess: () -> Unit, compositeDisposable: CompositeDisposable? = null) {
        val keys = generateLikeKeys(datas)

        val disposable = LikeRequestHelper.reqLikes(keys
            , { resp ->
                guestToken = resp.guestToken
                timestamp = resp.timestamp

                onLikes(resp)
                onSuccess()
            }
        )

        if (disposable != null && compositeDisposable != null) {
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Also ends any pending entry for the key, so a later reply to that request can still
     * overwrite this value through onLike.
     */
    fun setLike(key: String, status: Boolean) {
        likeMap[key] = status

        if (tempLikeMap.containsKey(key)) {
            tempLikeMap.remove(key)
        }
    }

    fun unlike(data: ContentListable, onFail: () -> Unit, compositeDisposable: CompositeDisposable? = null): Boolean {
        val key = generateLikePlatformKey(data)
        val categoryId = getLikePlatformCategoryId(data)

        if (key == null || categoryId == null) {
            return false
        }

        // Only an explicit false skips the request; an unknown key (null) still sends one.
        if (likeMap[key] == false) {
            return true
        }

        if (tempLikeMap.containsKey(key)) {
            return false
        }

        tempLikeMap[key] = false
        val disposable = LikeRequestHelper.reqUnlike(key, categoryId, onLike, { k: String -> onLikeFail(k); onFail() })

        if (disposable != null && compositeDisposable != null) {
            compositeDisposable.add(disposable)
        }

        return true
    }
}
