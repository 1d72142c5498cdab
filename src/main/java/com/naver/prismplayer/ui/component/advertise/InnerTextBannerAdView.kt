/*
 * Shows a text banner ad inside the player that either expands to show the ad title with a close
 * button or folds into a narrow strip with a fold button, and it hides whenever the player
 * controller is visible. After bind, a subscription to controllerVisible toggles visibility and
 * runs any deferred show. Requests arrive through preempt, show, fold, close and restore, and may
 * also come from clicks. Show and fold both cancel any running animator and then post a width
 * animation on ad_background_layout, so the target width is read after layout. The attached flag
 * stops posted work from running once the view has left the window.
 */
package com.naver.prismplayer.ui.component.advertise

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.ui.PlaybackTheme
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.systemui.DensityUtils

/**
 * Implements OnClickListener itself and handles the text body, the fold button and the close
 * button in one onClick.
 */
open class InnerTextBannerAdView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextBannerAdView(context, attrs, defStyleAttr), View.OnClickListener {

    private companion object {
        const val TAG = "InnerTextBannerAdView"
        private const val DEFAULT_ANIMATION_IN_MS = 500
    }

    override val hidePolicy: HidePolicy = HidePolicy.FOLD

    private val defaultCloseButtonDrawable = ContextCompat.getDrawable(context, R.drawable.ic_ad_close)
    private val defaultLinkButtonDrawable = ContextCompat.getDrawable(context, R.drawable.ic_ad_link)
    private val defaultFoldButtonDrawable = ContextCompat.getDrawable(context, R.drawable.ic_ad_fold)
    private val defaultTextColor = Color.parseColor("#dddddd")

    private var foldButtonDrawable: Drawable?
    private var textColor: Int?
    private var animationDurationMs = DEFAULT_ANIMATION_IN_MS
    // Holds the single width animation that is running, if any; show, fold and hide all clear it
    // before doing anything else.
    private var animator: ValueAnimator? = null
    // Kept in sync by onAttachedToWindow and onDetachedFromWindow; posted runnables check it
    // before they read widths or start an animator.
    private var attached = false
    // Set by preempt when the controller was visible, so the banner stays GONE; the
    // controllerVisible subscription consumes it once the controller hides.
    private var pendingShow = false

    init {
        LayoutInflater.from(context).inflate(R.layout.uimp_layout_ad_text_banner_inner, this)

        // Every attribute read must come before recycle() at the end of this block.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.InnerTextBannerAdView)
        foldButtonDrawable = typedArray.getDrawable(R.styleable.InnerTextBannerAdView_uimpFoldButtonSrc)
            ?: defaultFoldButtonDrawable
        textColor = typedArray.getColor(R.styleable.InnerTextBannerAdView_uimpFoldButtonTextColor, defaultTextColor)
        animationDurationMs = typedArray.getInteger(R.styleable.InnerTextBannerAdView_uimpFoldButtonAnimDurationMs, DEFAULT_ANIMATION_IN_MS)
        // These drawables belong to the base class and are only replaced when it left them null.
        linkButtonDrawable = linkButtonDrawable ?: defaultLinkButtonDrawable
        closeButtonDrawable = closeButtonDrawable ?: defaultCloseButtonDrawable

        findViewById<ImageView>(R.id.ad_btn_banner_fold_button).setImageDrawable(foldButtonDrawable)
        findViewById<ImageView>(R.id.ad_btn_banner_close_button).setImageDrawable(closeButtonDrawable)
        findViewById<ImageView>(R.id.icon_link).setImageDrawable(linkButtonDrawable)
        // getColor always returns an Int here, falling back to defaultTextColor, so this let block
        // always runs.
        this.textColor?.let {
            findViewById<TextView>(R.id.ad_text_view).setTextColor(it)
        }
        typedArray.recycle()
    }

    override fun bind(uiContext: UiContext) {
        super.bind(uiContext)
        subscriptions += uiContext.controllerVisible.subscribe {
            // The banner may follow the controller only if it is loaded, preempted, not closed and
            // the stream is not AD; otherwise it is forced GONE.
            if (uiContext.textBannerAd.loaded.value == true &&
                preempted &&
                state != AdState.CLOSED &&
                uiContext.streamType.value != PlaybackTheme.AD
            ) {
                // The banner is visible only while the controller is hidden.
                visibility = if (!it) View.VISIBLE else View.GONE
                if (!it) {
                    // 광고뷰가 다시 보이는 시점에 pendingShow가 true라면 아직 광고뷰가 안뜬것임.
                    if (pendingShow) {
                        show()
                        // Reset after show so the deferred show runs once.
                        pendingShow = false
                    } else if (preempted && state == AdState.OPENED) {
                        // 광고뷰가 다시 보이는 시점에 preempt 상태로 열려 있다면 다시 보여준다.
                        show()
                    }
                } else {
                    // 광고뷰가 사라져야 할 시점에 preempt 상태로 열려 있다면 뷰를 멈춰준다.
                    if (preempted && state == AdState.OPENED) {
                        stopTimer()
                    }
                }
            } else {
                if (visibility == View.VISIBLE) {
                    visibility = View.GONE
                }
            }
        }
        // unbind removes these listeners before calling super.unbind, which is the reverse of this
        // order.
        bindClickListeners()
    }

