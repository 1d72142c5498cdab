/*
 * Loads live-stream seek thumbnails through Picasso and passes each loaded bitmap to
 * successCallback. updateForSeek turns a seek position into a second and calls loadThumbnail. That
 * method first reloads into the cached Target for that exact second, then into a cached Target
 * within touchTimeSecond in the seek direction, and finally starts a new request unless one for
 * that second is pending. Targets that finish loading go into an LRU cache, while pending ones
 * wait in requestTargets.
 */
package com.naver.prismplayer.ui.component

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.collection.LruCache
import com.naver.prismplayer.TextTrack
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.ui.UiContext
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class LiveThumbnailLoader(
    private val uiContext: UiContext,
    private val liveThumbnail: TextTrack,
    private val successCallback: (Bitmap) -> Unit
) {

    companion object {
        const val TAG = "LiveThumbnailLoader"
    }


    private val cache = TargetCache()

    private val livePosition: Long
        get() = uiContext.player?.livePosition ?: 0L

    /**
     * positions only grows through cacheTarget and is emptied only by clearAll, so it may name
     * seconds the LRU has already evicted; lookups through it therefore null-check the get.
     */
    inner class TargetCache : LruCache<Int, Target>(100) {

        val positions = ArrayList<Int>()

        fun cacheTarget(position: Int, target: Target) {
            positions.add(position)
            put(position, target)
        }

        fun clearAll() {
            positions.clear()
            evictAll()
        }
    }

    // position, Target pair set
    private val requestTargets = ConcurrentHashMap<Int, Target>()

    /**
     * Width in seconds of the window searched for a nearby cached thumbnail; updateForSeek keeps
     * it within 2..30.
     */
    var touchTimeSecond: Int = 1
    var seekInitialPosition: Long = 0

    fun loadThumbnail(positionSecond: Int, isPositive: Boolean) {

        // 1) 타겟에 캐시 된 Bitmap을 우선 반영한다.
        cache.get(positionSecond)?.let {
            Picasso.get()
                .load(Uri.parse(liveThumbnail.thumbnailUrl(positionSecond)))
                .into(it)
            return
        }

        // 2) 범위 안에서 가까운 캐시된 Bitmap을 반영한다.
        var matchedPosition: Int? = null
        // With touchTimeSecond 5 and positionSecond 100, a forward seek accepts 95..100 and a
        // backward seek 100..105; the first match in insertion order wins, not the closest one.
        for (i in cache.positions) {
            val checkRange = if (isPositive) {
                positionSecond - touchTimeSecond..positionSecond
            } else {
                positionSecond..positionSecond + touchTimeSecond
            }
            if (i in checkRange) {
                matchedPosition = i
                break
            }
        }
        matchedPosition?.let { matched ->
            cache.get(matched)?.let {
                Picasso.get()
                    .load(Uri.parse(liveThumbnail.thumbnailUrl(matched)))
                    .into(it)
            }
        }

        // A request for this second is already pending, so a second request is not started.
        if (requestTargets.containsKey(positionSecond)) { return }

        // 3) 신규로 준비가 완료되는 Bitmap을 캐시한다.
        object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                bitmap?.let { loaded ->
                    cache.cacheTarget(positionSecond, this)
                    // Every pending request, this target's own entry included, is removed and
                    // cancelled.
                    if (requestTargets.containsKey(positionSecond)) {
                        requestTargets.iterator().forEach {
                            requestTargets.remove(it.key)?.let { target ->
                                Picasso.get().cancelRequest(target)
                            }
                        }
                    }
                    successCallback.invoke(loaded)
                }
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                Logger.e(TAG, "onBitmapFailed target uri = ${liveThumbnail.thumbnailUrl(positionSecond)}, e = ${e?.message}")
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }.also { newTarget ->
            requestTargets[positionSecond] = newTarget
            Picasso.get()
                .load(Uri.parse(liveThumbnail.thumbnailUrl(positionSecond)))
                .into(newTarget)
        }
    }

    fun updateForSeek(seekBarWidth: Int, position: Int, isInitial: Boolean) {
        if (!isInitial) {
            val duration = uiContext.player?.duration ?: 0L
            // For a duration of 600000 ms and a width of 1000, the result is 600 ms per pixel,
            // which is 0 s and is raised to 2; the cache then holds 600 / 2 = 300 targets.
            touchTimeSecond = TimeUnit.MILLISECONDS.toSeconds(duration / seekBarWidth).toInt()
                .coerceIn(2, 30)
            seekInitialPosition = livePosition
            requestTargets.clear()
            cache.resize((TimeUnit.MILLISECONDS.toSeconds(duration) / touchTimeSecond).toInt().coerceAtLeast(1))
        }

        // Both branches leave offset equal to seekTime.
        val seekTime = ((position - seekInitialPosition) / 1000).toInt()
        val offset = if (seekTime > 0) {
            seekTime.coerceAtLeast(seekTime)
        } else {
            seekTime.coerceAtMost(-seekTime)
        }

        // With seekInitialPosition 60000, position 55000 and livePosition 60000, offset is -5 and
        // the second is 55, loaded as a backward seek.
        val pos = (livePosition / 1000) + offset
        loadThumbnail(pos.toInt(), offset > 0)
    }

    /**
     * Only the cache is cleared; requestTargets keeps any pending requests.
     */
    fun clearCache() {
        cache.clearAll()
    }
}
