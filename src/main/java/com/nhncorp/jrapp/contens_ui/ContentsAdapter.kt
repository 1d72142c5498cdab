/*
 * A RecyclerView adapter that shows a mixed list of ContentListable items as cards, each kind with
 * its own layout, and sends taps back to the owning fragment. setData and addData fill dataList,
 * getItemViewType maps each item to a view-type number, and onCreateViewHolder inflates the
 * matching layout and wires throttled click streams into one CompositeDisposable. onBindViewHolder
 * fills the fields for each holder kind, loads the thumbnail with Glide, checks whether the
 * load-more callback is due and, when a holder lands on a new position, runs the entry animation
 * that animMap and NonLeakHandler schedule. setData must run before any card that reads bgPicker
 * is bound, and destroy or clear release the subscriptions, animators and springs.
 */
package com.nhncorp.jrapp.contens_ui

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import air.com.nhncorp.jrapp.R
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.signature.ObjectKey
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringSystem
import com.google.android.exoplayer2.util.Util
import com.jakewharton.rxbinding3.view.clicks
import com.nhn.android.login.NLoginManager
import com.nhncorp.jrapp.getString
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.common.CircleImageView
import com.nhncorp.jrapp.common.MessageDialog
import com.nhncorp.jrapp.common.ThirdPartyAgreementManager
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.InteractiveContentData
import com.nhncorp.jrapp.data.JunieDummyData
import com.nhncorp.jrapp.data.LoadMoreDummyData
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.ServiceData
import com.nhncorp.jrapp.data.SketchbookData
import com.nhncorp.jrapp.data.ThemeData
import com.nhncorp.jrapp.data.like.LikeManager
import com.nhncorp.jrapp.data.limitation.RestrictionManager
import com.nhncorp.jrapp.data.request.JrNaverRequest
import com.nhncorp.jrapp.etc.SpringValueAnimator
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.networkConnected
import com.nhncorp.jrapp.play.BlockContentsManager
import com.nhncorp.jrapp.play.DdadoriManager
import com.nhncorp.jrapp.report.ReportCode
import com.nhncorp.jrapp.screen.AbsContentListFragment
import com.nhncorp.jrapp.screen.ar.ARDownloadManager
import com.nhncorp.jrapp.screen.ddadori.DdadoriCreateActivity
import com.nhncorp.jrapp.screen.home.FavoriteSubFragment
import com.nhncorp.jrapp.screen.home.HomeMainFragment
import com.nhncorp.jrapp.screen.home.MainActivity
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import com.orhanobut.logger.Logger
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Formatter
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * The fragment drives every bind through its isActive flag and receives taps, toasts and like
 * animations. lockable turns on the lock icon for restricted items. nclicksCallback only receives
 * selection and like events for reporting.
 */
