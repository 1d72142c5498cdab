/*
 * Shows a horizontal, sortable list of contents for one service or theme passed in as SubListData,
 * with tabs for new, popular and episode order. Selecting a tab through sortTabHelper clears the
 * adapter, starts a ListSubRequestHelper request and stores the token it returns in
 * currentRequestMills. onData and onFail act only on responses whose token still matches, so
 * replies to replaced requests are dropped. Loaded items feed the adapter, the like lookup and the
 * play-all button, while contentActionListener turns like and select taps into ReportCode events.
 * Lifecycle overrides restore the selected tab, reload after setting changes and clear pending
 * subscriptions when the view goes away.
 */
package com.nhncorp.jrapp.screen.home

import air.com.nhncorp.jrapp.R
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.OverScroller
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.common.TabHeaderHelper
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.contens_ui.ContentsAdapter
import com.nhncorp.jrapp.contens_ui.ContentsItemDecorator
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.ServiceData
import com.nhncorp.jrapp.data.SubListData
import com.nhncorp.jrapp.data.ThemeData
import com.nhncorp.jrapp.data.history.HistoryManager
import com.nhncorp.jrapp.data.like.LikeManager
import com.nhncorp.jrapp.data.limitation.RestrictionManager
import com.nhncorp.jrapp.data.request.GWNaverRequest
import com.nhncorp.jrapp.data.request.JrNaverRequest
import com.nhncorp.jrapp.data.request.ListSubRequestHelper
import com.nhncorp.jrapp.play.BlockContentsManager
import com.nhncorp.jrapp.play.CampaignManager
import com.nhncorp.jrapp.report.ReportCode
import com.nhncorp.jrapp.report.SPLogManager
import com.nhncorp.jrapp.report.ScreenCode
import com.nhncorp.jrapp.screen.AbsContentListFragment
import com.nhncorp.jrapp.screen.ar.ARDownloadManager
import io.reactivex.disposables.CompositeDisposable
import com.orhanobut.logger.Logger

/**
 * Instances come from newInstance so that the SubListData argument is present. initRecycler,
 * getItemDecorator, initTab and setupTouchZones use view!!, so they need the inflated view.
 */
class ListSubFragment : AbsContentListFragment() {

    /**
     * Token of the latest list request as returned by ListSubRequestHelper, null until the first
     * request. Each first-page or load-more request overwrites it, and callbacks carrying any
     * other token are ignored. Example: the user switches from new to popular before the new list
     * answers, so the late reply carries the old token and is discarded.
     */
    private var currentRequestMills : Long ?= null

    /**
     * Read lazily from the arguments bundle under argServiceKey, so it is null if the fragment was
     * built without newInstance.
     */
    private val subListData : SubListData? by lazy { arguments?.getParcelable<SubListData>(argServiceKey) }

    /**
     * True only for a ServiceData with a non-blank appListImageUrl. It turns on the fading big
     * character image, its scroll listener and the extra left offset of the first item.
     */
    private val showBigCharacter by lazy {
        val sublist = subListData
        sublist is ServiceData && !sublist.appListImageUrl.isNullOrBlank()
    }

    private lateinit var sortTabHelper : TabHeaderHelper