    override fun unbind(uiContext: UiContext) {
        unbindClickListeners()
        super.unbind(uiContext)
    }

    override fun close() {
        Logger.e(TAG, "close:")
        super.close()
        visibility = View.GONE
    }

    override fun fold(animate: Boolean) {
        Logger.e(TAG, "fold: animate - $animate")
        super.fold(animate)

        val adVisible = uiContext?.controllerVisible

        // With a visible controller the visibility is left as it is, so a banner folded behind the
        // controls stays hidden.
        if (uiContext == null || adVisible == null || adVisible.value == false) {
            visibility = View.VISIBLE
        }

        clearAnimator()
        findViewById<ImageView>(R.id.ad_btn_banner_close_button).visibility = View.GONE
        findViewById<ImageView>(R.id.ad_btn_banner_fold_button).visibility = View.VISIBLE

        val durationMs = (if (animate) animationDurationMs else 0).toLong()

        // Posted so that ad_background_layout.width reflects a finished layout pass.
        post {
            if (!attached) {
                return@post
            }

            val view = findViewById<FrameLayout>(R.id.ad_background_layout)
            val from = view.width
            // Folded width is a fixed 35dp, converted with the device density.
            val to = DensityUtils.dpToPx(35, context)

            val gap = (Math.max(from, to) - Math.min(from, to))
            if (animate) {
                animator = ValueAnimator.ofInt(from, to).apply {
                    interpolator = AccelerateDecelerateInterpolator()
                    duration = durationMs
                    addUpdateListener {
                        val value = it.animatedValue as Int
                        findViewById<FrameLayout>(R.id.ad_background_layout).layoutParams.width = value

                        findViewById<FrameLayout>(R.id.ad_background_layout).requestLayout()

                        // The alpha starts at gap/gap*0.3 = 0.3, which is above 0.1, so the first
                        // frame already sets ad_click_layout to GONE and alpha 0. For example,
                        // with from=300 and to=105, gap is 195 and value 300 gives 0.3.
                        val alpha = Math.abs(value - to).toFloat() / gap * 0.3f
                        Logger.e(TAG, "fold : alpha = $alpha value = $value")
                        val contentsLayout = findViewById<FrameLayout>(R.id.ad_click_layout)
                        // The float is compared through BigDecimal with 0.1.
                        contentsLayout.alpha = if (alpha.toBigDecimal().compareTo(0.1f.toBigDecimal()) > 0) {
                            findViewById<FrameLayout>(R.id.ad_click_layout).visibility = View.GONE
                            0.0f
                        } else {
                            alpha
                        }
                    }
                    start()
                }
            } else {
                // Without animation the contents are hidden and the width snaps straight to 35dp.
                findViewById<FrameLayout>(R.id.ad_click_layout).visibility = View.GONE
                findViewById<FrameLayout>(R.id.ad_background_layout).apply {
                    this.layoutParams.width = to
                }
                findViewById<FrameLayout>(R.id.ad_background_layout).requestLayout()
            }
        }
    }

    override fun hide() {
        Logger.e(TAG, "clear:")
        super.hide()
        // Clears the title so a later show sets it again from meta.
        findViewById<TextView>(R.id.ad_text_view).text = ""
        clearAnimator()
    }

    private fun unbindClickListeners() {
        findViewById<LinearLayout>(R.id.ad_text_body).setOnClickListener(null)
        findViewById<ImageView>(R.id.ad_btn_banner_fold_button).setOnClickListener(null)
        findViewById<ImageView>(R.id.ad_btn_banner_close_button).setOnClickListener(null)
    }

    private fun bindClickListeners() {
        findViewById<LinearLayout>(R.id.ad_text_body).setOnClickListener(this)
        findViewById<ImageView>(R.id.ad_btn_banner_fold_button).setOnClickListener(this)
        findViewById<ImageView>(R.id.ad_btn_banner_close_button).setOnClickListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
    }