open class ContentsAdapter(
    var fragment: AbsContentListFragment,
    val showContentNew: Boolean = false,
    val showCharacterNew: Boolean = true,
    val lockable: Boolean = false,             // 잠금설정 UI 표시 여부 (Content 제한으로만 표시)
    val nclicksCallback: NClicksInterface? = null
) : RecyclerView.Adapter<ContentListableViewHolder>() {
    /////////////////////////////////////////////////////////////////
    // properties.
    /////////////////////////////////////////////////////////////////
    var inScroll = false
    /**
     * Entry animation for holders that are bound to a new position. After the last bind that uses
     * it, the handler sets this back to null once 200 ms pass, so only the burst of binds right
     * after it is set gets animated.
     */
    var addingAnimation: AddingAnimation? = null
    /**
     * Called with each bound position before any other binding work. destroy sets it to null.
     */
    var bindOffsetCallback: ((position: Int) -> Unit)? = null
    /**
     * Assigned only in setData, so binding a media, theme, character or interactive card before
     * the first setData throws UninitializedPropertyAccessException.
     */
    private lateinit var bgPicker: CardBG.Picker
    /**
     * Recreated in setData. Theme cards take next() from it, so the image follows the order of
     * binds rather than the position.
     */
    private lateinit var themeJuniePicker: JunieInThemeCard.Picker
    /**
     * Runs on the main looper and holds the adapter weakly. It carries WHAT_ANIM_DELAY messages,
     * with the item view as obj, and WHAT_ANIMATOR_CLEAR messages.
     */
    private val animHandler = NonLeakHandler(this)
    /**
     * Four backgrounds for interactive cards, picked by position modulo the array size. For
     * example, position 5 uses index 1, thum_bg_g.
     */
    private val playBgPicker = getPlayBackgroundResource()
    /**
     * Set by addData(list, nextOffset). While it is null, no load-more callback fires.
     */
    private var loadMoreNextOffset: Int? = null  // 다음 페이지 service offset
    private var loadMoreCallback: (offset: Int) -> Unit = {}   // loadMoreBound 도달 callback
    /**
     * Example with offset 40 and bound 10: binding position 31 calls loadMoreCallback(40) and
     * position 30 does not. Every later bind past the threshold calls it again until addData
     * replaces the offset.
     */
    private var loadMoreBound: Int? = null  // position이 loadMoreNextOffset - loadMoreBound를 넘으면 loadMore 호출
    /**
     * Maps each item view to its pending or running entry animator. The handler starts the
     * animator after the view's delay, and clearAddingAnim cancels and empties the map.
     */
    private val animMap = mutableMapOf<View, ValueAnimator>()
    /**
     * Owns the item-view click subscriptions and the per-view click subscriptions, and is also
     * handed to the agreement checks and LikeManager. destroy clears it.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Keeps the latest click subscription for views that subscribe again on every bind (camera
     * icon, download button), so rebinding does not pile up subscriptions.
     */
    private val viewClickDisposables = mutableMapOf<View, Disposable>()
    /**
     * Creates the springs for tap feedback and for the default entry animator. clear destroys all
     * of them.
     */
    private val springSystem = SpringSystem.create()
    private val dataList = mutableListOf<ContentListable>()
    /**
     * When true, every thumbnail request gets a time-based signature, so each bind uses a new
     * cache key.
     */
    private var isSketchBook = false
    /////////////////////////////////////////////////////////////////
    // lifecycle
    /////////////////////////////////////////////////////////////////
    override fun onBindViewHolder(holder: ContentListableViewHolder, position: Int) {
        // An inactive fragment skips the whole bind, and the holder keeps whatever it showed
        // before.
        if (!fragment.isActive) {
            return
        }
        bindOffsetCallback?.invoke(position)
        // The load-more check runs before any binding, so the callback fires even for load-more
        // and Junie rows.
        loadMoreNextOffset?.let { offset ->
            loadMoreBound?.let { bound ->
                if (position > (offset - bound)) {
                    loadMoreCallback(offset)
                }
            }
        }
        // position must be below dataList.size, otherwise this throws.
        val data = dataList[position]

        // The item view and the like view carry their data as the tag, so the click handlers
        // (clickItemView, onLikeClick, onJunieClick) read the item from the view rather than from
        // a position.
        holder.likeView?.tag = data
        holder.itemView.tag = data
        // True when the holder was never bound (no tag yet) or was last bound to another position.
        // Rebinding the same position, as after notifyItemChanged, does not replay the entry
        // animation.
        val hasChanged = holder.itemView.getTag(R.id.tag_key_holder_position)?.let {
            it as Int != position
        } ?: true
        holder.itemView.setTag(R.id.tag_key_holder_position, position)

        val isMediaContent = data is MediaContentData

        // placeholder, errorholder
        var errorPlaceholder = R.drawable.placeholder_vid
        var defaultPlaceholder = R.drawable.placeholder_2_vid

        when {
            //** holder 별 custom 뷰 바인딩 **
            holder is AudioContentViewHolder || holder is VideoContentViewHolder -> {
                val content = dataList[position] as MediaContentData?

                if (content == null) {
                    defaultPlaceholder = R.drawable.placeholder_2_vid
                    errorPlaceholder = 0
                } else holder.itemView.run {
                    //** 시즌/챕터 태그 UI **
                    content.let {
                        // Example: season 2 and chapter 0 give the season-only string, and both 0
                        // give an empty chapter part inside video_item_character.
                        val chapterText = characterSeasonPart(it.season ?: 0, it.chapter ?: 0)

                        findViewById<TextView>(R.id.character_text)?.let { tv ->
                            tv.text = appContext.resources.getString(
                                R.string.video_item_character,
                                it.characterName ?: "",
                                chapterText
                            )
                        }
                    }

                    //** play time. bind **
                    if (content.playTime == 0f) {
                        findViewById<TextView>(R.id.play_time_text)?.visibility = View.INVISIBLE
                    } else {
                        findViewById<TextView>(R.id.play_time_text)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.play_time_text)?.text =
                            Util.getStringForTime(StringBuilder(), Formatter(), content.playTime.toLong() * 1000)
                    }

                    // Tints the thumbnail background with the color slot for this position, so
                    // neighbouring cards get different colors.
                    findViewById<ImageView>(R.id.thumb_bg_image)?.setColorFilter(bgPicker.get(position).color)

                    //** 콘텐츠 New 태그 UI **
                    findViewById<ImageView>(R.id.new_badge)?.visibility =
                        showContentNewVisibility(showContentNew, content.isNew)

                    // AR content shows the download button in place of the interactive badge, and
                    // its Lottie frame follows the progress that ARDownloadManager reports.
                    if (content.isARContent) {
                        findViewById<ImageView>(R.id.interactive_play_badge)?.visibility = View.GONE
                        findViewById<LottieAnimationView>(R.id.download_button)?.visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.download_bg)?.visibility = View.VISIBLE
                        val downloadProgress = ARDownloadManager.getProgress(content.contentsNo)
                        setDownloadViewImage(this, findViewById(R.id.download_button), content.contentsNo, downloadProgress)
                    } else {
                        // The interactive badge shows only for mediaType 4.
                        findViewById<ImageView>(R.id.interactive_play_badge)?.visibility = isInteractivePlayContent(content.mediaType)
                        findViewById<LottieAnimationView>(R.id.download_button)?.visibility = View.GONE
                        findViewById<ImageView>(R.id.download_bg)?.visibility = View.GONE

                        //** 콘텐츠 Rank 태그 UI **
                        val rank = content.rank ?: 0
                        // A positive rank shows the rank text and hides the new badge set a few
                        // lines above, so the rank wins over the new badge. AR cards never reach
                        // this branch.
                        findViewById<FrameLayout>(R.id.rank_layout)?.let { rankLayout ->
                            rankLayout.visibility = if (rank > 0) {
                                findViewById<TextView>(R.id.rank_text)?.text =
                                    appContext.resources.getString(R.string.video_item_rank, rank)
                                findViewById<ImageView>(R.id.new_badge)?.visibility = View.GONE
                                View.VISIBLE
                            } else View.GONE
                        }
                    }

                    // 카메라 아이콘 bind
                    val cameraIcon = findViewById<RelativeLayout>(R.id.camera_layout)
                    // Reset first, because a recycled view may still carry the shift applied for
                    // the user's own content.
                    cameraIcon?.translationX = 0f
                    if (DdadoriManager.isDdadoriContent(content.serviceNo)) {
                        val iconView = findViewById<ImageView>(R.id.camera_view)
                        iconView?.visibility = View.VISIBLE
                        val setDdadoriBtnView = findViewById<LinearLayout>(R.id.ddadori_setting_layout)
                        setDdadoriBtnView?.visibility = View.VISIBLE
                        // The user's own content shifts the camera icon and uses the red "after
                        // setting" style. Other content uses the blue "before setting" style.
                        if (DdadoriManager.isMyDdadoriContent(content)) {
                            cameraIcon?.translationX = appContext.resources.getDimension(R.dimen.video_item_camera_view_translationX)
                            setDdadoriBtnView?.setBackgroundResource(R.drawable.shape_radius_10_red)
                            findViewById<TextView>(R.id.ddadori_setting_text)?.text = appContext.getString(R.string.ddadori_after_setting)
                            findViewById<ImageView>(R.id.ddadori_setting_icon)?.setImageResource(R.drawable.icon_character_1)
                        } else {
                            setDdadoriBtnView?.setBackgroundResource(R.drawable.shape_radius_10_blue)
                            findViewById<TextView>(R.id.ddadori_setting_text)?.text = appContext.getString(R.string.ddadori_before_setting)
                            findViewById<ImageView>(R.id.ddadori_setting_icon)?.setImageResource(R.drawable.icon_character_2)
                        }
                        // Each bind subscribes again. Only the first click in each 300 ms window
                        // is passed on, and replaceClickDisposable drops the subscription from the
                        // previous bind.
                        iconView.clicks()
                            .throttleFirst(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                onMediaEdit(this@ContentsAdapter, content, it)
                            }.let { d -> replaceClickDisposable(iconView, d) }
                    } else {
                        findViewById<LinearLayout>(R.id.ddadori_setting_layout)?.visibility = View.GONE
                        findViewById<ImageView>(R.id.camera_view)?.visibility = View.GONE
                    }

                    // The camera layout stays visible while either the camera icon or the download
                    // button inside it is visible, and collapses otherwise.
                    findViewById<RelativeLayout>(R.id.camera_layout)?.let { view ->
                        view.visibility =
                            if (findViewById<ImageView>(R.id.camera_view)?.visibility == View.VISIBLE ||
                                findViewById<LottieAnimationView>(R.id.download_button)?.visibility == View.VISIBLE) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                    }

                    // mediaType 2 uses placeholder_aud and placeholder_2_ch, and below it also
                    // gets the square f380_380 thumbnail size.
                    if (content.mediaType == 2) {
                        errorPlaceholder = R.drawable.placeholder_aud
                        defaultPlaceholder = R.drawable.placeholder_2_ch
                    } else {
                        defaultPlaceholder = R.drawable.placeholder_2_vid
                    }
                }
            }

            holder is ThemeViewHolder -> {
                val themeData = data as ThemeData
                // totalPlayTime is in seconds, and null counts as 0. For example, 600 becomes
                // 600000 ms for the Korean time string.
                val playTimeMillis = (themeData.totalPlayTime?.toLong() ?: 0L) * 1000
                holder.thumbBottomView?.text = UIUtil.getKoreanStringForTime(Formatter(), playTimeMillis)
                // One color slot per position tints the junis view and picks the matching frame
                // and title backgrounds.
                bgPicker.get(position).let {
                    holder.junisView?.setColorFilter(it.color)
                    holder.thumbFrameView?.setBackgroundResource(it.themeThumbFramResId)
                    // next() advances on every bind, so rebinding the same position can show a
                    // different image.
                    holder.thumbTitleView?.setImageResource(themeJuniePicker.next().resId)

                    // setBackgroundResource can replace the view's padding with the drawable's own
                    // padding, so the current padding is read first and put back afterwards.
                    holder.thumbDurationView?.let { view ->
                        val themeTitlePaddingTop = view.paddingTop
                        val themeTitlePaddingLeft = view.paddingLeft
                        val themeTitlePaddingBottom = view.paddingBottom
                        val themeTitlePaddingRight = view.paddingRight
                        view.setBackgroundResource(it.themeThumbTitleBGResId)
                        view.setPadding(themeTitlePaddingLeft, themeTitlePaddingTop, themeTitlePaddingRight, themeTitlePaddingBottom)
                    }

                    // Same padding restore as above, except the top padding is forced to 0.
                    holder.thumbBottomView?.let { view ->
                        val durationPaddingBottom = view.paddingBottom
                        val durationPaddingRight = view.paddingRight
                        val durationPaddingLeft = view.paddingLeft
                        view.setBackgroundResource(it.themeThumbDurationBGResId)
                        view.setPadding(durationPaddingLeft, 0, durationPaddingRight, durationPaddingBottom)
                    }
                }

                //** 테마 제목 태그 UI **
                themeData.themeName.let { name ->
                    holder.thumbDurationView?.text = name
                }

                // THEME themes hide the audio icon and use the video count string. Any other type
                // shows the icon, uses the forktale icon when themeId contains "story", and uses
                // the audio count string.
                themeData.themeType?.let { themeType ->
                    if (themeType == JrNaverRequest.TypeList.THEME.queryValue) {
                        holder.thumbAudioIconView?.visibility = View.GONE
                        // formatCountText returns an empty string when the count is null or not
                        // above 0.
                        holder.contentCountView?.text = formatCountText(R.string.video_item_contents_count, themeData.totalContentsCount)
                    } else {
                        holder.thumbAudioIconView?.visibility = View.VISIBLE
                        if (themeData.themeId?.contains("story") == true) {
                            holder.thumbAudioIconView?.setImageResource(R.drawable.icon_audio_forktale)
                        }
                        holder.contentCountView?.text = formatCountText(R.string.audio_item_contents_count, themeData.totalContentsCount)
                    }
                }
                errorPlaceholder = R.drawable.placeholder_vid
                defaultPlaceholder = R.drawable.placeholder_2_vid
            }


            // run on the item view, so each findViewById below searches inside this card.
            holder is InteractivePlayViewHolder || holder is CharacterViewHolder -> holder.itemView.run {
                val content = data as ServiceData

                //** character New 태그 UI **
                findViewById<ImageView>(R.id.new_badge)?.visibility =
                    if (showCharacterNew && content.isNew == "Y") {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                // True only when appYn equals "N".
                val notAvailable = (content.appYn ?: false) == "N"
                // Interactive cards take a background from playBgPicker by position. Other cards
                // show the unavailable mask when the service is not available.
                if (content.isInteractive) {
                    findViewById<RelativeLayout>(R.id.interactive_bg_layout)
                        ?.setBackgroundResource(playBgPicker[position % playBgPicker.size])
                } else {
                    //** 사용중지 마스크 UI **
                    findViewById<ImageView>(R.id.unavailable_mask)?.visibility = toVisibility(notAvailable)
                }

                // The availability Lottie shows exactly when the mask condition is false.
                findViewById<LottieAnimationView>(R.id.available_lottie)?.visibility = toVisibility(!notAvailable)

                if (content.isInteractive) {
                    //** 체험하기 뷰의 플레이 수 UI **
                    defaultPlaceholder = R.drawable.placeholder_2_tb
                    holder.itemView
                        .findViewById<TextView>(R.id.play_count_text)
                        ?.text = formatCountText(R.string.interactive_play_count, content.playCount?.toInt())
                    errorPlaceholder = R.drawable.placeholder_play
                } else {
                    //** 캐릭터 배경색 UI **
                    val bgColor = colorParse(content.appIconBackgroundColor)
                    (holder.thumbView as CircleImageView).setBackgroundColor(bgColor ?: bgPicker.get(position).color)
                    errorPlaceholder = R.drawable.placeholder_ch
                    defaultPlaceholder = R.drawable.placeholder_2_ch
                }
            }

            holder is InteractiveContentViewHolder -> {
                holder.thumbBottomView?.let {
                    it.setColorFilter(bgPicker.get(position).color)
                }
                errorPlaceholder = 0
                defaultPlaceholder = R.drawable.placeholder_2_vid
            }

            holder is LoadMoreViewHolder -> {
                // The load-more view carries the dummy item so onLoadMoreClick can pass it to the
                // fragment.
                holder.loadMoreView.tag = data
                errorPlaceholder = 0
                defaultPlaceholder = R.drawable.placeholder_2_vid
            }

            holder is JunieViewHolder -> {
                if (data is JunieDummyData) {
                    holder.junieView.setData(data.junie)
                    // The Junie view starts in the scrolling or idle state that matches the
                    // adapter's current scroll flag.
                    if (inScroll) {
                        holder.junieView.applyScrollingState()
                    } else {
                        holder.junieView.applyIdleState()
                    }
                }
                errorPlaceholder = 0
                defaultPlaceholder = R.drawable.placeholder_2_vid
            }

            holder is SketchbookViewHolder -> {
                val sketchbookData = data as SketchbookData
                // In FavoriteSubFragment the card shows edit and delete, hides like, and shows the
                // item's userId as its character text. Elsewhere it shows like and an empty
                // character text.
                val favoriteWriter = fragment is FavoriteSubFragment
                holder.editLayout?.visibility =
                    if (favoriteWriter) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                holder.likeView?.visibility =
                    if (favoriteWriter) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }

                holder.characterView?.text = if (favoriteWriter) { sketchbookData.userId } else { "" }

                // The listeners are set again on every bind. The delete listener captures the
                // position of this bind.
                holder.editView?.setOnClickListener { view -> onSketchbookEdit(sketchbookData, this@ContentsAdapter, view) }
                holder.deleteView?.setOnClickListener { view -> onSketchbookDelete(this@ContentsAdapter, sketchbookData, position, view) }

                // A selected TextView can run a marquee when its layout sets marquee ellipsizing.
                holder.titleView?.isSelected = true
                errorPlaceholder = R.drawable.placeholder_vid
                defaultPlaceholder = R.drawable.placeholder_2_vid
            }

            holder is ARCharacterViewHolder -> {
                val serviceData = data as ServiceData
                holder.isNewView?.visibility = if (showCharacterNew && serviceData.isNew == "Y") {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                holder.contentCountView?.text = formatCountText(R.string.ar_contents_count, serviceData.playCount?.toInt())
                errorPlaceholder = R.drawable.placeholder_vid
                defaultPlaceholder = R.drawable.placeholder_2_vid
            }

            else -> {
                errorPlaceholder = 0
                defaultPlaceholder = R.drawable.placeholder_2_vid
            }
        }

        // 공통 뷰 바인딩
        //** 이미지 bind를 위한 informations **
        val url = when {
            isMediaContent -> {
                val mediaData = data as MediaContentData
                if (mediaData.mediaType == 2) {
                    mediaData.thumbnailUrl?.let { UIUtil.adjustThumbUrl(it, "f380_380", data) }
                } else {
                    mediaData.thumbnailUrl?.let { UIUtil.adjustThumbUrl(it, "u380_224", data) }
                }
            }
            data is ThemeData -> data.appIconUrl?.let { UIUtil.adjustThumbUrl(it, "u380_224", data) }
            data is ServiceData -> data.appIconUrl?.let { UIUtil.adjustThumbUrl(it, "m160_160@2x", data) }
            data is SketchbookData -> data.imageUrl?.let { UIUtil.adjustThumbUrl(it, "u380_224", data) }
            else -> null
        }
        // Items that are not media, service, theme or sketchbook data show
        // video_item_unknown_title.
        val title = when {
            isMediaContent -> (data as MediaContentData).title
            data is ServiceData -> data.serviceName
            data is ThemeData -> data.themeName
            data is SketchbookData -> data.title
            else -> appContext.resources.getString(R.string.video_item_unknown_title)
        }

        //** 이미지 bind **
        if (url != null) {
            holder.thumbView?.let {
                // The memory cache is skipped and only source data goes to the disk cache. The
                // error and fallback images share one drawable.
                val requestOptions = RequestOptions()
                    .error(errorPlaceholder)
                    .fallback(errorPlaceholder)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(defaultPlaceholder)
                    .skipMemoryCache(true)
                // Using the current time as the signature gives every bind a new cache key, so
                // sketchbook images are loaded again instead of reused.
                if (isSketchBook) {
                    requestOptions.signature(ObjectKey(System.currentTimeMillis()))
                }
                // Glide.with(fragment) ties the request to the fragment's lifecycle. The 80 ms
                // cross-fade runs when the image arrives.
                Glide.with(fragment)
                    .load(url)
                    .transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder(80).setCrossFadeEnabled(true).build()))
                    .apply(requestOptions)
                    .into(it)
            }
        }

        //** title bind **
        holder.titleView?.let {
            it.text = title
            if (isMediaContent) {
                // Media titles are kept to one line. Other titles use the layout's own line
                // settings.
                it.setSingleLine()
            }
        }

        // The entry animation runs only when the holder moved to a new position.
        if (hasChanged) {
            // A recycled view may still have an unfinished animator. It is cancelled and the view
            // reset to alpha 1 and no offset, so it does not stay faded or shifted.
            val currentAnimator = animMap[holder.itemView]
            if (currentAnimator != null) {
                currentAnimator.cancel()
                animMap.remove(holder.itemView)
                holder.itemView.alpha = 1f
                holder.itemView.translationX = 0f
            }

            // Copied to a local because the handler can set the field to null at any time.
            val animation = addingAnimation
            val animator = animation?.run {
                // Each animated value is passed to addingAnimation with the activity and this item
                // view. The view starts at alpha 0 and is registered in animMap, and the handler
                // starts the animator after getDelay(position). With defaultAddingAnimation,
                // position 3 waits 180 ms.
                newAnimator(springSystem).apply {
                    addUpdateListener { valueAnimator ->
                        valueAnimator.animatedValue?.let {
                            fragment.activity?.let { activity ->
                                addingAnimation(
                                    activity,
                                    it as Float,
                                    holder.itemView
                                )
                            }
                        }
                    }
                    holder.itemView.alpha = 0f
                    animMap[holder.itemView] = this
                    animHandler.sendMessageDelayed(animHandler.obtainMessage(WHAT_ANIM_DELAY, holder.itemView), getDelay(position))
                    // clear addingAnimation
                    animHandler.removeMessages(WHAT_ANIMATOR_CLEAR)
                    animHandler.sendEmptyMessageDelayed(WHAT_ANIMATOR_CLEAR, 200)
                }
            }
            // Without an entry animation the view is shown at once, so no earlier fade state is
            // left on it.
            if (animator == null) {
                holder.itemView.alpha = 1f
                holder.itemView.translationX = 0f
            }
        }

        //**Like 태그 UI**
        holder.likeView?.let {
            // The like state comes from LikeManager rather than the view. A Lottie animator stored
            // on the view is cancelled first, and the progress jumps to the last frame (liked) or
            // the first frame (not liked).
            val isLiked = LikeManager.isLike(dataList[position])
            val downloadAnim = it.getTag(R.id.tag_key_view_lottie_anim) as ValueAnimator?

            if (downloadAnim is ValueAnimator) {
                downloadAnim.cancel()
            }
            it.isSelected = isLiked
            it.progress = if (isLiked) {
                1f
            } else {
                0f
            }
        }

        //**Lock 태그 UI**
        holder.lockView?.let {
            // The lock icon needs lockable and a restriction. The block mask shows for blocked
            // content whatever lockable is, and the lock icon wins when both apply.
            if (lockable && RestrictionManager.isRestricted(data)) {
                it.visibility = View.VISIBLE
                it.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.btn_lock))
            } else if (BlockContentsManager.isBlockedContent(data)) {
                it.visibility = View.VISIBLE
                it.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.icon_mask))
            } else {
                it.visibility = View.GONE
            }
        }

        holder.itemView.invalidate()
    }
    /**
     * The recommend tab of HomeMainFragment always hides the badge. Elsewhere && binds tighter
     * than ||, so "Y" shows only when showContentNew is true, while "M" shows whatever
     * showContentNew is.
     */
    private fun showContentNewVisibility(showContentNew: Boolean, isNew: String? = "") = if ((fragment as? HomeMainFragment)?.isRecommendTab() == true) {
        View.GONE
    } else {
        if (showContentNew && isNew == "Y" || isNew == "M") {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * View types 1 and 9 share the video layout. Types 5 and 6 return early, so they get neither
     * the like listener nor the item click stream. For a type not listed, the holder is null and
     * the final !! throws NullPointerException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentListableViewHolder {
        val holder = when (viewType) {
            1, 9 -> {
                VideoContentViewHolder(
                    LayoutInflater.from(fragment.activity).inflate(R.layout.layout_video_item, parent, false)
                )
            }

            2 -> {
                ThemeViewHolder(LayoutInflater.from(fragment.activity).inflate(R.layout.layout_theme_item, parent, false))
            }

            3 -> {
                CharacterViewHolder(LayoutInflater.from(fragment.activity).inflate(R.layout.layout_character_item, parent, false))
            }

            4 -> {
                InteractiveContentViewHolder(LayoutInflater.from(fragment.activity).inflate(R.layout.layout_interactive_item, parent, false))
            }

            5 -> {
                val holder = LoadMoreViewHolder(LayoutInflater.from(fragment.activity).inflate(R.layout.layout_load_more_item, parent, false))
                holder.loadMoreView.setOnClickListener { view -> onLoadMoreClick(this@ContentsAdapter, view) }
                return holder
            }

            6 -> {
                val holder = JunieViewHolder(LayoutInflater.from(fragment.activity).inflate(R.layout.layout_junie_item, parent, false))
                holder.junieView.setOnClickListener { view -> onJunieClick(holder, this@ContentsAdapter, view) }
                return holder
            }

            7 -> {
                AudioContentViewHolder(LayoutInflater.from(fragment.activity).inflate(R.layout.layout_audio_item, parent, false))
            }

            8 -> {
                InteractivePlayViewHolder(LayoutInflater.from(fragment.activity).inflate(R.layout.layout_interactive_play_item, parent, false))
            }

            10 -> {
                PapagoKidsViewHolder(LayoutInflater.from(fragment.activity).inflate(R.layout.layout_papago_kids, parent, false))
            }

            11 -> {
                SketchbookViewHolder(LayoutInflater.from(fragment.activity).inflate(R.layout.layout_sketchbook_item, parent, false))
            }

            12 -> {
                ARCharacterViewHolder(LayoutInflater.from(fragment.activity).inflate(R.layout.layout_ar_character_item, parent, false))
            }

            else -> null
        }
        // Every holder with a like view routes taps to onLikeClick, which reads the item from the
        // like view's tag set during bind.
        holder?.likeView?.setOnClickListener { view -> onLikeClick(this@ContentsAdapter, view) }
        // Item taps are throttled to the first one per 300 ms. The subscription stays in
        // compositeDisposable until destroy clears it.
        holder?.itemView?.let { view ->
            view.clicks()
                .throttleFirst(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    clickItemView(view)
                }.let {
                    compositeDisposable.add(it)
                }
        }

        return holder!!
    }
    /**
     * Returns null for positions at or past the end. A negative position still throws.
     */
    fun getData(position: Int): ContentListable? {
        return if (position < dataList.size) {
            dataList[position]
        } else {
            null
        }
    }
    /**
     * Returns a copy, so callers cannot change the adapter's list.
     */
    fun getDatas() = dataList.toList()

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Media and service items carry their own view type, and the other known types map to fixed
     * numbers. Anything else gets 0, for which onCreateViewHolder creates no holder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val data = dataList[position]) {
            is MediaContentData -> data.itemViewType
            is ThemeData -> 2
            is ServiceData -> data.itemViewType
            is InteractiveContentData -> 4
            is LoadMoreDummyData -> 5
            is JunieDummyData -> 6
            is SketchbookData -> 11
            else -> 0
        }
    }
    /**
     * Visible only for mediaType 4, gone for every other type.
     */
    private fun isInteractivePlayContent(mediaType: Int) = if (mediaType == 4) {
        View.VISIBLE
    } else {
        View.GONE
    }

    fun isSketchbook(value: Boolean) {
        isSketchBook = value
    }

    /**
     * The third-party agreement check (code 13) runs first, and the like state changes only when
     * it reports success.
     */
    protected open fun toggleLike(view: LottieAnimationView, data: ContentListable) {
        ThirdPartyAgreementManager.checkSelfAgreement(fragment.activity, 13, compositeDisposable = compositeDisposable) { success ->
            if (success) {
                changeLikeState(view, data, this)
            }
        }
    }

    /**
     * The touch sound always plays, but only MediaContentData goes on to the agreement check and
     * then the creation screen.
     */
    private fun launchCreateDdadori(data: ContentListable) {
        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        when (data) {
            is MediaContentData -> ThirdPartyAgreementManager.checkSelfAgreement(fragment.activity, 13, compositeDisposable = compositeDisposable) { success ->
                if (success) {
                    onDdadoriPermissionGranted(this, data)
                }
            }
        }
    }
    /**
     * Counts only media items whose mediaType is 1.
     */
    fun getVideoDataCount(): Int {
        return dataList.filter { it is MediaContentData && it.mediaType == 1 }.size
    }
    fun isEmpty() = dataList.isEmpty()
    /**
     * Returns the index of the first equal item, or null when none exists. Neither this nor the
     * other data setters notify RecyclerView, so the caller has to.
     */
    fun removeData(data: ContentListable): Int? {
        val index = dataList.indexOf(data)
        if (index >= 0) {
            dataList.remove(data)
            return index
        }
        return null
    }
    /**
     * Inserts at insertIndex. A null list or a negative index does nothing, and an index above the
     * size throws.
     */
    fun addData(insertIndex: Int, dataList: List<ContentListable>?) {
        if (dataList != null && insertIndex > -1) {
            this.dataList.addAll(insertIndex, dataList)
        }
    }
    /**
     * Appends, and always overwrites loadMoreNextOffset. Calling it without nextOffset turns
     * load-more off.
     */
    fun addData(dataList: List<ContentListable>?, nextOffset: Int? = null) {
        if (dataList != null) {
            this.dataList.addAll(dataList)
        }
        loadMoreNextOffset = nextOffset
    }

    /**
     * Replaces the list and creates new pickers, which gives a new random color and image order.
     * Running entry animations are cancelled, but addingAnimation is kept so the next binds still
     * animate.
     */
    fun setData(dataList: List<ContentListable>? = null) {
        this.dataList.clear()
        bgPicker = CardBG.newPicker()
        themeJuniePicker = JunieInThemeCard.newPicker()

        if (dataList != null) {
            this.dataList.addAll(dataList)
        }
        clearAddingAnim(keepAnimator = true)
    }

    /**
     * The offset stays null, so no callback fires until addData supplies the next offset.
     */
    fun setLoadMore(callback: (offset: Int) -> Unit, bound: Int?) {
        loadMoreNextOffset = null
        loadMoreCallback = callback
        loadMoreBound = bound
    }

    /**
     * Moves every card's color by one slot. Position 0 then gets the color that position 1 had.
     */
    fun shiftBGColor() {
        bgPicker.shift()
    }

    /**
     * Disposes every click subscription and forgets the per-view ones. The springs and animators
     * are released by clear.
     */
    fun destroy() {
        bindOffsetCallback = null
        compositeDisposable.clear()
        viewClickDisposables.clear()
    }

    /**
     * Cancels the entry animations, sets addingAnimation to null, then destroys every spring and
     * listener from springSystem.
     */
    fun clear() {
        // animation cancel
        clearAddingAnim()

        // spring cancel
        springSystem.allSprings.forEach {
            it.destroy()
        }
        springSystem.removeAllListeners()
    }

    /**
     * Animators are cancelled before their views are reset, so a late update cannot fade a view
     * again. Removing all handler messages drops both the pending starts and the pending clear.
     */
    fun clearAddingAnim(keepAnimator: Boolean = false) {
        animMap.forEach {
            it.value.cancel()
        }
        animMap.forEach {
            it.key.alpha = 1f
            it.key.translationX = 0f
        }
        animMap.clear()
        animHandler.removeCallbacksAndMessages(null)
        if (!keepAnimator) {
            addingAnimation = null
        }
    }

    /**
     * Reads the item from the view's tag. Restricted items only show an age or lock toast. The
     * user's own song content opens the creation flow. Sketchbooks open with the list of
     * unrestricted sketchbooks. Everything else goes to fragment.onData. The touch sound plays in
     * every case where a tag is present.
     */
    private fun clickItemView(v: View, skipNClicks: Boolean = false) {
        val data = v.tag as ContentListable?
        data?.let {
            if (RestrictionManager.isRestricted(data)) {
                fragment.showToastView(
                    if (RestrictionManager.isAgeLimited(data)) {
                        getString(R.string.restriction_age)
                    } else {
                        getString(R.string.restriction_lock)
                    }
                )
            } else {
                // Content that DdadoriManager counts as the user's own opens the creation screen
                // instead of playing, and skips the selection report.
                if (DdadoriManager.isMyDdadoriContent(data as? MediaContentData)) {
                    ReportCode.sendNClicks(ReportCode.CODE_PLAY_ZONE_MYSONG_ME_IMG_EDIT)
                    launchCreateDdadori(data)
                    return
                }

                // Only unrestricted sketchbooks go into the list, together with the current
                // load-more offset, so the fragment can page through them.
                if (data is SketchbookData) {
                    val sketchbooks: MutableList<ContentListable> = ArrayList()
                    for (contentListable in getDatas()) {
                        if (contentListable is SketchbookData && !RestrictionManager.isRestricted(contentListable)) {
                            sketchbooks.add(contentListable)
                        }
                    }

                    if (sketchbooks.isNotEmpty()) {
                        fragment.onSketchbookClick(data, sketchbooks, loadMoreNextOffset)
                        cancelSpringAnimation(v)
                    }
                }
                else {
                    // The spring feedback plays only when the fragment reports that it handled the
                    // item.
                    if (fragment.onData(data)) {
                        cancelSpringAnimation(v)
                    }
                }

                // The AR download path passes true so that only its own download code is reported.
                if (!skipNClicks) {
                    nclicksCallback?.onSelect(data)
                }
            }
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        }
    }

    /**
     * The Lottie progress encodes the AR state: 0 means not downloaded, values up to the reported
     * progress mean downloading, and 0.7 means downloaded. The view's tag keeps the last progress
     * shown, so the next call can animate from it.
     */
    fun setDownloadViewImage(
        itemView: View,
        downloadView: LottieAnimationView?,
        contentsNo: String?,
        currentProgress: Float,
        resetImage: Boolean = true
    ) {
        if (downloadView == null) {
            return
        }
        when {
            // Downloaded content animates from 0.6 to 0.7 only when the tag still holds 0.6.
            // Otherwise it jumps straight to 0.7.
            ARDownloadManager.existARContents(contentsNo) -> {
                val curProgress = downloadView.tag?.let { tag -> tag as Float } ?: 0f
                if (curProgress == 0.6f) {
                    downloadView.tag = 0.7f
                    downloadView.setMinAndMaxProgress(curProgress, 0.7f)
                    downloadView.playAnimation()
                } else {
                    downloadView.tag = 0.7f
                    downloadView.setMinAndMaxProgress(0.7f, 0.7f)
                    downloadView.progress = 0.7f
                }
            }

            // With resetImage, playback runs from 0 to the current progress. Without it, playback
            // runs from the tagged value only when the progress is non-zero and changed, for
            // example from tag 0.3 to a new progress of 0.45.
            ARDownloadManager.isDownloadContents(contentsNo) -> {
                if (resetImage) {
                    downloadView.setMinAndMaxProgress(0f, currentProgress)
                    downloadView.playAnimation()
                } else {
                    val curProgress = downloadView.tag?.let { tag -> tag as Float } ?: 0f
                    if (currentProgress != 0f && curProgress != currentProgress) {
                        downloadView.tag = currentProgress
                        downloadView.setMinAndMaxProgress(curProgress, currentProgress)
                        downloadView.playAnimation()
                    }
                }
            }
            else -> {
                downloadView.tag = 0f
                downloadView.setMinAndMaxProgress(0f, 0f)
                downloadView.progress = 0f
            }
        }

        // Every call subscribes again, and replaceClickDisposable removes the previous
        // subscription for this view.
        downloadView.clicks()
            .throttleFirst(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onArActionClick(
                    contentsNo, downloadView, this@ContentsAdapter, itemView
                )
            }.let { d -> replaceClickDisposable(downloadView, d) }
    }

    // The new subscription has already replaced the view's click listener; the old one is only
    // deleted, as disposing it would clear the new listener.
    private fun replaceClickDisposable(view: View, d: Disposable) {
        viewClickDisposables.put(view, d)?.let { compositeDisposable.delete(it) }
        compositeDisposable.add(d)
    }

    private fun getPlayBackgroundResource(): Array<Int> {
        return arrayOf(R.drawable.thum_bg_r,
            R.drawable.thum_bg_g,
            R.drawable.thum_bg_y,
            R.drawable.thum_bg_b
        )
    }

    /**
     * Cancels the fragment's like animation and destroys the spring left on this view by an
     * earlier tap. A new spring then scales the view from 0.8 back to 1.0 with tension 400 and
     * friction 25, and is stored on the view's tag.
     */
    private fun cancelSpringAnimation(v: View) {
        fragment.cancelLikeAnimation()
        (v.getTag(R.id.tag_key_view_click_spring_anim) as Spring?)?.destroy()

        val spring = springSystem.createSpring()
        spring?.let {
            // 클릭 시 스프링 값으로 뷰 크기 조절
            spring.addListener(object : SimpleSpringListener() {
                override fun onSpringUpdate(updatedSpring: Spring) {
                    val scale = updatedSpring.currentValue.toFloat()
                    v.scaleX = scale
                    v.scaleY = scale
                }
            })
            spring.setSpringConfig(SpringConfig(400.0, 25.0))
            spring.setCurrentValue(0.8)
            spring.setEndValue(1.0)
        }
        v.setTag(R.id.tag_key_view_click_spring_anim, spring)
    }

    /**
     * Positive values only count. Both positive use the combined format, one positive uses the
     * matching single format, and neither gives an empty string.
     */
    private fun characterSeasonPart(
        season: Int,
        chapter: Int,
        seasonChapterTitleStrResId: Int = R.string.adapter_season_chapter_title,
        seasonTitleStrResId: Int = R.string.adapter_season_title,
        chapterTitleStrResId: Int = R.string.adapter_chapter_title
    ): String {
        return when {
            (season > 0) && (chapter > 0) -> String.format(fragment.getString(seasonChapterTitleStrResId), season, chapter)
            (season > 0) -> String.format(fragment.getString(seasonTitleStrResId), season)
            (chapter > 0) -> String.format(fragment.getString(chapterTitleStrResId), chapter)
            else -> ""
        }
    }
    /////////////////////////////////////////////////////////////////
    // enum classes.
    /////////////////////////////////////////////////////////////////
    private enum class JunieInThemeCard(val resId: Int) {
        JUNIE1(R.drawable.tc_juni),
        JUNIE2(R.drawable.tc_ppiyo),
        JUNIE3(R.drawable.tc_ppochi),
        JUNIE4(R.drawable.tc_mini),
        JUNIE5(R.drawable.tc_pong);

        companion object {
            fun newPicker() = Picker()
        }

        class Picker {
            private var nextIndex = 0
            private val orders: Array<JunieInThemeCard> by lazy { makeRandomArray() }

            private fun makeRandomArray(): Array<JunieInThemeCard> {
                // values() returns a new array on each call, so shuffling it leaves the enum order
                // unchanged.
                val values= values()
                val n = values.size
                val rnd = Random()
                for (i in 0 until n) {
                    val r = rnd.nextInt(n)
                    val card = values[i]
                    values[i] = values[r]
                    values[r] = card
                }
                return values
            }

            fun get(index: Int): JunieInThemeCard {
                return orders[index % orders.size]
            }

            /**
             * Cycles through the shuffled order. With five entries, the seventh call returns
             * orders[1].
             */
            fun next(): JunieInThemeCard {
                return orders[nextIndex++ % orders.size]
            }
        }
    }

    /**
     * Four color sets for cards. color is an ARGB int used for tints, and the three drawables
     * style theme frames, titles and durations.
     */
    private enum class CardBG(val color: Int,
                      val themeThumbFramResId: Int,
                      val themeThumbTitleBGResId: Int,
                      val themeThumbDurationBGResId: Int) {
        RED         (-237219,   R.drawable.frame_r, R.drawable.u_title_r_1, R.drawable.d_title_r_1),
        GREEN       (-13317017, R.drawable.frame_g, R.drawable.u_title_g_1, R.drawable.d_title_g_1),
        YELLOW      (-13261,    R.drawable.frame_y, R.drawable.u_title_y_1, R.drawable.d_title_y_1),
        BLUE        (-16728065, R.drawable.frame_b, R.drawable.u_title_b_1, R.drawable.d_title_b_1);

        companion object {
            fun newPicker() = Picker()
        }

        class Picker {
            /**
             * Added to every index, so shift() moves each position on to the next color.
             */
            var shiftIndex: Int = 0
            private val colorOrders: Array<CardBG> by lazy { makeRandomArray() }

            private fun makeRandomArray(): Array<CardBG> {
                val values= values()
                val n = values.size
                val rnd = Random()
                for (i in 0 until n) {
                    val r = rnd.nextInt(n)
                    val color = values[i]
                    values[i] = values[r]
                    values[r] = color
                }

                return values
            }

            fun get(index: Int): CardBG {
                // Example: shiftIndex 1 and index 5 give (1 + 5) % 4 = 2.
                return colorOrders[(shiftIndex + index) % colorOrders.size]
            }

            fun shift() {
                shiftIndex++
            }
        }
    }

    /////////////////////////////////////////////////////////////////
    // private methods.
    /////////////////////////////////////////////////////////////////
    companion object {
        private const val IS_NEW_Y = "Y"
        private const val IS_NEW_N = "N"
        /**
         * What codes for animHandler: one starts a view's entry animator, the other sets
         * addingAnimation to null.
         */
        private const val WHAT_ANIM_DELAY = 0
        private const val WHAT_ANIMATOR_CLEAR = 1

        /**
         * Marks the button as not downloaded (tag 0) and plays the segment from 0.7 to 1.
         */
        private fun resetLottieAnimation(view: LottieAnimationView) {
            view.tag = 0f
            view.setMinAndMaxProgress(0.7f, 1f)
            view.playAnimation()
        }

        /**
         * Downloaded content that is not animating asks for confirmation and then deletes its
         * directory and resets the button. Content that is neither downloaded nor downloading is
         * handled as an item tap without the selection report. Taps during a download do nothing.
         */
        private fun onArActionClick(contentsNo: String?, lottieAnimationView: LottieAnimationView, a: ContentsAdapter, itemView: View) {
            if (ARDownloadManager.existARContents(contentsNo)) {

                if (lottieAnimationView.isAnimating) return
                SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
                ReportCode.sendNClicks(ReportCode.CODE_PLAY_ZONE_AR_CONTENTS_DELETE)

                val dialog = MessageDialog(a.fragment.requireContext())
                dialog.setMessage(a.fragment.resources.getString(R.string.ar_delete_select_data))
                dialog.setPositiveButton(a.fragment.resources.getString(R.string.confirm)) {
                    ARDownloadManager.deleteContentDirectory(contentsNo)
                    resetLottieAnimation(lottieAnimationView)
                }
                dialog.setNegativeButton(a.fragment.getString(R.string.cancel))

                dialog.show()
            } else if (!ARDownloadManager.isDownloadContents(contentsNo)) {
                ReportCode.sendNClicks(ReportCode.CODE_PLAY_ZONE_AR_CONTENTS_DOWNLOAD)
                a.clickItemView(itemView, true)
            }
        }


        private fun openDdadoriCreate(a: ContentsAdapter, data: ContentListable) {
            // The creation screen opens only for an under-age account (isNotChild() false); otherwise the
            // child-user alert is shown.
            if (UIUtil.isNotChild()) {
                MessageDialog(a.fragment.requireContext()).apply {
                    setMessage(appContext.resources.getString(R.string.ddadori_child_user_alert))
                    setPositiveButton(appContext.resources.getString(R.string.confirm)) {}
                }.show()
            } else {
                // Casts the fragment's activity to MainActivity, which throws if it is any other
                // activity. In TV cast mode a warning dialog replaces the creation screen.
                val activity = a.fragment.activity as MainActivity
                if (MainActivity.isTVCastMode) {
                    MessageDialog(activity, false).run {
                        setIconVisible(true)
                        setMessage(activity.getString(R.string.tv_cast_mode_warning, "주인공 동요"))
                        setPositiveButton(activity.getString(R.string.confirm), null)
                        show()
                    }

                } else {
                    // Request code 14 starts the creation screen with the item as the
                    // "contentsData" Parcelable extra.
                    a.fragment.startActivityForResult(
                        Intent(a.fragment.activity, DdadoriCreateActivity::class.java).apply {
                            putExtra("contentsData", data as Parcelable)
                        },
                        14
                    )
                }
            }
        }


        private fun onDdadoriPermissionGranted(a: ContentsAdapter, data: ContentListable) {
            openDdadoriCreate(a, data)

        }
        private fun onMediaEdit(a: ContentsAdapter, content: MediaContentData, v: Unit) {
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
            ReportCode.sendNClicks(ReportCode.CODE_PLAY_ZONE_MYSONG_ME_EDIT)
            a.launchCreateDdadori(content)
        }
        /**
         * Example: null or 0 gives "", and 12 gives the resource string formatted with 12.
         */
        private fun formatCountText(countResId: Int, count: Int?): String {
            val totalCount = count ?: 0
            return if (totalCount > 0) {
                appContext.resources.getString(countResId, totalCount)
            } else ""
        }

        /**
         * An empty modifyUrl only shows a toast. Otherwise the URL is wrapped in a
         * MediaContentData whose serviceName is the MY_SKETCHBOOK query value and passed to
         * fragment.onData. The report and the sound happen either way.
         */
        private fun onSketchbookEdit(data: SketchbookData, a: ContentsAdapter, v: View) {
            if (data.modifyUrl.isNullOrEmpty()) {
                a.fragment.showToastView(getString(R.string.sketchbook_content_disabled))
            } else {
                val contentData = MediaContentData(
                    modifyUrl = data.modifyUrl,
                    serviceName = JrNaverRequest.TypeList.MY_SKETCHBOOK.queryValue
                )
                a.fragment.onData(contentData)
            }

            ReportCode.sendNClicks(ReportCode.CODE_FAVORITE_SKETCHBOOK_EDIT)
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        }

        private fun onSketchbookDelete(a: ContentsAdapter, data: SketchbookData, position: Int, v: View) {
            // Passes a null list and the bound position, not an offset.
            a.fragment.onSketchbookClick(data, null, position)
            ReportCode.sendNClicks(ReportCode.CODE_FAVORITE_SKETCHBOOK_DELETE)
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        }

        private fun onLoadMoreClick(a: ContentsAdapter, v: View) {
            // The tag holds the load-more dummy item set during bind. It is opened like content
            // and reported as a selection.
            val data = v.tag as ContentListable?
            data?.let {
                a.fragment.onData(data)
                a.nclicksCallback?.onSelect(data)
            }
        }

        private fun onJunieClick(holder: JunieViewHolder, a: ContentsAdapter, view: View) {
            // A Junie tap is only reported as a selection and opens nothing.
            val data = holder.itemView.tag as ContentListable?
            data?.let {
                a.nclicksCallback?.onSelect(data)
            }
        }

        /**
         * Offline taps only show the network failure popup. likePosition is -1 when the tagged
         * item is no longer in the list, and the like report sends the view's isSelected as it is
         * right after toggleLike returns.
         */
        private fun onLikeClick(a: ContentsAdapter, view: View) {
            if (networkConnected) {
                val data = view.tag as ContentListable
                val likePosition = a.dataList.indexOf(data)
                val likeView = view as LottieAnimationView

                a.toggleLike(likeView, data)
                a.nclicksCallback?.onLike(data, likeView.isSelected, likePosition)

            } else {
                UIUtil.networkFailPopup(a.fragment.requireActivity()).show()
            }
        }

        /**
         * Adds '#' before parsing, so "FF8800" works. A blank or unparsable value returns null,
         * and a parse failure is logged.
         */
        private fun colorParse(c: String?): Int? {
            return if (c.isNullOrBlank()) {
                null
            } else {
                try {
                    Color.parseColor("#$c")
                } catch (ex: Throwable) {
                    Logger.e(Log.getStackTraceString(ex))
                    null
                }
            }
        }

        private fun toVisibility(visible: Boolean): Int {
            return if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        /**
         * Updates the view at once: the sound, the Lottie progress and, for likes, the floating
         * animation. It passes fail to LikeManager together with the adapter's disposables. fail
         * reads view.isSelected when it runs: selected shows the like failure toast and goes back
         * to progress 0, otherwise the unlike failure toast and progress 1.
         */
        private fun changeLikeState(view : LottieAnimationView, data : ContentListable, a: ContentsAdapter) {
            Logger.d("naver mConfidentId : " + NLoginManager.getLoginAccountInfo().mConfidentId)
            Logger.d("naver effectiveId : " + NLoginManager.getEffectiveId())

            val fail = {
                if (view.isSelected) {
                    a.fragment.showToastView(getString(R.string.like_fail))
                    view.progress = 0f
                    a.fragment.cancelLikeAnimation()
                } else {
                    a.fragment.showToastView(getString(R.string.unlike_fail))
                    view.progress = 1f
                }
                Unit
            }
            if (view.isSelected) {
                LikeManager.unlike(data, fail, a.compositeDisposable)
                SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_UNLIKE)
                view.progress = 0f
                a.fragment.cancelLikeAnimation()
            } else {
                LikeManager.like(data, fail, a.compositeDisposable)
                SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_LIKE)
                view.progress = 1f

                // Window coordinates of the like button, so the fragment can place its animation
                // over it.
                val location = intArrayOf(0, 1)
                view.getLocationInWindow(location)
                a.fragment.playLikeAnimation(view.width, view.height, location[0].toFloat(), location[1].toFloat())
            }
            // The selected state is taken again from LikeManager rather than simply flipped.
            view.isSelected = LikeManager.isLike(data)
            data.listType
        }

        /**
         * Slides in from 100 dp to the right while fading in over 200 ms, with no stagger. At
         * progress 0.5 the view sits 50 dp right at alpha 0.5.
         */
        val tabFromRightAddingAnimator = object : AddingAnimation {
            private val animatorInterpolator = LinearOutSlowInInterpolator()
            override fun addingAnimation(context: Context, progress: Float, view: View) {
                val distance = UIUtil.dp2px(context, 100f)
                view.translationX = distance * (1f - progress)
                view.alpha = progress
            }
            override fun newAnimator(springSystem: SpringSystem): ValueAnimator {
                val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
                valueAnimator.duration = 200
                valueAnimator.interpolator = animatorInterpolator
                return valueAnimator
            }

            override fun getDelay(index: Int): Long {
                return 0
            }
        }

        /**
         * Same as the right-side animation, but starts 100 dp to the left.
         */
        val tabFromLeftAddingAnimator = object : AddingAnimation {
            private val animatorInterpolator = LinearOutSlowInInterpolator()
            override fun addingAnimation(context: Context, progress: Float, view: View) {
                val distance = UIUtil.dp2px(context, -100f)
                view.translationX = distance * (1f - progress)
                view.alpha = progress
            }
            override fun newAnimator(springSystem: SpringSystem): ValueAnimator {
                val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
                valueAnimator.duration = 200
                valueAnimator.interpolator = animatorInterpolator
                return valueAnimator
            }

            override fun getDelay(index: Int): Long {
                return 0
            }
        }
        /**
         * Driven by a spring (tension 380, friction 20) that SpringValueAnimator runs toward 1.0,
         * starting 50 dp to the right. Alpha is capped at 1 in case progress goes past 1. Each
         * position waits 60 ms more than the one before.
         */
        val defaultAddingAnimation = object : AddingAnimation {
            override fun addingAnimation(context: Context, progress: Float, view: View) {
                view.alpha = minOf(progress, 1f)
                val distance = UIUtil.dp2px(context, 50f)
                view.translationX = distance * (1f - progress)
            }
            override fun newAnimator(springSystem: SpringSystem): ValueAnimator {
                val spring = springSystem.createSpring()
                spring.setSpringConfig(SpringConfig(380.0, 20.0))
                return SpringValueAnimator(spring, 1.0)
            }

            override fun getDelay(index: Int): Long {
                return index * 60L
            }
        }
    }

    /**
     * Handles animation messages on the main thread. A weak reference lets the adapter be
     * collected while messages are still pending, and messages for a collected adapter are
     * ignored.
     */
    private class NonLeakHandler(contentsAdapter: ContentsAdapter) : Handler(Looper.getMainLooper()) {

        private val reference: WeakReference<ContentsAdapter> = WeakReference(contentsAdapter)

        override fun handleMessage(msg: Message) {
            reference.get()?.let { a ->

                when (msg.what) {
                    // Starts the animator still registered for the view. If clearAddingAnim
                    // removed it meanwhile, nothing happens.
                    WHAT_ANIM_DELAY -> {
                        msg.obj?.let {
                            (a.animMap[it as View])?.start()
                        }
                    }
                    WHAT_ANIMATOR_CLEAR -> {
                        a.addingAnimation = null
                    }
                }
            }
        }
    }

    /**
     * Reporting hooks: onLike gets the state the view shows and the item's index, and onSelect
     * gets every reported tap.
     */
    interface NClicksInterface {
        fun onLike(data: ContentListable, isLike: Boolean, indexInList: Int)
        fun onSelect(data: ContentListable)
    }

    /**
     * Contract for entry animations: newAnimator makes the animator, addingAnimation applies each
     * progress value to the view, and getDelay gives the start delay in ms for a position.
     */
    interface AddingAnimation {
        fun addingAnimation(context: Context, progress: Float, view: View)
        fun newAnimator(springSystem: SpringSystem): ValueAnimator
        fun getDelay(index: Int): Long
    }
}