    /**
     * Holds the request and like-lookup subscriptions and is cleared in onDestroyView.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Success callback for every list page. The item count is read before addData so that
     * notifyItemRangeInserted covers only the new rows: with 20 rows shown and 10 arriving, rows
     * 20 to 29 are inserted. A null list adds nothing but still ends loading. If the adapter is
     * still empty afterwards, the empty-restriction message is shown.
     */
    var onData : (reqMills : Long, datas : List<ContentListable> ?, totalVideoCount : Int, nextOffset : Int ?) -> Unit = { reqMills, datas, totalVideoCount, nextOffset ->
        if (isActive && reqMills == currentRequestMills) {
            SPLogManager.logLoadSuccess()
            if (datas != null) {
                val oldCount = adapter.itemCount
                adapter.addData(datas, nextOffset)
                adapter.notifyItemRangeInserted(oldCount, datas.size)
                // Likes are looked up only for the newly added items, and only when there are any.
                if (datas.isNotEmpty()) LikeManager.likes(datas, onLikes, compositeDisposable)

                subListData?.let {
                    // Keeps the largest total seen, so a later page that reports a smaller total
                    // does not lower it.
                    if (totalVideoCount > it.totalVideoCount) it.totalVideoCount = totalVideoCount
                }
            }
            showLoading(false)
            when {
                adapter.itemCount == 0 -> showFail(true, getString(R.string.restriction_lock_empty))
                else -> showFail(false)
            }

            // 재생 전체 버튼 활성화
            val videoIndex = adapter.getDatas().indexOfFirst {
                it is MediaContentData && it.mediaType == 1
            }
            // Play-all is shown when any video (mediaType 1) is loaded, or else when any audio
            // (mediaType 2) is. With neither, it stays hidden as loadRequested left it.
            if (videoIndex < 0) {
                val audioIndex = adapter.getDatas().indexOfFirst {
                    it is MediaContentData && it.mediaType == 2
                }
                if (audioIndex >= 0) {
                    view?.findViewById<TextView>(R.id.listsub_play_all_tv)?.visibility = View.VISIBLE
                }
            } else {
                view?.findViewById<TextView>(R.id.listsub_play_all_tv)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Failure callback that, like onData, ignores failures of requests that are no longer current.
     * A TimeMissMatchException also shows the time mismatch popup over the failure view.
     */
    var onFail : (reqMills : Long, exception : Exception) -> Unit = { reqMills, exception ->
        if (isActive && reqMills == currentRequestMills) {
            showLoading(false)
            showFail(true)
            if (exception is GWNaverRequest.TimeMissMatchException) {
                activity?.let { UIUtil.timeMissMatchPopup(it).show() }
            }
            SPLogManager.logLoadFailure()
        }
    }

    /**
     * Sends a report for each like, unlike and select tap. The position sent is the item's index
     * among items of the same kind, as a string: ThemeData among ThemeData, and media among media
     * of the same mediaType. It is "-1" if the item is no longer in the adapter.
     */
    private val contentActionListener = object : ContentsAdapter.NClicksInterface {
        override fun onLike(data: ContentListable, isLike: Boolean, position: Int) {
            if (isLike) {
                when (data) {
                    is ThemeData -> {
                        val index = adapter.getDatas().filter { it is ThemeData }.indexOf(data).toString()
                        ReportCode.send(
                            code = ReportCode.CODE_LISTSUB_THEME_LIKE,
                            screenName = screenCode,
                            themeNo = data.themeNo,
                            position = index
                        )
                    }
                    is MediaContentData -> {
                        val index = adapter.getDatas().filter { it is MediaContentData && it.mediaType == data.mediaType }.indexOf(data).toString()
                        // mediaType 1 and 2 map to fixed codes. Type 4 uses the AR code or
                        // likeReport, which may send its own report and return null. A null code
                        // from any branch skips the send below.
                        when (data.mediaType) {
                            1 -> ReportCode.CODE_LISTSUB_LIKE
                            2 -> ReportCode.CODE_LISTSUB_AUDIO_LIKE
                            4 -> if (data.isARContent) ReportCode.CODE_PLAY_ZONE_AR_CONTENTS_LIKE else likeReport(data.characterNo)
                            else -> null
                        }?.let {
                            ReportCode.send(
                                code = it,
                                screenName = screenCode,
                                contentsNo = data.contentsNo,
                                position = index
                            )
                        }
                    }
                }
            } else {
                // Unlike mirrors the like branch with the unlike codes, including unlikeReport for
                // type 4 content that is not AR.
                when (data) {
                    is ThemeData -> {
                        val index = adapter.getDatas().filter { it is ThemeData }.indexOf(data).toString()
                        ReportCode.send(
                            code = ReportCode.CODE_LISTSUB_THEME_UNLIKE,
                            screenName = screenCode,
                            themeNo = data.themeNo,
                            position = index
                        )
                    }
                    is MediaContentData -> {
                        val index = adapter.getDatas().filter { it is MediaContentData && it.mediaType == data.mediaType }.indexOf(data).toString()
                        when (data.mediaType) {
                            1 -> ReportCode.CODE_LISTSUB_UNLIKE
                            2 -> ReportCode.CODE_LISTSUB_AUDIO_UNLIKE
                            4 -> if (data.isARContent) ReportCode.CODE_PLAY_ZONE_AR_CONTENTS_UNLIKE else unlikeReport(data.characterNo)
                            else -> null
                        }?.let {
                            ReportCode.send(
                                code = it,
                                screenName = screenCode,
                                contentsNo = data.contentsNo,
                                position = index
                            )
                        }
                    }
                }
            }
        }

        override fun onSelect(data: ContentListable) {
            when (data) {
                is ThemeData -> {
                    val index = adapter.getDatas().filter { it is ThemeData }.indexOf(data).toString()
                    ReportCode.send(
                        code = ReportCode.CODE_LISTSUB_THEME_SELECT,
                        screenName = screenCode,
                        themeNo = data.themeNo,
                        position = index
                    )
                }
                is MediaContentData -> {
                    val index = adapter.getDatas().filter { it is MediaContentData && it.mediaType == data.mediaType }.indexOf(data).toString()
                    // Blocked content sends no select report, although the tap itself is still
                    // delivered here.
                    if(!BlockContentsManager.isBlockedContent(data)) {
                        when (data.mediaType) {
                            1 -> ReportCode.CODE_LISTSUB_SELECT
                            2 -> ReportCode.CODE_LISTSUB_AUDIO_SELECT
                            4 -> if (data.isARContent) ReportCode.CODE_PLAY_ZONE_AR_CONTENTS else playReport(data.characterNo)
                            else -> null
                        }?.let {
                            ReportCode.send(
                                code = it,
                                screenName = screenCode,
                                contentsNo = data.contentsNo,
                                position = index
                            )
                        }
                    }
                }
            }
        }

        // characters with their own report codes; any other character sends a play start report instead
        private fun playReport(characterNo: String?): ReportCode? {
            when (characterNo) {
                "010007001" -> return ReportCode.CODE_LISTSUB_PLAYING_UPPER_CASE_CONTENTS
                "010007002" -> return ReportCode.CODE_LISTSUB_PLAYING_KOREAN_CONTENTS
                "010007003" -> return ReportCode.CODE_LISTSUB_PLAYING_LOWERCASE_CONTENTS
                else -> Unit
            }
            // Reached only for character numbers outside the three listed. The report carries the
            // on-screen title as keyword, and the null return makes the caller skip its own send.
            ReportCode.send(
                code = ReportCode.CODE_LISTSUB_PLAY_START,
                templateId = ReportCode.CODE_LISTSUB_PLAY_TEMPLATE,
                characterNo = characterNo,
                isKey = true,
                keyword = view!!.findViewById<TextView>(R.id.listsub_sub_title_tv).text.toString()
            )
            return null
        }

        // All three listed character numbers share the game like code. Any other number sends a
        // play-start report with the like template and returns null, so the caller sends nothing
        // more.
        private fun likeReport(characterNo: String?): ReportCode? {
            when (characterNo) {
                "010007001" -> return ReportCode.CODE_LISTSUB_PLAY_GAME_LIKE
                "010007002" -> return ReportCode.CODE_LISTSUB_PLAY_GAME_LIKE
                "010007003" -> return ReportCode.CODE_LISTSUB_PLAY_GAME_LIKE
                else -> Unit
            }
            ReportCode.send(
                code = ReportCode.CODE_LISTSUB_PLAY_START,
                templateId = ReportCode.CODE_LISTSUB_PLAY_TEMPLATE_LIKE,
                characterNo = characterNo,
                isKey = true,
                keyword = view!!.findViewById<TextView>(R.id.listsub_sub_title_tv).text.toString()
            )
            return null
        }

        // Same pattern as likeReport, using the game unlike code and the unlike template.
        private fun unlikeReport(characterNo: String?): ReportCode? {
            when (characterNo) {
                "010007001" -> return ReportCode.CODE_LISTSUB_PLAY_GAME_UNLIKE
                "010007002" -> return ReportCode.CODE_LISTSUB_PLAY_GAME_UNLIKE
                "010007003" -> return ReportCode.CODE_LISTSUB_PLAY_GAME_UNLIKE
                else -> Unit
            }
            ReportCode.send(
                code = ReportCode.CODE_LISTSUB_PLAY_START,
                templateId = ReportCode.CODE_LISTSUB_PLAY_TEMPLATE_UNLIKE,
                characterNo = characterNo,
                isKey = true,
                keyword = view!!.findViewById<TextView>(R.id.listsub_sub_title_tv).text.toString()
            )
            return null
        }
    }

    /**
     * Derived on every read from the argument type. ServiceData maps to the character screen,
     * ThemeData to the theme screen, and null or any other type to UNKWOWN.
     */
    private val screenCode: ScreenCode
        get() {
            val data = subListData
            return when (data) {
                is ServiceData -> ScreenCode.SUB_CHARACTER
                is ThemeData -> ScreenCode.SUB_THEME
                else -> ScreenCode.UNKWOWN
            }
        }

    /**
     * Includes the instance hash code, so two sublist fragments alive at once get distinct names.
     */
    override fun getName() : String = "SUB#${hashCode()}"

    override fun initRecycler(savedInstanceState: Bundle ?) {
        // ease-out quint interpolation
        scroller = OverScroller(activity) { x ->
            val shifted = x - 1F
            // Maps x in 0..1 to (x-1)^5+1, fast at first and slowing near the end. Example: x=0.5
            // gives -0.03125+1 = 0.96875, so the fling has covered almost all of its distance by
            // half its time.
            shifted * shifted * shifted * shifted * shifted + 1F
        }

        val layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            // When the layout consumes less than requested, the list has reached an edge, so a
            // running animation on scroller is aborted instead of pushing against it. Example:
            // dx=40 with only 15 px left returns 15 and stops the fling.
            override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
                val horizontallyBy = super.scrollHorizontallyBy(dx, recycler, state)
                scroller?.let {
                    if (horizontallyBy != dx && !it.isFinished) {
                        it.abortAnimation()
                    }
                }
                return horizontallyBy
            }
        }

        // The boolean tells the adapter whether the list belongs to a service rather than a theme.
        adapter = ContentsAdapter(this@ListSubFragment, subListData is ServiceData, nclicksCallback = contentActionListener)
        view!!.findViewById<RecyclerView>(R.id.listsub_rv).apply {
            this.layoutManager = layoutManager
            adapter = this@ListSubFragment.adapter

            if(showBigCharacter) {
                // Fades the big character image as the first item scrolls across it.
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx : Int, dy : Int) {
                        // An empty list keeps the image fully opaque.
                        if (this@ListSubFragment.adapter.isEmpty()) {
                            view!!.findViewById<ImageView>(R.id.listsub_sub_image_iv).alpha = 1F
                        } else {
                            with(layoutManager) {
                                if (findFirstVisibleItemPosition() == 0) {
                                    val offset = view!!.findViewById<RecyclerView>(R.id.listsub_rv).computeHorizontalScrollOffset().toFloat()
                                    val bigCharacterWidth = view!!.findViewById<ImageView>(R.id.listsub_sub_image_iv).width.toFloat()
                                    // Alpha runs from 1 down to 0.1 over one image width of
                                    // scroll. With a 200 px image, offset 0 gives 1, offset 100
                                    // gives 0.1+0.9*0.5 = 0.55, and 200 or more gives 0.1. Once
                                    // item 0 is off screen, the alpha is held at 0.1.
                                    view!!.findViewById<ImageView>(R.id.listsub_sub_image_iv).alpha = 0.1F + 0.9F * (1F - Math.min(offset, bigCharacterWidth) / bigCharacterWidth)
                                } else {
                                    view!!.findViewById<ImageView>(R.id.listsub_sub_image_iv).alpha = 0.1F
                                }
                            }
                        }
                    }
                })
            }