    override fun onClick(v: View?) {
        // Clicks are ignored while no UiContext is bound.
        if (uiContext == null) {
            return
        }
        // Compares the clicked view against each child found by id.
        when (v) {
            findViewById<LinearLayout>(R.id.ad_text_body) -> {
                openLink()
            }
            findViewById<ImageView>(R.id.ad_btn_banner_close_button) -> {
                close()
            }
            findViewById<ImageView>(R.id.ad_btn_banner_fold_button) -> {
                // The fold button toggles the banner: an open banner folds, and any other state
                // expands with animation.
                if (state == AdState.OPENED) {
                    fold()
                } else {
                    show(true)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
    }

    // Sums the measured width of ad_text_body, the right margin of ad_click_layout and the left
    // padding of ad_click_layout, for example 240 + 12 + 8 = 260. It needs a completed layout,
    // which is why show calls it inside post.
    private fun computeExpandedWidth(): Int {
        var expandedLayoutWidth = 0
        expandedLayoutWidth += findViewById<LinearLayout>(R.id.ad_text_body).width // text
        Logger.e(TAG, "expandedLayoutWidth - text_body =${findViewById<LinearLayout>(R.id.ad_text_body).width} ")
        expandedLayoutWidth += (findViewById<FrameLayout>(R.id.ad_click_layout).layoutParams as ConstraintLayout.LayoutParams).rightMargin // right margin
        expandedLayoutWidth += findViewById<FrameLayout>(R.id.ad_click_layout).paddingLeft // left padding
        Logger.e(TAG, "expandedLayoutWidth - $expandedLayoutWidth")

        return expandedLayoutWidth
    }

    private fun clearAnimator() {
        // Cancels the animator and then drops its listeners, so a cancelled animator no longer
        // writes widths.
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        animator = null
    }

    // Returns false without a UiContext, and true only when scaleFactor is at least 1.0; a value
    // of 0.8 gives false.
    override fun canShow(uiContext: UiContext?): Boolean {
        if (uiContext == null) {
            return false
        }
        return uiContext.scaleFactor.value.toBigDecimal().compareTo(1.0f.toBigDecimal()) >= 0
    }

    override fun preempt() {
        Logger.e(TAG, "open:")
        super.preempt()
        // If the controller is showing, the show is deferred through pendingShow and the banner
        // stays GONE until the controller hides.
        if (uiContext?.controllerVisible?.value == true) {
            pendingShow = true
            visibility = View.GONE
        } else {
            show()
        }
    }

    override fun show(animate: Boolean) {
        Logger.e(TAG, "show: animate - $animate text alpha - ${findViewById<LinearLayout>(R.id.ad_text_body).alpha}  title - ${uiContext?.textBannerAd?.meta?.title}")
        // The views are set to their expanded state right away: title text, contents visible,
        // close button shown and fold button hidden. Only the width change is posted.
        super.show(animate)

        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
        clearAnimator()
        // A missing title sets the text to null.
        findViewById<TextView>(R.id.ad_text_view).text = uiContext?.textBannerAd?.meta?.title
        findViewById<FrameLayout>(R.id.ad_click_layout).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ad_btn_banner_close_button).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ad_btn_banner_fold_button).visibility = View.GONE

        val durationMs = (if (animate) animationDurationMs else 0).toLong()

        post {
            if (!attached) {
                return@post
            }

            val expandedLayoutWidth = computeExpandedWidth()

            // The animation always starts from the 35dp folded width, not from the current width.
            val from = DensityUtils.dpToPx(35, context)
            val to = expandedLayoutWidth

            val gap = (Math.max(from, to) - Math.min(from, to))

            if (animate) {
                animator = ValueAnimator.ofInt(from, to).apply {
                    interpolator = AccelerateDecelerateInterpolator()
                    duration = durationMs
                    addUpdateListener {
                        val value = it.animatedValue as Int
                        findViewById<FrameLayout>(R.id.ad_background_layout).apply {
                            this.layoutParams.width = value
                        }

                        findViewById<FrameLayout>(R.id.ad_background_layout).requestLayout()

                        // Contents fade in 1.2 times faster than the width grows and are capped at
                        // 1. For example, with from=105 and to=345, gap is 240 and value 305 gives
                        // 200/240*1.2 = 1.0, so full opacity is reached at five sixths of the
                        // expansion.
                        val alpha = Math.abs(value - from).toFloat() / gap * 1.2f
                        val contentsLayout = findViewById<FrameLayout>(R.id.ad_click_layout)
                        contentsLayout.alpha = if (alpha.toBigDecimal().compareTo(1f.toBigDecimal()) > 0) {
                            1.0f
                        } else {
                            alpha
                        }
                    }
                    start()
                }
            } else {
                findViewById<FrameLayout>(R.id.ad_click_layout).apply {
                    // Without animation the contents become fully opaque and the width snaps to
                    // the expanded size.
                    this.alpha = 1.0f
                }
                findViewById<FrameLayout>(R.id.ad_background_layout).apply {
                    this.layoutParams.width = to
                }

                findViewById<FrameLayout>(R.id.ad_background_layout).requestLayout()
            }
        }
    }

    override fun restore() {
        Logger.e(TAG, "restore : state - $state")
        // Replays the current state through the matching transition; any other state leaves the
        // view as it is.
        when (state) {
            AdState.OPENED -> preempt()
            AdState.FOLDED -> fold()
            AdState.CLOSED -> close()
            else -> {
            }
        }
    }
}
