/*
 * Draws entity images over a video player and moves them each tick to follow per-frame entity data
 * from a Composite. setupDdadoriPlayLayout must supply the player and composite first. Then one of
 * the setEntityImage methods creates one view and bitmap per map entry. play() then starts run,
 * which reposts itself every 20 ms until the player's position can't be read. Views are paired
 * with entities by list index, while bitmaps are looked up by entity name.
 */
package com.nhncorp.jrapp.screen.ddadori.play

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.naver.prismplayer.ui.PrismPlayerView
import com.nhncorp.jrapp.common.CircleImageView
import com.nhncorp.jrapp.screen.ddadori.composite.Composite
import com.nhncorp.jrapp.screen.ddadori.composite.Entity

import com.orhanobut.logger.Logger

class DdadoriPlayLayout : FrameLayout, Runnable {

    companion object {
        const val DEFAULT_FRAME_RATE : Int = 30 // 1초에 30개 프레임
    }

    private var playerView : PrismPlayerView? = null
    private var composite : Composite? = null
    private var imageViews : MutableList<ImageView> = mutableListOf()
    private var entityImages = mutableMapOf<String, Bitmap>()


    constructor(context: Context) : super(context)

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes)

    constructor(context: Context, attributes: AttributeSet, defStyleAttr: Int) : super(context, attributes, defStyleAttr)

    /**
     * Releases views and bitmaps but keeps the player and composite, so a running loop keeps
     * ticking over an empty view list.
     */
    fun clearViews() {
        removeAllViews()
        imageViews.forEach {imageView ->
            imageView.setImageBitmap(null)
        }
        imageViews.clear()
        entityImages.clear()
    }

    /**
     * True once either setEntityImage method has created at least one view.
     */
    fun isReady(): Boolean {
        return imageViews.isNotEmpty()
    }

    override fun run() {
        // 플레이어가 없으면 갱신을 멈춘다
        val currentPosition = playerView?.uiContext?.player?.currentPosition ?: return
        // At 2500 ms the index is 2500 * 30 / 1000 = 75.
        val frameIndex = (currentPosition * DEFAULT_FRAME_RATE/1000).toInt()

        // Blanking every view first keeps views with no entity this frame from showing stale
        // images.
        imageViews.forEach {imageView -> imageView.setImageBitmap(null) }

        val entities = composite?.getEntities(frameIndex)
        entities?.forEachIndexed {index, entity : Entity ->
            entity.screenWidth = this.width.toFloat()
            entity.screenHeight = this.height.toFloat()

            // Entities beyond the number of created views are skipped.
            if (imageViews.size > index) {
                val imageView : ImageView = imageViews[index]
                // A name with no stored bitmap leaves the view blank.
                imageView.setImageBitmap(
                    entityImages[entity.name]
                )
                imageView.x = entity.startX
                imageView.y = entity.startY
                imageView.rotation = entity.rotation
                imageView.layoutParams.width = entity.width
                imageView.layoutParams.height = entity.height
                imageView.requestLayout()
            }
        }
        // Rescheduling is fixed at 20 ms, independent of DEFAULT_FRAME_RATE.
        postDelayed(this, 20L)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Logger.d("onDestroy()")
        // Nulling the player makes the next run return early, which ends the loop.
        playerView = null
        composite = null
        removeAllViews()
        imageViews.forEach {imageView ->
            imageView.setImageBitmap(null)
        }
        imageViews.clear()
        entityImages.clear()
    }

    fun play() {
        // Runs the first tick on the view's message queue.
        post(this)
    }

    fun setEntityImageWithBitmapPath(bitmapPathMap : Map<Int, String>) {
        for (imagePair in bitmapPathMap) {

            // The Int key is stored as text so it can match Entity.name in run.
            val entityName = imagePair.key.toString()
            val imagePath = imagePair.value

            // 이미지 뷰 생성
            val imageView = CircleImageView(context)
            // Views are appended in map order, and that order decides which entity index each view
            // shows; repeated calls add more views.
            imageViews.add(imageView)

            // 이미지 초기화
            val bitmap = BitmapFactory.decodeFile(imagePath)
            entityImages[entityName] = bitmap

            // 이미지 뷰 추가
            this.addView(imageView)
        }
    }

    fun setEntityImageWithBitmapData(bitmapDataMap : Map<Int, ByteArray>) {
        for (imagePair in bitmapDataMap) {

            val entityName = imagePair.key.toString()
            val imageData = imagePair.value

            // 이미지 뷰 생성
            val imageView = CircleImageView(context)
            imageViews.add(imageView)

            // 이미지 초기화
            val bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.size)
            entityImages[entityName] = bitmap

            // 이미지 뷰 추가
            this.addView(imageView)
        }
    }

    fun setScreenRatio(ratio : Float) {
        // Only narrows. With height 1000 and ratio 0.5625 the target is 562, so a 1080-wide layout
        // becomes 562, while a 500-wide one is left alone.
        if (width < (height * ratio).toInt()) return
        layoutParams.width = (height * ratio).toInt()
        requestLayout()
    }

    /**
     * Must precede play, or run stops at its first tick.
     */
    fun setupDdadoriPlayLayout(nPlayerView : PrismPlayerView, composite : Composite) {
        playerView = nPlayerView
        this.composite = composite
    }
}