            // With no item animator, adapter changes skip RecyclerView's default change
            // animations. Over-scroll effects are also turned off.
            itemAnimator = null
            overScrollMode = View.OVER_SCROLL_NEVER
        }
    }

    override fun getItemDecorator(): ContentsItemDecorator {
        return object : ContentsItemDecorator(appContext) {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                if(showBigCharacter) {
                    // Only the item at layout position 0 is pushed right, by the big image's
                    // measured width plus the horizontal margin, so the list starts beside the
                    // image. Without an attached activity the offset is 0.
                    val params = view.layoutParams as RecyclerView.LayoutParams?
                    params?.takeIf { it.viewLayoutPosition == 0 }?.let {
                        outRect.left = activity?.run {
                            this@ListSubFragment.view!!.findViewById<ImageView>(R.id.listsub_sub_image_iv).measuredWidth + resources.getDimensionPixelSize(
                                R.dimen.character_big_image_horizontal_marge
                            )
                        } ?: 0
                    }
                }
            }
        }
    }

    /**
     * Resolves the request filters from the argument, binds the three sort tabs to onSelect and
     * selects the saved or default tab through forceSelect.
     */
    override fun initTab(savedInstanceState: Bundle ?) {

        val filterServiceType : String?
        val filterServiceNo : String
        val filterThemeType : String?
        val filterThemeNo : String?
        val data = subListData
        // Only ServiceData and ThemeData are accepted; any other or null argument throws
        // IllegalArgumentException. A ThemeData with a null serviceNo throws at the !!. A
        // ServiceData with a null serviceNo becomes an empty string and carries no theme number.
        when (data) {
            is ServiceData -> {
                filterServiceNo = data.serviceNo.orEmpty()
                filterThemeNo = null
                filterServiceType = data.serviceType
            }
            is ThemeData -> {
                filterServiceNo = data.serviceNo!!
                filterThemeNo = data.themeNo
                filterThemeType = data.themeType
            }
            else -> throw IllegalArgumentException()
        }

        val tabNew : View = view!!.findViewById(R.id.sort_new_view)
        val tabBest : View = view!!.findViewById(R.id.sort_popular_view)
        val tabOrder : View = view!!.findViewById(R.id.sort_episode_view)
        // True when the argument's serviceType equals the parsed interactive play type and the
        // given number is not one of the three listed ones. Callers pass filterServiceNo as the
        // number.
        fun isInteractiveService(sublistData : SubListData ?, characterNo : String ?)
                = sublistData?.serviceType == UIUtil.parseContentType(JrNaverRequest.TypeList.INTERACTIVE_PLAY)
                && when(characterNo) {
            "010007001" -> false
            "010007002" -> false
            "010007003" -> false
            else -> true
        }

        // Tab handler that takes the new tab, the previous tab or null, and the playSound flag. It
        // resets the adapter and starts a fresh first-page request for the chosen sort. Only when
        // playSound is set does it also play the touch rebound and send the order report.
        // Everything except the report is skipped while the fragment is not active.
        val onSelect = { tab : View, prevTab : View ? , playSound : Boolean ->
            if(isActive) {
                if(playSound) {
                    UIUtil.applyTouchRebound(springSystem, tab)
                }
                adapter.apply {
                    // The animation direction follows the tab order new, popular, episode. Moving
                    // to new comes from the left and moving to episode from the right; otherwise
                    // the tab being left decides. Example: prevTab new and tab popular gives
                    // tabFromRightAddingAnimator. Without playSound or a previous tab, the default
                    // animation is used.
                    addingAnimation = when {
                        !playSound || prevTab == null -> ContentsAdapter.defaultAddingAnimation
                        tab == this@ListSubFragment.view?.findViewById<View>(R.id.sort_new_view) -> ContentsAdapter.tabFromLeftAddingAnimator
                        tab == this@ListSubFragment.view?.findViewById<View>(R.id.sort_episode_view) -> ContentsAdapter.tabFromRightAddingAnimator
                        prevTab == this@ListSubFragment.view?.findViewById<View>(R.id.sort_new_view) -> ContentsAdapter.tabFromRightAddingAnimator
                        prevTab == this@ListSubFragment.view?.findViewById<View>(R.id.sort_episode_view) -> ContentsAdapter.tabFromLeftAddingAnimator
                        else -> null
                    }
                    // The list is cleared before requesting, so the first page of the new sort
                    // replaces the old rows instead of being appended to them. loadRequested also
                    // hides play-all until data arrives.
                    clearRecycler()
                    loadRequested()
                    setData(null)
                    notifyDataSetChanged()
                    val reqMills = when (tab) {
                        this@ListSubFragment.view?.findViewById<View>(R.id.sort_new_view) -> ListSubRequestHelper.reqListSortNew(
                            filterServiceNo,
                            filterThemeNo,
                            compositeDisposable = compositeDisposable,
                            onSuccess = onData,
                            onFail = onFail
                        )
                        this@ListSubFragment.view?.findViewById<View>(R.id.sort_popular_view) -> ListSubRequestHelper.reqListSortPopular(
                            filterServiceNo,
                            filterThemeNo,
                            compositeDisposable = compositeDisposable,
                            onSuccess = onData,
                            onFail = onFail
                        )
                        this@ListSubFragment.view?.findViewById<View>(R.id.sort_episode_view) -> ListSubRequestHelper.reqListSortSeason(
                            filterServiceNo,
                            filterThemeNo,
                            compositeDisposable = compositeDisposable,
                            onSuccess = onData,
                            onFail = onFail
                        )
                        else -> throw IllegalStateException()
                    }
                    // Storing the token right after starting the request makes the responses of
                    // any earlier tab or page stale.
                    currentRequestMills = reqMills
                    // Each load-more callback reuses the same sort and filters with the offset
                    // supplied by the adapter, and replaces the token, so only the newest page
                    // request is honoured.
                    val loadMoreCallback : (Int) -> Unit = when (tab) {
                        this@ListSubFragment.view?.findViewById<View>(R.id.sort_new_view) -> ({ offset : Int ->
                            currentRequestMills = ListSubRequestHelper.reqListSortNew(filterServiceNo, filterThemeNo, offset, compositeDisposable, onData, onFail)
                        })
                        this@ListSubFragment.view?.findViewById<View>(R.id.sort_popular_view) -> ({ offset : Int ->
                            currentRequestMills = ListSubRequestHelper.reqListSortPopular(filterServiceNo, filterThemeNo, offset, compositeDisposable, onData, onFail)
                        })
                        this@ListSubFragment.view?.findViewById<View>(R.id.sort_episode_view) -> ({ offset : Int ->
                            currentRequestMills = ListSubRequestHelper.reqListSortSeason(filterServiceNo, filterThemeNo, offset, compositeDisposable, onData, onFail)
                        })
                        else -> throw IllegalStateException()
                    }
                    setLoadMore(loadMoreCallback, 50)
                }
            }
            if (playSound) {
                // For interactive services, the new and episode tabs send play-start reports with
                // the title as keyword instead of order reports. The popular tab always sends its
                // order report.
                when (tab) {
                    view?.findViewById<View>(R.id.sort_new_view) -> {
                        if(isInteractiveService(subListData, filterServiceNo)) {
                            ReportCode.send(
                                code = ReportCode.CODE_LISTSUB_PLAY_START,
                                templateId = ReportCode.CODE_LISTSUB_PLAY_BYNEW,
                                characterNo = filterServiceNo,
                                isKey = true,
                                keyword = view!!.findViewById<TextView>(R.id.listsub_sub_title_tv).text.toString()
                            )
                        } else {
                            ReportCode.send(
                                code = ReportCode.CODE_LISTSUB_ORDER_NEW,
                                screenName = screenCode
                            )
                        }
                    }
                    view?.findViewById<View>(R.id.sort_popular_view) -> ReportCode.send(
                        code = ReportCode.CODE_LISTSUB_ORDER_BEST,
                        screenName = screenCode
                    )
                    view?.findViewById<View>(R.id.sort_episode_view) -> {
                        if(isInteractiveService(subListData, filterServiceNo)) {
                            ReportCode.send(
                                code = ReportCode.CODE_LISTSUB_PLAY_START,
                                templateId = ReportCode.CODE_LISTSUB_PLAY_BYORDER,
                                characterNo = filterServiceNo,
                                isKey = true,
                                keyword = view!!.findViewById<TextView>(R.id.listsub_sub_title_tv).text.toString()
                            )
                        } else {
                            ReportCode.send(
                                code = ReportCode.CODE_LISTSUB_ORDER_SEQUENCE,
                                screenName = screenCode
                            )
                        }
                    }
                }
            }
        }

        // A saved index of 0, 1 or 2 picks new, popular or episode. No saved state, or an unknown
        // value, falls back to new. onSaveInstanceState writes the same mapping.
        val initialSelectTab = when(savedInstanceState?.getInt(saveSelectedTabKey, 0) ?: 0) {
            0 -> R.id.sort_new_view
            1 -> R.id.sort_popular_view
            2 -> R.id.sort_episode_view
            else -> R.id.sort_new_view
        }

        // The two trailing lambdas style a tab label as selected with color_w100 or as unselected
        // with color_w50. Both use the same light typeface, so only the color tells the tabs
        // apart.
        sortTabHelper = TabHeaderHelper(listOf(tabNew, tabBest, tabOrder),
            onSelect,
            { target : View ->
                with(target as ViewGroup) {
                    findViewById<TextView>(R.id.listsub_tab_tv).apply {
                        setTextColor(resources.getColor(R.color.color_w100))
                        typeface = Typeface.create("sec-roboto-light", Typeface.NORMAL)
                    }
                }
                Unit
            },
            { target : View ->
                with(target as ViewGroup) {
                    findViewById<TextView>(R.id.listsub_tab_tv).apply {
                        setTextColor(resources.getColor(R.color.color_w50))
                        typeface = Typeface.create("sec-roboto-light", Typeface.NORMAL)
                    }
                }
                Unit
            })
        sortTabHelper.forceSelect(view!!.findViewById<LinearLayout>(initialSelectTab))
    }

    override fun getRecycler(): RecyclerView? = view?.findViewById(R.id.listsub_rv)

    @Suppress("UNCHECKED_CAST")
    override fun getButtons(): List<View> = mutableListOf(
        view?.findViewById<View>(R.id.setting_ll),
        view?.findViewById<View>(R.id.sort_new_view),
        view?.findViewById<View>(R.id.sort_popular_view),
        view?.findViewById<View>(R.id.sort_popular_view),
        view?.findViewById<View>(R.id.sort_episode_view),
        view?.findViewById<View>(R.id.back_btn_iv),
        view?.findViewById<View>(R.id.listsub_play_all_tv),
        view?.findViewById<View>(R.id.refresh_tv)
    ) as List<View>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup ?, savedInstanceState: Bundle ?): View? {
        return inflater.inflate(R.layout.fragment_list_sub, container, false)
    }

    /**
     * Wires back, settings, play-all and refresh after the base touch setup has run.
     */
    override fun setupTouchZones(savedInstanceState : Bundle ?) {
        super.setupTouchZones(savedInstanceState)

        view!!.findViewById<ImageView>(R.id.back_btn_iv).setOnClickListener {
            ReportCode.send(
                code = ReportCode.CODE_LISTSUB_BACK,
                screenName = screenCode
            )
            goBack(it) }
        // The goToSetting value is captured once here, so the listener keeps calling this same
        // function even if the property is reassigned later.
        val goToSettingCallback = goToSetting
        view!!.findViewById<View>(R.id.setting_ll).setOnClickListener { goToSettingCallback(it) }
        view?.findViewById<TextView>(R.id.listsub_play_all_tv)?.setOnClickListener {
            // The first item decides the mode: if it is audio, every audio item plays; otherwise
            // every unrestricted video plays. The first match and the whole filtered list go to
            // the two-argument onData, not to the four-argument loader callback field.
            val data = adapter.getData(0)
            if (data is MediaContentData && data.mediaType == 2) {
                adapter.getDatas().filter {
                    it is MediaContentData && it.mediaType == 2
                }.let { if (it.isNotEmpty()) onData(it[0], it) }
                // 전체재생 버튼 clicked
                ReportCode.send(
                    code = ReportCode.CODE_LISTSUB_AUDIO_PLAY_ALL,
                    screenName = screenCode
                )
            } else {
                adapter.getDatas().filter {
                    it is MediaContentData && it.mediaType == 1 && !RestrictionManager.isRestricted(it)
                }.let {
                    if (it.isNotEmpty()) {
                        onData(it[0], it)
                    } else {
                        // When every video is restricted or none is loaded, a restriction toast is
                        // shown and nothing plays. The play-all report is still sent.
                        showToastView(getString(R.string.restriction_lock))
                    }
                }
                // 전체재생 버튼 clicked
                ReportCode.send(
                    code = ReportCode.CODE_LISTSUB_PLAY_ALL,
                    screenName = screenCode
                )
            }
            // The touch sound plays on every tap, whichever branch ran.
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        }
        view?.findViewById<TextView>(R.id.refresh_tv)?.setOnClickListener {
            // Re-selects the current tab to retry loading. Nothing happens if no tab is selected.
            val tab = sortTabHelper.getSelectedView()
            if (tab != null) {
                sortTabHelper.forceSelect(tab)
            }
        }
    }

    /**
     * Hides play-all at every new request; onData shows it again once playable media is loaded.
     */
    override fun loadRequested() {
        super.loadRequested()
        view?.findViewById<TextView>(R.id.listsub_play_all_tv)?.visibility = View.GONE
    }

    /**
     * Refresh is visible only together with the failure view. Otherwise it is INVISIBLE rather
     * than GONE, so it keeps its layout space.
     */
    override fun showFail(show: Boolean, subMessage: String) {
        super.showFail(show, subMessage)
        view?.findViewById<TextView>(R.id.refresh_tv)?.visibility = if(show) View.VISIBLE else View.INVISIBLE
    }

    /**
     * A lock-character change only pops this screen when it shows a ServiceData that is now
     * restricted; otherwise that change does nothing. Any other dirty flag reloads the current tab
     * from the start.
     */
    override fun clearDirty(loginDirty : Boolean, lockCharacterDirty: Boolean, ageSettingDirty: Boolean) {
        if(lockCharacterDirty) {
            subListData?.let {
                if (it is ServiceData && RestrictionManager.isRestricted(it)) fragmentManager?.popBackStackImmediate()
            }
        } else {
            val tab = sortTabHelper.getSelectedView()
            if (tab != null) {
                sortTabHelper.forceSelect(tab)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes pending requests and like lookups but keeps the container usable, so a
        // later view of the same fragment can add subscriptions again.
        compositeDisposable.clear()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the settings label and the AR listener, then rebinds every row so the rows
        // reflect current state after returning from another screen.
        refreshMajorSettingValue()
        adapter.notifyDataSetChanged()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the selected tab as 0, 1 or 2 for initTab to read back, with 0 when no known tab
        // is selected.
        outState.putInt(saveSelectedTabKey, when(sortTabHelper.getSelectedView()) {
            view?.findViewById<View>(R.id.sort_new_view) -> 0
            view?.findViewById<View>(R.id.sort_popular_view) -> 1
            view?.findViewById<View>(R.id.sort_episode_view) -> 2
            else -> 0
        })
    }

    /**
     * Fills title, play-all label, tab visibility and background from the argument, then records
     * history and logs the screen.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val data = subListData
        screenCode.sendScreenCode()

        // A service or theme whose type contains AUDIO relabels play-all as audio play-all. The
        // title is the service or theme name, or empty for other arguments.
        view.findViewById<TextView>(R.id.listsub_sub_title_tv).text = when (subListData) {
            is ServiceData -> {
                if ((data as ServiceData).serviceType?.contains("AUDIO") == true)
                    view.findViewById<TextView>(R.id.listsub_play_all_tv)?.text = getString(R.string.audio_play_all)
                data.serviceName
            }
            is ThemeData -> {
                if ((data as ThemeData).themeType?.contains("AUDIO") == true)
                    view.findViewById<TextView>(R.id.listsub_play_all_tv)?.text = getString(R.string.audio_play_all)
                data.themeName
            }
            else -> ""
        }

        // Interactive play services show the episode tab and hide popular and play-all. Other
        // services show it only for the listed category types or the face-song campaign service.
        // Themes and other arguments hide it.
        val isVisibleEpisodeTab = when (subListData) {
            is ServiceData -> {
                with(data as ServiceData) {
                    if (serviceType?.contains(UIUtil.parseContentType(JrNaverRequest.TypeList.INTERACTIVE_PLAY)) == true) {
                        view.findViewById<LinearLayout>(R.id.sort_popular_view).visibility = View.GONE
                        view.findViewById<TextView>(R.id.listsub_play_all_tv)?.visibility = View.GONE
                        true
                    } else {
                        if (!data.appListImageUrl.isNullOrBlank())
                            Glide.with(this@ListSubFragment).load(data.appListImageUrl).into(view.findViewById<ImageView>(R.id.listsub_sub_image_iv))
                        // The value is parsed with a # prepended, so it must hold only the hex
                        // digits, such as FF8800. A value that Color.parseColor rejects is logged
                        // and leaves the background unchanged.
                        if (!data.appListBackgroundColor.isNullOrBlank())
                        try {
                            view.setBackgroundColor(Color.parseColor("#${data.appListBackgroundColor}"))
                        } catch (e: Throwable) {
                            Logger.e(Log.getStackTraceString(e))
                        }
                        serviceCategoryType in listOf(
                            JrNaverRequest.ServiceCategoryType.TV,
                            JrNaverRequest.ServiceCategoryType.CHILDSHONG,
                            JrNaverRequest.ServiceCategoryType.FORKTAIL,
                            JrNaverRequest.ServiceCategoryType.KIDSENTER
                        ) || serviceNo == CampaignManager.faceSongServiceNumber
                    }
                }
            }
            else -> false
        }

        view.findViewById<LinearLayout>(R.id.sort_episode_view).visibility = if (!isVisibleEpisodeTab) View.GONE else View.VISIBLE

        // 히스토리 추가
        if (savedInstanceState == null && data != null) {
            // Runs only on first creation, so restoring the fragment after recreation does not add
            // the same entry again.
            HistoryManager.put(data)
        }

        SPLogManager.logScreen("sublist")
    }

    /**
     * Shows the major setting value in listmain_sub_title_tv when that view exists, and registers
     * the AR download listener. On each callback the listener shows the network failure popup if
     * asked, then updates progress.
     */
    fun refreshMajorSettingValue() {
        view?.findViewById<TextView>(R.id.listmain_sub_title_tv)?.run { text = UIUtil.getMajorSettingValue(requireActivity()) }

        ARDownloadManager.setListener {showErrorPopup ->
            if(showErrorPopup){
                activity?.let{ UIUtil.networkFailPopup(it).show() }
            }

            updateProgress()
        }
    }

    companion object {

        private const val argServiceKey = "arg_service"
        private const val saveSelectedTabKey = "save_selected_tab"
        /**
         * Builds the fragment with the parcelable argument that subListData reads under
         * argServiceKey.
         */
        fun newInstance(param : SubListData) : ListSubFragment {
            return ListSubFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(argServiceKey, param)
                }
            }
        }
    }
}
