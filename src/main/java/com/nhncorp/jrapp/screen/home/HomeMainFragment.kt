/*
 * Runs the home screen: six main tabs and up to four sub tabs decide which content list a single
 * horizontal RecyclerView shows, and HomeMainRequestHelper fills that list page by page. Each list
 * load first stores the value the helper returns in currReqMills. The onData and onFail callbacks
 * act only when a reply carries that same value, so cancelRequests or any newer load makes older
 * replies change nothing. Selecting a main tab either loads the combined recommend list or
 * force-selects a sub tab, and the sub-tab callback empties the list, sends the fitting request
 * and installs the load-more handler. Taps and likes on items go through nclicksCallback, which
 * picks a statistics code from the selected tabs, the item's class and list type, and the item's
 * rank within its list type. The fragment also drives the notice area, the tab Lottie animations,
 * and the Papago Kids schema check and download dialog.
 */
package com.nhncorp.jrapp.screen.home

import air.com.nhncorp.jrapp.R
import android.animation.ValueAnimator
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.OverScroller
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.nhncorp.jrapp.PapagoKidsPref
import com.nhncorp.jrapp.SchemeData
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.contens_ui.ContentsAdapter
import com.nhncorp.jrapp.contens_ui.JunieViewHolder
import com.nhncorp.jrapp.common.ThirdPartyAgreementManager
import com.nhncorp.jrapp.common.MessageDialog
import com.nhncorp.jrapp.common.PapagoDownloadDialog
import com.nhncorp.jrapp.common.PapagoDownloadService
import com.nhncorp.jrapp.common.TabHeaderHelper
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.ContentListable.ListType
import com.nhncorp.jrapp.data.JunieDummyData
import com.nhncorp.jrapp.data.Junies
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.ServiceData
import com.nhncorp.jrapp.data.ThemeData
import com.nhncorp.jrapp.data.like.LikeManager
import com.nhncorp.jrapp.data.request.GWNaverRequest
import com.nhncorp.jrapp.data.request.HomeMainRequestHelper
import com.nhncorp.jrapp.data.request.JrNaverRequest
import com.nhncorp.jrapp.data.request.JrNaverRequest.ServiceCategoryType
import com.nhncorp.jrapp.data.request.PapagoDataRequest
import com.nhncorp.jrapp.etc.NoticeHelper
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.play.BlockContentsManager
import com.nhncorp.jrapp.play.CampaignManager
import com.nhncorp.jrapp.report.ReportCode
import com.nhncorp.jrapp.report.ReportCode.*
import com.nhncorp.jrapp.report.SPLogManager
import com.nhncorp.jrapp.report.sendNClick
import com.nhncorp.jrapp.screen.AbsContentListFragment
import com.nhncorp.jrapp.screen.ar.ARDownloadManager
import com.nhncorp.jrapp.screen.papago.PapagoKidsActivity
import com.nhncorp.nelo2.android.NeloLog
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_home_main.*
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Home screen built on AbsContentListFragment: the overrides supply the recycler, buttons, tabs
 * and touch zones, and one adapter list is emptied and refilled on every tab change, clearDirty,
 * refresh tap or recommend update.
 */
class HomeMainFragment : AbsContentListFragment() {

    /**
     * Request stamp whose replies may still change the list; null accepts none. Every load stores
     * the helper's return value here, and onData/onFail compare each reply's stamp against it, so
     * a reply to a superseded request leaves the list alone.
     */
    private var currReqMills: Long? = null

    /** 메인 탭 선택자. */
    private lateinit var gnbTabHelper: TabHeaderHelper

    /** 서브 탭 선택자. */
    private lateinit var subTabHelper: TabHeaderHelper

    /**
     * Handed to every list request helper. It is refreshed each time a list is rebuilt from empty
     * (sub-tab change, recommend load, recommend update), so each new list starts from a fresh
     * pick.
     */
    private val juniePicker: Junies.Picker = Junies.newPicker()

    /**
     * When true, the next onResume switches to the recommend tab once and then clears the flag.
     */
    private var shouldMoveRecommend = false

    // 최근 선택된 탭
    private var lastSelectedTab: View? = null

    // 최근 선택된 서브 탭
    private var lastSelectedSubTab: View? = null

    /**
     * Download dialog opened by ready() or showDownloadDialog, kept so onDestroy can dismiss it
     * while it is still showing.
     */
    private var downloadDialog: PapagoDownloadDialog? = null

    /** 기본화면 공지 및 정보. */
    private lateinit var noticeHelper: NoticeHelper

    /**
     * Set to true at the end of ready().
     */
    private var ready = false

    /**
     * Handed to NoticeHelper. It plays a notice's content item through the two-argument onData
     * with no playlist, which is not the request callback of the same name. Both notice lambdas
     * are nulled in onDestroy.
     */
    private var onDataBlock: ((ContentListable) -> Unit)? = null

    /**
     * Handed to NoticeHelper to open a notice's web address with ACTION_VIEW. Any Throwable from
     * starting the activity, such as no app handling the address, is logged to Nelo instead of
     * crashing.
     */
    private var onWebBlock: ((String) -> Unit)? = null

    var schemeData: SchemeData? = null

    /**
     * Holds the Rx subscriptions made here and in the helpers it is passed to; onDestroy clears
     * it, which ends them all.
     */
    private val compositeDisposable = CompositeDisposable()

    /** 현재 요청의 응답일 때만 목록에 반영한다. */
    var onData: (Long, List<ContentListable>?, Int?) -> Unit = { reqMills, datas, nextOffset ->
        if (currReqMills == reqMills) {
            if (datas != null) {
                // Item count before addData, so that only the newly added range is reported to the
                // RecyclerView.
                val count = adapter.itemCount
                // In the play zone's theme sub tab, each page gets an extra ServiceData named
                // papago_kids appended after the received items.
                if (isLanguageTab()) {
                    val list = ArrayList<ContentListable>()
                    list.addAll(datas)
                    val data = ServiceData()
                    data.serviceName = "papago_kids"
                    list.add(data)
                    adapter.addData(list, nextOffset)
                } else {
                    adapter.addData(datas, nextOffset)
                }
                // Reports only what was appended: if addData grows the count from 10 to 23, items
                // 10 to 22 are reported as inserted, and the rows already shown are not rebound.
                adapter.notifyItemRangeInserted(count, adapter.itemCount - count)
                // Like states are requested only for the new page and only when it has items. The
                // onLikes callback comes from the base class.
                if (datas.isNotEmpty()) {
                    LikeManager.likes(datas, onLikes, compositeDisposable)
                }
            }
            // Runs for a null page too, so every current reply hides the loading view and updates
            // the empty message or the play-all button.
            updateLoadingLayout()
        }
    }

    /**
     * Failure callback for list requests, ignored unless the stamp is current. For the current
     * request it stops accepting further replies, empties the list and shows the fail state with
     * the refresh button. A gateway clock mismatch also opens the time-mismatch popup when an
     * activity is attached.
     */
    var onFail: (Long, Exception) -> Unit = { reqMills, exception ->
        if (currReqMills == reqMills) {
            cancelRequests()
            adapter.setData(null)
            adapter.notifyDataSetChanged()
            showLoading(false)
            showFail(true)
            if (exception is GWNaverRequest.TimeMissMatchException) {
                activity?.let { UIUtil.timeMissMatchPopup(it).show() }
            }
        }
    }

    /** 콘텐츠 선택, 좋아요 통계 전송. */
    private val nclicksCallback = object : ContentsAdapter.NClicksInterface {

        /** 놀이존 게임 실행 통계 */
        private fun reportPlayZoneTouch(characterNo: String?, contentsNo: String?, rank: String, title: String?) {
            // characterNo of the play-zone item is compared with the campaign's service number. A
            // match sends the touch-pang play code with the title attached; anything else,
            // including a null characterNo, sends the generic game code.
            if (characterNo == CampaignManager.playABCServiceNumber) {
                CODE_PLAY_ZONE_TOUCHPANG_PLAY.send(contentsNo = contentsNo, rank = rank, withTitle = true, title = title)
            } else {
                CODE_LISTSUB_PLAY_GAME.send(contentsNo = contentsNo, rank = rank)
            }
        }

        /** 키즈엔터 인터랙티브 서비스 실행 통계 */
        private fun reportKidsEntPlay(serviceNo: String?, rank: String, serviceName: String?) {
            // Three fixed service numbers get their own kids-entertainment codes. Every other
            // interactive service is reported with the touch-pang play code, with its service name
            // as the title.
            when (serviceNo) {
                "010007001" -> CODE_KIDS_ENT_PLAYING_UPPER_CASE.send(serviceNo = serviceNo, rank = rank)
                "010007002" -> CODE_KIDS_ENT_PLAYING_KOREAN.send(serviceNo = serviceNo, rank = rank)
                "010007003" -> CODE_KIDS_ENT_PLAYING_LOWERCASE.send(serviceNo = serviceNo, rank = rank)
                else -> CODE_PLAY_ZONE_TOUCHPANG_PLAY.send(serviceNo = serviceNo, rank = rank, withTitle = true,
                        title = serviceName)
            }
        }

        // Like and unlike statistics. isLike picks between two mirrored branches that differ only
        // in the codes sent. With no selected main tab, nothing is sent.
        override fun onLike(data: ContentListable, isLike: Boolean, contentCount: Int) {
            if (isLike) {
                gnbTabHelper.getSelectedView()?.let { selectedTab ->
                    if (selectedTab == btn_recommend_view) {
                        // On the recommend tab the code depends only on the list type. Items from
                        // any other list type send nothing.
                        val code = when {
                            data.listType == ListType.RECENTS -> CODE_HOME_RECOMMEND_RECENT_LIKE
                            data.listType == ListType.RECOMMEND -> CODE_HOME_RECOMMEND_RECOMMEND_LIKE
                            data.listType == ListType.POPULAR -> CODE_HOME_RECOMMEND_BEST_LIKE
                            data.listType == ListType.NEW -> CODE_HOME_RECOMMEND_NEW_LIKE
                            else -> null
                        }
                        code?.let {
                            var serviceNo: String? = null
                            var contentsNo: String? = null
                            var themeNo: String? = null
                            when (data) {
                                is ServiceData -> serviceNo = data.serviceNo
                                is ThemeData -> themeNo = data.themeNo
                                is MediaContentData -> contentsNo = data.contentsNo
                            }
                            // Rank is the item's index among items of the same list type, not its
                            // adapter position. In [A recents, B recommend, C recommend], a like
                            // on C sends rank 1; an item no longer in the adapter sends -1.
                            val rank = adapter.getDatas().asSequence().filter { item -> item.listType == data.listType }
                                    .indexOfFirst { item -> item == data }
                            it.send(contentsNo = contentsNo, serviceNo = serviceNo, themeNo = themeNo,
                                    rank = rank.toString())
                        }
                    } else {
                        // On other main tabs the codes are chosen per tab. areaCode stays null
                        // unless one of the five content tabs is selected, and a null areaCode
                        // means nothing is sent.
                        var audioCode: ReportCode? = null
                        var movieCode: ReportCode? = null
                        var themeCode: ReportCode? = null
                        var characterCode: ReportCode? = null
                        var areaCode: ReportCode? = null
                        // Only the song and story tabs set an audio code. On TV,
                        // kids-entertainment and play zone it stays null, so likes on mediaType 2
                        // items there send nothing.
                        when (selectedTab) {
                            btn_childsong_view -> {
                                audioCode = when (data.listType) {
                                    ListType.RECOMMEND_MOVIE -> CODE_SONG_RECOMM_LIKE_AUDIO
                                    ListType.POPULAR100 -> CODE_SONG_HOT100_LIKE_AUDIO
                                    else -> null
                                }
                                movieCode = when (data.listType) {
                                    ListType.RECOMMEND_MOVIE -> CODE_SONG_RECOMM_LIKE
                                    ListType.POPULAR100 -> CODE_SONG_HOT100_LIKE
                                    ListType.NEW100 -> CODE_SONG_NEW100_LIKE
                                    else -> null
                                }
                                themeCode = CODE_SONG_THEME_LIKE
                                characterCode = CODE_SONG_CHARACTER_LIKE
                                areaCode = AREACODE_SONG
                            }
                            btn_forktale_view -> {
                                audioCode = when (data.listType) {
                                    ListType.RECOMMEND_MOVIE -> CODE_STORY_RECOMM_LIKE_AUDIO
                                    ListType.POPULAR100 -> CODE_STORY_HOT100_LIKE_AUDIO
                                    else -> null
                                }
                                movieCode = when (data.listType) {
                                    ListType.RECOMMEND_MOVIE -> CODE_STORY_RECOMM_LIKE
                                    ListType.POPULAR100 -> CODE_STORY_HOT100_LIKE
                                    ListType.NEW100 -> CODE_STORY_NEW100_LIKE
                                    else -> null
                                }
                                themeCode = CODE_STORY_THEME_LIKE
                                characterCode = CODE_STORY_CHARACTER_LIKE
                                areaCode = AREACODE_STORY
                            }
                            btn_tv_view -> {
                                movieCode = when (data.listType) {
                                    ListType.RECOMMEND_MOVIE -> CODE_TV_RECOMM_LIKE
                                    ListType.POPULAR100 -> CODE_TV_HOT100_LIKE
                                    ListType.NEW100 -> CODE_TV_NEW100_LIKE
                                    else -> null
                                }
                                themeCode = CODE_TV_THEME_LIKE
                                characterCode = CODE_TV_CHARACTER_LIKE
                                areaCode = AREACODE_TV
                            }
                            btn_interactive_view -> {
                                movieCode = when (data.listType) {
                                    ListType.RECOMMEND_MOVIE -> CODE_KIDS_ENT_RECENT_THEME_LIKE
                                    ListType.POPULAR100 -> CODE_KIDS_ENT_HOT100_LIKE
                                    ListType.NEW100 -> CODE_KIDS_ENT_NEW100_LIKE
                                    else -> null
                                }
                                themeCode = CODE_PLAY_THEME_LIKE
                                characterCode = CODE_PLAY_CHARACTER_LIKE
                                areaCode = AREACODE_PLAY
                            }
                            // Play zone sets only the movie and area codes, so likes on its
                            // character or theme items outside the recents list send nothing.
                            btn_play_zone_view -> {
                                movieCode = CODE_PLAY_ZONE_MYSONG_ME_LIKE
                                areaCode = AREA_CODE_PLAY_ZONE
                            }
                        }
                        // Same per-list-type rank as in the recommend branch, sent as a string.
                        areaCode?.let { area ->
                            val rank = adapter.getDatas().asSequence().filter { item -> item.listType == data.listType }
                                    .indexOfFirst { item -> item == data }.toString()
                            when (data) {
                                is MediaContentData -> {
                                    val serviceNo = data.serviceNo
                                    // mediaType 1 uses movieCode and 2 uses audioCode. mediaType 4
                                    // sends the AR code for AR content, the touch-pang code for
                                    // the campaign service and the generic game code otherwise.
                                    // Any other mediaType, or a null per-tab code, sends nothing.
                                    when (data.mediaType) {
                                        1 -> movieCode?.send(serviceNo = serviceNo, rank = rank)
                                        2 -> audioCode?.send(serviceNo = serviceNo, rank = rank)
                                        4 -> when {
                                            data.isARContent ->
                                                CODE_PLAY_ZONE_AR_CONTENTS_LIKE.send(serviceNo = serviceNo, rank = rank)
                                            CampaignManager.playABCServiceNumber == serviceNo ->
                                                CODE_PLAY_ZONE_TOUCHPANG_LIKE.send(serviceNo = serviceNo, rank = rank)
                                            else -> CODE_LISTSUB_PLAY_GAME_LIKE.send(serviceNo = serviceNo, rank = rank)
                                        }
                                    }
                                }
                                is ServiceData -> {
                                    val serviceNo = data.serviceNo
                                    // Services in the recents list send the end code with the
                                    // tab's area. Interactive services send the touch-pang code
                                    // while the second sub tab is selected and the
                                    // kids-entertainment game code otherwise.
                                    when {
                                        data.listType == ListType.RECENTS ->
                                            ENDCODE_HOME_SEE_CHARACTER_LIKE.send(area = area, serviceNo = serviceNo,
                                                    rank = rank)
                                        data.isInteractive -> {
                                            if (subTabHelper.getSelectedView() == sub_category_audio_view) {
                                                CODE_PLAY_ZONE_TOUCHPANG_LIKE.send(serviceNo = serviceNo, rank = rank)
                                            } else {
                                                CODE_KIDS_ENT_PLAY_GAME_LIKE.send(serviceNo = serviceNo, rank = rank)
                                            }
                                        }
                                        else -> characterCode?.send(serviceNo = serviceNo, rank = rank)
                                    }
                                }
                                is ThemeData -> {
                                    val themeNo = data.themeNo
                                    // Themes split the same way: recents items send the end code
                                    // with the area, and all others send the tab's theme code.
                                    if (data.listType == ListType.RECENTS) {
                                        ENDCODE_HOME_SEE_THEME_LIKE.send(area = area, themeNo = themeNo, rank = rank)
                                    } else {
                                        themeCode?.send(themeNo = themeNo, rank = rank)
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Unlike mirrors the like branch, using the UNLIKE codes in the same tab and
                // list-type layout.
                gnbTabHelper.getSelectedView()?.let { selectedTab ->
                    if (selectedTab == btn_recommend_view) {
                        val code = when {
                            data.listType == ListType.RECENTS -> CODE_HOME_RECOMMEND_RECENT_UNLIKE
                            data.listType == ListType.RECOMMEND -> CODE_HOME_RECOMMEND_RECOMMEND_UNLIKE
                            data.listType == ListType.POPULAR -> CODE_HOME_RECOMMEND_BEST_UNLIKE
                            data.listType == ListType.NEW -> CODE_HOME_RECOMMEND_NEW_UNLIKE
                            else -> null
                        }
                        code?.let {
                            var serviceNo: String? = null
                            var contentsNo: String? = null
                            var themeNo: String? = null
                            when (data) {
                                is ServiceData -> serviceNo = data.serviceNo
                                is ThemeData -> themeNo = data.themeNo
                                is MediaContentData -> contentsNo = data.contentsNo
                            }
                            val rank = adapter.getDatas().asSequence().filter { item -> item.listType == data.listType }
                                    .indexOfFirst { item -> item == data }
                            it.send(contentsNo = contentsNo, serviceNo = serviceNo, themeNo = themeNo,
                                    rank = rank.toString())
                        }
                    } else {
                        var audioCode: ReportCode? = null
                        var movieCode: ReportCode? = null
                        var themeCode: ReportCode? = null
                        var characterCode: ReportCode? = null
                        var areaCode: ReportCode? = null
                        when (selectedTab) {
                            btn_childsong_view -> {
                                audioCode = when (data.listType) {
                                    ListType.RECOMMEND_MOVIE -> CODE_SONG_RECOMM_UNLIKE_AUDIO
                                    ListType.POPULAR100 -> CODE_SONG_HOT100_UNLIKE_AUDIO
                                    else -> null
                                }
                                movieCode = when (data.listType) {
                                    ListType.RECOMMEND_MOVIE -> CODE_SONG_RECOMM_UNLIKE
                                    ListType.POPULAR100 -> CODE_SONG_HOT100_UNLIKE
                                    ListType.NEW100 -> CODE_SONG_NEW100_UNLIKE
                                    else -> null
                                }
                                themeCode = CODE_SONG_THEME_UNLIKE
                                characterCode = CODE_SONG_CHARACTER_UNLIKE
                                areaCode = AREACODE_SONG
                            }
                            btn_forktale_view -> {
                                audioCode = when (data.listType) {
                                    ListType.RECOMMEND_MOVIE -> CODE_STORY_RECOMM_UNLIKE_AUDIO
                                    ListType.POPULAR100 -> CODE_STORY_HOT100_UNLIKE_AUDIO
                                    else -> null
                                }
                                movieCode = when (data.listType) {
                                    ListType.RECOMMEND_MOVIE -> CODE_STORY_RECOMM_UNLIKE
                                    ListType.POPULAR100 -> CODE_STORY_HOT100_UNLIKE
                                    ListType.NEW100 -> CODE_STORY_NEW100_UNLIKE
                                    else -> null
                                }
                                themeCode = CODE_STORY_THEME_UNLIKE
                                characterCode = CODE_STORY_CHARACTER_UNLIKE
                                areaCode = AREACODE_STORY
                            }
                            btn_tv_view -> {
                                movieCode = when (data.listType) {
                                    ListType.RECOMMEND_MOVIE -> CODE_TV_RECOMM_UNLIKE
                                    ListType.POPULAR100 -> CODE_TV_HOT100_UNLIKE
                                    ListType.NEW100 -> CODE_TV_NEW100_UNLIKE
                                    else -> null
                                }
                                themeCode = CODE_TV_THEME_UNLIKE
                                characterCode = CODE_TV_CHARACTER_UNLIKE
                                areaCode = AREACODE_TV
                            }
                            btn_interactive_view -> {
                                movieCode = when (data.listType) {
                                    ListType.RECOMMEND_MOVIE -> CODE_KIDS_ENT_RECENT_THEME_UNLIKE
                                    ListType.POPULAR100 -> CODE_KIDS_ENT_HOT100_UNLIKE
                                    ListType.NEW100 -> CODE_KIDS_ENT_NEW100_UNLIKE
                                    else -> null
                                }
                                themeCode = CODE_PLAY_THEME_UNLIKE
                                characterCode = CODE_PLAY_CHARACTER_UNLIKE
                                areaCode = AREACODE_PLAY
                            }
                            btn_play_zone_view -> {
                                movieCode = CODE_PLAY_ZONE_MYSONG_ME_UNLIKE
                                areaCode = AREA_CODE_PLAY_ZONE
                            }
                        }
                        // Same rank and per-class dispatch as the like branch, with the unlike
                        // codes.
                        areaCode?.let { area ->
                            val rank = adapter.getDatas().asSequence().filter { item -> item.listType == data.listType }
                                    .indexOfFirst { item -> item == data }.toString()
                            when (data) {
                                is MediaContentData -> {
                                    when (data.mediaType) {
                                        1 -> movieCode?.send(serviceNo = data.contentsNo, rank = rank)
                                        2 -> audioCode?.send(serviceNo = data.contentsNo, rank = rank)
                                        4 -> when {
                                            data.isARContent ->
                                                CODE_PLAY_ZONE_AR_CONTENTS_UNLIKE.send(serviceNo = null, rank = rank)
                                            CampaignManager.playABCServiceNumber == data.serviceNo ->
                                                CODE_PLAY_ZONE_TOUCHPANG_UNLIKE.send(serviceNo = data.serviceNo,
                                                        rank = rank)
                                            else -> CODE_LISTSUB_PLAY_GAME_UNLIKE.send(serviceNo = data.serviceNo,
                                                    rank = rank)
                                        }
                                    }
                                }
                                is ServiceData -> {
                                    val serviceNo = data.serviceNo
                                    when {
                                        data.listType == ListType.RECENTS ->
                                            ENDCODE_HOME_SEE_CHARACTER_UNLIKE.send(area = area, serviceNo = serviceNo,
                                                    rank = rank)
                                        data.isInteractive -> {
                                            if (subTabHelper.getSelectedView() == sub_category_audio_view) {
                                                CODE_PLAY_ZONE_TOUCHPANG_UNLIKE.send(serviceNo = serviceNo, rank = rank)
                                            } else {
                                                CODE_KIDS_ENT_PLAY_GAME_UNLIKE.send(serviceNo = serviceNo, rank = rank)
                                            }
                                        }
                                        else -> characterCode?.send(serviceNo = serviceNo, rank = rank)
                                    }
                                }
                                is ThemeData -> {
                                    val themeNo = data.themeNo
                                    if (data.listType == ListType.RECENTS) {
                                        ENDCODE_HOME_SEE_THEME_UNLIKE.send(area = area, themeNo = themeNo, rank = rank)
                                    } else {
                                        themeCode?.send(themeNo = themeNo, rank = rank)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Selection statistics, laid out like the like branch but with selection codes. A
        // MediaContentData that BlockContentsManager blocks sends nothing: the return inside the
        // inline let leaves onSelect itself.
        override fun onSelect(data: ContentListable) {
            gnbTabHelper.getSelectedView()?.let { selectedTab ->
                if (selectedTab == btn_recommend_view) {
                    val code = when {
                        // The Junie placeholder check comes first, so it wins over any list-type
                        // match for the same item.
                        data is JunieDummyData -> CODE_HOME_RECOMMEND_JUNIE_TOUCH
                        data.listType == ListType.RECENTS -> CODE_HOME_RECOMMEND_RECENT_SELECT
                        data.listType == ListType.RECOMMEND -> CODE_HOME_RECOMMEND_RECOMMEND_SELECT
                        data.listType == ListType.POPULAR -> CODE_HOME_RECOMMEND_BEST_SELECT
                        data.listType == ListType.NEW -> CODE_HOME_RECOMMEND_NEW_SELECT
                        else -> null
                    }
                    code?.let {
                        var serviceNo: String? = null
                        var contentsNo: String? = null
                        var themeNo: String? = null
                        when (data) {
                            is ServiceData -> serviceNo = data.serviceNo
                            is ThemeData -> themeNo = data.themeNo
                            is MediaContentData -> contentsNo = data.contentsNo
                        }
                        val rank = adapter.getDatas().asSequence().filter { item -> item.listType == data.listType }
                                .indexOfFirst { item -> item == data }.toString()
                        // The block check comes after the rank is computed but before sending, so
                        // blocked media items send no selection code.
                        if (data is MediaContentData && BlockContentsManager.isBlockedContent(data)) {
                            return
                        }
                        it.send(contentsNo = contentsNo, serviceNo = serviceNo, themeNo = themeNo, rank = rank)
                    }
                } else {
                    // On content tabs the movie and audio selection codes are sent with the area
                    // as well, unlike the like and unlike codes.
                    var movieCode: ReportCode? = null
                    var audioCode: ReportCode? = null
                    var themeCode: ReportCode? = null
                    var characterCode: ReportCode? = null
                    var areaCode: ReportCode? = null
                    when (selectedTab) {
                        btn_childsong_view -> {
                            movieCode = when (data.listType) {
                                ListType.RECOMMEND_MOVIE -> CODE_SONG_MOVIE
                                ListType.POPULAR100 -> CODE_SONG_HOT100
                                ListType.NEW100 -> CODE_SONG_NEW100
                                else -> null
                            }
                            audioCode = when (data.listType) {
                                ListType.RECOMMEND_MOVIE -> CODE_SONG_RECOMM_AUDIO
                                ListType.POPULAR100 -> CODE_SONG_HOT100_AUDIO
                                else -> null
                            }
                            themeCode = CODE_SONG_THEME
                            characterCode = CODE_SONG_CHARACTER
                            areaCode = AREACODE_SONG
                        }
                        btn_forktale_view -> {
                            movieCode = when (data.listType) {
                                ListType.RECOMMEND_MOVIE -> CODE_STORY_MOVIE
                                ListType.POPULAR100 -> CODE_STORY_HOT100
                                ListType.NEW100 -> CODE_STORY_NEW
                                else -> null
                            }
                            audioCode = when (data.listType) {
                                ListType.RECOMMEND_MOVIE -> CODE_STORY_RECOMM_AUDIO
                                ListType.POPULAR100 -> CODE_STORY_HOT100_AUDIO
                                else -> null
                            }
                            themeCode = CODE_STORY_THEME
                            characterCode = CODE_STORY_CHARACTER
                            areaCode = AREACODE_STORY
                        }
                        btn_tv_view -> {
                            movieCode = when (data.listType) {
                                ListType.RECOMMEND_MOVIE -> CODE_TV_MOVIE
                                ListType.POPULAR100 -> CODE_TV_HOT100
                                ListType.NEW100 -> CODE_TV_NEW
                                else -> null
                            }
                            themeCode = CODE_TV_THEME
                            characterCode = CODE_TV_CHARACTER
                            areaCode = AREACODE_TV
                        }
                        btn_interactive_view -> {
                            movieCode = when (data.listType) {
                                ListType.RECOMMEND_MOVIE -> CODE_KIDS_ENT_MOVIE
                                ListType.POPULAR100 -> CODE_KIDS_ENT_HOT
                                ListType.NEW100 -> CODE_KIDS_ENT_NEW
                                else -> null
                            }
                            themeCode = CODE_KIDS_ENT_THEME
                            characterCode = CODE_KIDS_ENT_CHARATER
                            areaCode = AREACODE_PLAY
                        }
                        btn_play_zone_view -> {
                            movieCode = CODE_PLAY_ZONE_MYSONG_ME
                            areaCode = AREA_CODE_PLAY_ZONE
                        }
                    }
                    areaCode?.let { area ->
                        val rank = adapter.getDatas().asSequence().filter { item -> item.listType == data.listType }
                                .indexOfFirst { item -> item == data }.toString()
                        when (data) {
                            is MediaContentData -> {
                                // Blocked media items end the whole callback here, before any code
                                // is sent.
                                if (BlockContentsManager.isBlockedContent(data)) {
                                    return
                                }
                                val serviceNo = data.serviceNo
                                when (data.mediaType) {
                                    1 -> movieCode?.send(area = area, serviceNo = serviceNo, rank = rank)
                                    2 -> audioCode?.send(area = area, serviceNo = serviceNo, rank = rank)
                                    // mediaType 4 sends the AR code for AR content. Otherwise it
                                    // goes through reportPlayZoneTouch, which matches on
                                    // characterNo and reports contentsNo rather than serviceNo.
                                    4 -> {
                                        if (data.isARContent) {
                                            CODE_PLAY_ZONE_AR_CONTENTS.send(serviceNo = serviceNo, rank = rank)
                                        } else {
                                            reportPlayZoneTouch(data.characterNo, data.contentsNo, rank, data.title)
                                        }
                                    }
                                }
                            }
                            is ServiceData -> {
                                val serviceNo = data.serviceNo
                                when {
                                    data.listType == ListType.RECENTS ->
                                        ENDCODE_HOME_SEE_CHARACTER.send(area = area, serviceNo = serviceNo, rank = rank)
                                    // Interactive services go through reportKidsEntPlay, which
                                    // picks the code by service number.
                                    data.isInteractive -> reportKidsEntPlay(serviceNo, rank, data.serviceName)
                                    else -> characterCode?.send(serviceNo = serviceNo, rank = rank)
                                }
                            }
                            is ThemeData -> {
                                val themeNo = data.themeNo
                                if (data.listType == ListType.RECENTS) {
                                    ENDCODE_HOME_SEE_THEME.send(area = area, themeNo = themeNo, rank = rank)
                                } else {
                                    themeCode?.send(themeNo = themeNo, rank = rank)
                                }
                            }
                            is JunieDummyData -> ENDCODE_HOME_JUNIE_TOUCH.send(area = area)
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val TAG_NAME = "HOME"

        /** Shows the message in the fragment's dialog (DownloadPrerequisiteCheck's failed checks). */
        fun showMessage(fragment: HomeMainFragment, @StringRes messageResId: Int) = fragment.showMessageDialog(messageResId)

        /**
         * Asset paths of the six main-tab Lottie animations, assigned in initTab. Their progress
         * is then driven by the select and unselect animators rather than by normal playback.
         */
        const val LOTTIE_RECOMMEND = "lottie/home01_recommend.json"
        const val LOTTIE_SONG = "lottie/home02_song.json"
        const val LOTTIE_BOOK = "lottie/home03_book.json"
        const val LOTTIE_VIDEO = "lottie/home04_video.json"
        const val LOTTIE_KIDS_ENTER = "lottie/home05_kidsenter.json"
        const val LOTTIE_PLAY_ZONE = "lottie/home06_playzone.json"
        /**
         * Bundle keys for the main-tab and sub-tab indexes written in onSaveInstanceState and read
         * back in initTab.
         */
        private const val SAVE_MAIN_TAB = "SAVE_MAIN_TAB"
        private const val SAVE_SUB_TAB = "SAVE_SUB_TAB"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The notice callbacks, NoticeHelper and the initial lastSelectedTab are set before
        // super.onViewCreated, because the main-tab callbacks built during tab setup call
        // noticeHelper.show or hide.
        onDataBlock = { onData(it, null) }
        onWebBlock = {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            } catch (e: Throwable) {
                NeloLog.error(e, "show_noti_or_event", "web data error")
            }
        }
        noticeHelper = NoticeHelper(activity, layout_notice, compositeDisposable, onDataBlock, onWebBlock)
        lastSelectedTab = btn_recommend_view
        super.onViewCreated(view, savedInstanceState)
        // This reads gnbTabHelper, a lateinit assigned only in initTab, so it must come after
        // super.onViewCreated. It force-selects the restored tab, which sends the first list
        // request.
        prepareSelectedTabAfterInitTab()
        // The TV badge uses the earlier deadline and the play-zone badge the later one. Once a
        // deadline has passed, newIconVisibility also hides the badge itself.
        img_tv_new.visibility = newIconVisibility(false)
        img_play_zone_new.visibility = newIconVisibility(true)
    }

    /**
     * Dismisses a showing download dialog, releases the notice and both tab helpers, and drops the
     * notice callbacks and tab references. It then ends all subscriptions and removes the AR
     * download listener set in refreshMajorSettingValue, all before the superclass teardown.
     */
    override fun onDestroy() {
        if (downloadDialog?.isShowing == true) {
            downloadDialog?.dismiss()
        }
        noticeHelper.destroy()
        gnbTabHelper.destroy()
        subTabHelper.destroy()
        onDataBlock = null
        onWebBlock = null
        lastSelectedTab = null
        lastSelectedSubTab = null
        compositeDisposable.clear()
        ARDownloadManager.removeListener()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The pending jump happens first, so the settings label and row rebind that follow apply
        // to the recommend list.
        if (shouldMoveRecommend) {
            moveToRecommended()
            shouldMoveRecommend = false
        }
        refreshMajorSettingValue()
        // Rebinds every row so state changed while the fragment was paused shows without reloading
        // the list.
        adapterNotifyDataSetChanged()
        // The hosting activity must be a MainActivity; the cast throws for any other host.
        val mainActivity = activity as MainActivity
        com.orhanobut.logger.Logger.d("tvCastUIUpate()")
        mainActivity.tvCastUIUpdate()
    }

    override fun onStart() {
        super.onStart()
        // layout_notice is null once the view is gone, and null counts as GONE. The notice
        // animation resumes only while the notice is visible.
        if ((layout_notice?.visibility ?: View.GONE) == View.VISIBLE) {
            lottie_notice.resumeAnimation()
        }
    }

    override fun onStop() {
        super.onStop()
        // Paired with onStart: the notice animation is paused only while the notice is visible.
        if ((layout_notice?.visibility ?: View.GONE) == View.VISIBLE) {
            lottie_notice.pauseAnimation()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Tabs are saved as indexes: main tabs 0 to 5 in button order, sub tabs 0 to 3 left to
        // right. An unknown or missing selection saves 0, and initTab maps the same numbers back
        // to views.
        outState.putInt(SAVE_MAIN_TAB, when (gnbTabHelper.getSelectedView()) {
            btn_recommend_view -> 0
            btn_childsong_view -> 1
            btn_forktale_view -> 2
            btn_tv_view -> 3
            btn_interactive_view -> 4
            btn_play_zone_view -> 5
            else -> 0
        })
        outState.putInt(SAVE_SUB_TAB, when (subTabHelper.getSelectedView()) {
            sub_category_movie_view -> 0
            sub_category_audio_view -> 1
            sub_category_character_view -> 2
            sub_category_theme_view -> 3
            else -> 0
        })
    }

    /**
     * The hash code keeps the names of separate instances distinct.
     */
    override fun getName(): String = "HOME#" + hashCode()

    override fun getButtons(): List<View> = listOf(btn_setting, btn_refresh, txt_play_all)

    override fun getRecycler(): RecyclerView? = recycler_view

    override fun setupTouchZones(savedInstanceState: Bundle?) {
        super.setupTouchZones(savedInstanceState)
        btn_favorite.setOnClickListener {
            UIUtil.applyTouchRebound(springSystem, it)
            SoundEffectManager.playMenuSound(SoundEffectManager.SOUND_MENU_FAVORITE)
            // Opening favorites waits for the third-party agreement check, and only a successful
            // result navigates. The listener must be set, since !! throws otherwise. The click
            // statistic is sent at once, whatever the outcome.
            ThirdPartyAgreementManager.checkSelfAgreement(activity, 12, compositeDisposable = compositeDisposable) { isSuccess ->
                if (isSuccess) {
                    getListener()!!.goToFavorite()
                }
            }
            sendNClick(CODE_HOME_FAVORITE)
        }

        btn_setting.setOnClickListener {
            goToSetting(it)
            CODE_HOME_SET.send()
        }

        btn_search.setOnClickListener {
            goToSearch(it)
            CODE_HOME_SEARCH.send()
        }

        btn_refresh.setOnClickListener {
            // Refresh reruns the current selection. The recommend tab is force-selected again; any
            // other main tab re-selects its current sub tab, which empties the list and reloads
            // it.
            if (gnbTabHelper.getSelectedView() == btn_recommend_view) {
                gnbTabHelper.forceSelect(btn_recommend_view)
            } else {
                subTabHelper.getSelectedView()?.let { subTabHelper.forceSelect(it) }
            }
        }

        txt_play_all?.setOnClickListener {
            // When the first row is audio (mediaType 2) outside the recommend tab, every audio row
            // is queued, starting from the first. Otherwise every mediaType 1 row is queued. The
            // two-argument onData starts playback; it is not the request callback.
            val firstItem = adapter.getData(0)
            if (firstItem is MediaContentData && firstItem.mediaType == 2
                    && gnbTabHelper.getSelectedView() != btn_recommend_view) {
                // 오디오 목록 전체 재생
                val audioList = adapter.getDatas().asSequence()
                        .filter { item -> item is MediaContentData && item.mediaType == 2 }.toList()
                // With no matching rows nothing plays, but the song and story tabs still send
                // their play-all statistic.
                if (audioList.isNotEmpty()) {
                    onData(audioList[0], audioList)
                }
                gnbTabHelper.getSelectedView()?.let { selectedTab ->
                    when (selectedTab) {
                        btn_childsong_view -> CODE_SONG_AUDIO_PLAY_ALL.send()
                        btn_forktale_view -> CODE_STORY_AUDIO_PLAY_ALL.send()
                    }
                }
                return@setOnClickListener
            }
            val movieList = adapter.getDatas().asSequence()
                    .filter { item -> item is MediaContentData && item.mediaType == 1 }.toList()
            if (movieList.isNotEmpty()) {
                onData(movieList[0], movieList)
            }
            gnbTabHelper.getSelectedView()?.let { selectedTab ->
                when (selectedTab) {
                    btn_childsong_view -> CODE_SONG_MOVIE_PLAY_ALL.send()
                    btn_forktale_view -> CODE_STORY_MOVIE_PLAY_ALL.send()
                }
            }
        }
    }

    override fun initRecycler(savedInstanceState: Bundle?) {
        // 감속 보간 (quintic ease-out)
        scroller = OverScroller(activity) { input ->
            val t = input - 1.0f
            // Quintic ease-out f(x) = (x − 1)^5 + 1: it maps 0 to 0 and 1 to 1, and at x = 0.5
            // gives 1 − 0.03125 = 0.96875, so a fling covers most of its distance early and then
            // settles slowly.
            t * t * t * t * t + 1.0f
        }
        // Horizontal layout manager that aborts the fling once a scroll step is cut short
        // (scrolled != dx), meaning the list hit an edge, so the scroller does not keep running
        // with nothing left to move.
        val layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
                val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
                val overScroller = this@HomeMainFragment.scroller
                if (overScroller != null && scrolled != dx && !overScroller.isFinished) {
                    overScroller.abortAnimation()
                }
                return scrolled
            }
        }
        // The adapter gets nclicksCallback for selection and like statistics; the true flag is
        // passed through as given.
        adapter = ContentsAdapter(this, true, nclicksCallback = nclicksCallback)
        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = adapter
        // The title view's tag stores the last first-visible position used for the title. It
        // starts at -1, so the first check always sets a title.
        txt_list_title.tag = -1

        // 첫 번째로 보이는 항목의 목록 이름을 제목에 표시
        val updateListTitle: (Boolean) -> Unit = { force ->
            val lastPosition = txt_list_title.tag as Int
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            if (firstPosition >= 0 && (force || firstPosition != lastPosition)) {
                // Only a new first-visible position, or force, rewrites the title. An empty list
                // gives a negative position and leaves the title as it is. The title shows the
                // list type's display name of that row.
                txt_list_title.tag = firstPosition
                adapter.getData(firstPosition)?.let {
                    txt_list_title?.text = it.listType.displayName
                }
            }
        }

        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Last scroll state seen, so each change between idle (0) and moving is handled once
            // even if the same state is reported again.
            var scrollState = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (scrollState != newState) {
                    // adapter.inScroll mirrors idle versus moving. Starting to move stops the
                    // Junie animations of the visible rows, and coming back to idle restarts them.
                    if (adapter.inScroll && newState == 0) {
                        adapter.inScroll = false
                        updateJunieMotion(true)
                    } else if (!adapter.inScroll && newState != 0) {
                        adapter.inScroll = true
                        updateJunieMotion(false)
                    }
                    scrollState = newState
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any scroll toward later items (positive dx) drops the adapter's adding
                // animation, so later pages appear without it.
                if (dx > 0) {
                    adapter.addingAnimation = null
                }
                updateListTitle(false)
            }

            // 스크롤 중에는 화면에 보이는 주니 모션을 멈춘다.
            fun updateJunieMotion(resume: Boolean) {
                val firstPosition = layoutManager.findFirstVisibleItemPosition()
                val lastPosition = layoutManager.findLastVisibleItemPosition()
                // Only rows currently visible are touched. With no visible item both positions are
                // -1, the loop runs once for -1 and finds no holder.
                for (position in firstPosition..lastPosition) {
                    val holder = recycler_view.findViewHolderForAdapterPosition(position)
                    if (holder is JunieViewHolder) {
                        val junieView = holder.junieView
                        if (resume) {
                            junieView.startJunie()
                        } else {
                            junieView.stopJunie()
                        }
                    }
                }
            }
        })
        recycler_view.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // A row attaching forces a title check, which covers a list refilled without any
                // scroll event.
                updateListTitle(true)
            }

            override fun onChildViewDetachedFromWindow(view: View) {
            }
        })
        // With no item animator, the adapter's addingAnimation is the only animation applied when
        // the list is replaced.
        recycler_view.itemAnimator = null
        recycler_view.overScrollMode = View.OVER_SCROLL_NEVER
    }

    override fun initTab(savedInstanceState: Bundle?) {
        // Each main-tab button gets its Lottie asset here; the selection animators below set its
        // progress directly.
        btn_recommend_view.findViewById<LottieAnimationView>(R.id.lottie_recommend).setAnimation(LOTTIE_RECOMMEND)
        btn_childsong_view.findViewById<LottieAnimationView>(R.id.lottie_song).setAnimation(LOTTIE_SONG)
        btn_forktale_view.findViewById<LottieAnimationView>(R.id.lottie_book).setAnimation(LOTTIE_BOOK)
        btn_tv_view.findViewById<LottieAnimationView>(R.id.lottie_video).setAnimation(LOTTIE_VIDEO)
        btn_interactive_view.findViewById<LottieAnimationView>(R.id.lottie_kids_enter).setAnimation(LOTTIE_KIDS_ENTER)
        btn_play_zone_view.findViewById<LottieAnimationView>(R.id.lottie_play_zone).setAnimation(LOTTIE_PLAY_ZONE)

        // Sub tabs in their left-to-right order. The save indexes and the slide-direction rules
        // follow this order.
        val subTabs = arrayOf<View>(sub_category_movie_view, sub_category_audio_view, sub_category_character_view,
                sub_category_theme_view)

        // Runs on every sub-tab selection, clicked or forced. It sets the slide-in direction,
        // resets scroll, drops pending replies, empties the list, then sends the request that fits
        // the main tab and sub tab and installs the load-more handler. Clicks also send a
        // statistics code.
        val onSubTabSelected: (View, View?, Boolean) -> Unit = { view, fromView, byClick ->
            fun requestTheme(type: ServiceCategoryType): Long =
                    HomeMainRequestHelper.reqTheme(juniePicker, type, JrNaverRequest.SortType.UPDATE,
                            compositeDisposable = compositeDisposable, onData = onData, onFail = onFail)

            fun requestMoreTheme(type: ServiceCategoryType, offset: Int) {
                // The helper also gets how many items follow the last Junie placeholder: with 20
                // items and the last placeholder at index 14 it gets 5, and with no placeholder it
                // gets null.
                val lastJunieIndex = adapter.getDatas().indexOfLast { it is JunieDummyData }
                // Each page request takes over currReqMills, so from then on only this page's
                // replies are accepted. Themes page with popularity sorting, while the first theme
                // page sorts by update.
                currReqMills = HomeMainRequestHelper.reqTheme(juniePicker, type, JrNaverRequest.SortType.POPULAR,
                        offset, if (lastJunieIndex >= 0) adapter.getDatas().size - lastJunieIndex - 1 else null,
                        compositeDisposable, onData, onFail)
            }

            fun requestTouchPangPang(): Long =
                    HomeMainRequestHelper.reqTouchPangPang(compositeDisposable, onData, onFail)

            fun requestMediaContents(type: ServiceCategoryType, isAudio: Boolean = false): Long =
                    HomeMainRequestHelper.reqMediaContents(type, juniePicker,
                            compositeDisposable = compositeDisposable, isAudio = isAudio, onData = onData,
                            onFail = onFail)

            fun requestPlayZoneCharacter(typeList: JrNaverRequest.TypeList? = null): Long =
                    HomeMainRequestHelper.reqPlayZoneCharacter(juniePicker, typeList,
                            compositeDisposable = compositeDisposable, onData = onData, onFail = onFail)

            fun requestMorePlayZoneCharacter(typeList: JrNaverRequest.TypeList?, offset: Int) {
                // Same count of items after the last Junie placeholder as the theme paging uses.
                val lastJunieIndex = adapter.getDatas().indexOfLast { it is JunieDummyData }
                currReqMills = HomeMainRequestHelper.reqPlayZoneCharacter(juniePicker, typeList, offset,
                        if (lastJunieIndex >= 0) adapter.getDatas().size - lastJunieIndex - 1 else null,
                        compositeDisposable, onData, onFail)
            }

            fun requestPlayZoneContents(typeList: JrNaverRequest.TypeList? = null): Long =
                    HomeMainRequestHelper.reqPlayZoneContents(compositeDisposable, juniePicker, typeList,
                            onData = onData, onFail = onFail)

            fun requestMorePlayZoneContents(typeList: JrNaverRequest.TypeList?, offset: Int) {
                // Same count of items after the last Junie placeholder, passed after the offset.
                val lastJunieIndex = adapter.getDatas().indexOfLast { it is JunieDummyData }
                currReqMills = HomeMainRequestHelper.reqPlayZoneContents(compositeDisposable, juniePicker,
                        typeList, offset,
                        if (lastJunieIndex >= 0) adapter.getDatas().size - lastJunieIndex - 1 else null,
                        onData, onFail)
            }

            fun requestService(type: ServiceCategoryType): Long =
                    HomeMainRequestHelper.reqService(juniePicker, type, JrNaverRequest.SortType.POPULAR,
                            onData = onData, onFail = onFail, compositeDisposable = compositeDisposable)

            if (byClick) {
                // Only clicks bounce the tab and record it as the last chosen sub tab.
                UIUtil.applyTouchRebound(springSystem, view)
                lastSelectedSubTab = view
            }
            // 이전 서브 탭 위치에 따라 목록이 들어오는 방향을 정한다.
            adapter.addingAnimation = if (!byClick) {
                // Forced selections use the default animation. For clicks the list slides in from
                // the side the selection moved toward: movie (first) always from the left, theme
                // (last) from the right, audio from the right only after movie, and character from
                // the left only after theme.
                ContentsAdapter.defaultAddingAnimation
            } else {
                when (view) {
                    sub_category_movie_view -> ContentsAdapter.tabFromLeftAddingAnimator
                    sub_category_audio_view -> if (fromView == sub_category_movie_view) {
                        ContentsAdapter.tabFromRightAddingAnimator
                    } else {
                        ContentsAdapter.tabFromLeftAddingAnimator
                    }
                    sub_category_character_view -> if (fromView == sub_category_theme_view) {
                        ContentsAdapter.tabFromLeftAddingAnimator
                    } else {
                        ContentsAdapter.tabFromRightAddingAnimator
                    }
                    sub_category_theme_view -> ContentsAdapter.tabFromRightAddingAnimator
                    else -> null
                }
            }
            resetScroll()
            cancelRequests()
            juniePicker.refresh()
            adapter.setData(null)
            adapter.notifyDataSetChanged()

            val type = when (gnbTabHelper.getSelectedView()) {
                // The main tab picks the request category. The recommend tab has no sub tabs and
                // maps to UNKNOWN.
                btn_childsong_view -> ServiceCategoryType.CHILDSHONG
                btn_forktale_view -> ServiceCategoryType.FORKTAIL
                btn_tv_view -> ServiceCategoryType.TV
                btn_interactive_view -> ServiceCategoryType.KIDSENTER
                btn_play_zone_view -> ServiceCategoryType.PLAY
                else -> ServiceCategoryType.UNKNOWN
            }
            if (type == ServiceCategoryType.UNKNOWN) {
                // With no category, the stamp is set to -1 and load-more becomes a no-op.
                currReqMills = -1L
                onData(0L, null, -1)
                adapter.setLoadMore({ _: Int -> }, 0)
            } else {
                when (view) {
                    // Movie sub tab: TV and kids-entertainment load service lists that page
                    // through requestMoreService, play zone loads its AR content list, and song
                    // and story load media contents. Only the service lists get a working
                    // load-more.
                    sub_category_movie_view -> {
                        currReqMills = when (type) {
                            ServiceCategoryType.KIDSENTER, ServiceCategoryType.TV -> requestService(type)
                            ServiceCategoryType.PLAY -> requestPlayZoneContents(JrNaverRequest.TypeList.AR_CONTENT)
                            else -> requestMediaContents(type)
                        }
                        val loadMore: (Int) -> Unit = when (type) {
                            ServiceCategoryType.KIDSENTER, ServiceCategoryType.TV ->
                                { offset: Int -> requestMoreService(type, offset) }
                            else -> { _: Int -> }
                        }
                        adapter.setLoadMore(loadMore, 0)
                    }
                    // Audio sub tab: TV loads the BBC_SPECIAL service list with paging, play zone
                    // loads its default contents list, and song and story load the audio media
                    // contents without paging.
                    sub_category_audio_view -> {
                        currReqMills = when (type) {
                            ServiceCategoryType.TV -> requestService(ServiceCategoryType.BBC_SPECIAL)
                            ServiceCategoryType.PLAY -> requestPlayZoneContents()
                            else -> requestMediaContents(type, true)
                        }
                        val loadMore: (Int) -> Unit = when (type) {
                            ServiceCategoryType.TV ->
                                { offset: Int -> requestMoreService(ServiceCategoryType.BBC_SPECIAL, offset) }
                            else -> { _: Int -> }
                        }
                        adapter.setLoadMore(loadMore, 0)
                    }
                    // Character sub tab: TV and kids-entertainment load media contents and play
                    // zone loads the touch-pang list, none of them paged. Song and story load
                    // paged service lists.
                    sub_category_character_view -> {
                        currReqMills = when (type) {
                            ServiceCategoryType.KIDSENTER, ServiceCategoryType.TV -> requestMediaContents(type)
                            ServiceCategoryType.PLAY -> requestTouchPangPang()
                            else -> requestService(type)
                        }
                        val loadMore: (Int) -> Unit = when (type) {
                            ServiceCategoryType.KIDSENTER, ServiceCategoryType.TV, ServiceCategoryType.PLAY ->
                                { _: Int -> }
                            else -> { offset: Int -> requestMoreService(type, offset) }
                        }
                        adapter.setLoadMore(loadMore, 50)
                    }
                    // Theme sub tab: play zone loads its character list without paging. The other
                    // tabs load themes and page through requestMoreTheme.
                    sub_category_theme_view -> {
                        currReqMills = when (type) {
                            ServiceCategoryType.PLAY -> requestPlayZoneCharacter()
                            else -> requestTheme(type)
                        }
                        val loadMore: (Int) -> Unit = when (type) {
                            ServiceCategoryType.PLAY -> { _: Int -> }
                            else -> { offset: Int -> requestMoreTheme(type, offset) }
                        }
                        adapter.setLoadMore(loadMore, 50)
                    }
                    else -> onData(0L, null, -1)
                }
                // For clicks only, the statistic follows the content loaded above. On TV and
                // kids-entertainment the movie sub tab sends the character end code and the
                // character sub tab the video end code, while play zone uses its own codes without
                // area.
                if (byClick) {
                    gnbTabHelper.getSelectedView()?.let { selectedTab ->
                        val areaCode = when (selectedTab) {
                            btn_childsong_view -> AREACODE_SONG
                            btn_forktale_view -> AREACODE_STORY
                            btn_tv_view -> AREACODE_TV
                            btn_interactive_view -> AREACODE_PLAY
                            btn_play_zone_view -> AREA_CODE_PLAY_ZONE
                            else -> null
                        }
                        areaCode?.let { area ->
                            when (view) {
                                sub_category_movie_view -> when (type) {
                                    ServiceCategoryType.KIDSENTER, ServiceCategoryType.TV ->
                                        ENDCODE_HOME_CHRACTER.send(area = area)
                                    ServiceCategoryType.PLAY -> CODE_PLAY_ZONE_AR.send()
                                    else -> ENDCODE_HOME_VIDEO.send(area = area)
                                }
                                sub_category_audio_view -> when (type) {
                                    ServiceCategoryType.TV -> CODE_TV_BBC.send()
                                    ServiceCategoryType.PLAY -> CODE_PLAY_ZONE_MYSONG.send()
                                    else -> ENDCODE_HOME_AUDIO.send(area = area)
                                }
                                sub_category_character_view -> when (type) {
                                    ServiceCategoryType.KIDSENTER, ServiceCategoryType.TV ->
                                        ENDCODE_HOME_VIDEO.send(area = area)
                                    ServiceCategoryType.PLAY -> CODE_PLAY_ZONE_TOUCHPANG.send()
                                    else -> ENDCODE_HOME_CHRACTER.send(area = area)
                                }
                                sub_category_theme_view -> when (type) {
                                    ServiceCategoryType.PLAY -> CODE_PLAY_ZONE_LANGUAGE.send()
                                    else -> ENDCODE_HOME_THEME.send(area = area)
                                }
                            }
                        }
                    }
                }
            }
        }

        // The selected sub tab gets the extra-bold cached typeface and unselected ones the bold
        // one. Sub-tab views must be TextViews, since the cast throws otherwise.
        val onSubTabSelect: (View) -> Unit = { view ->
            (view as TextView).typeface = UIUtil.cachedTypeface(R.font.nanum_square_extra_bold)
        }

        val onSubTabUnselect: (View) -> Unit = { view ->
            (view as TextView).typeface = UIUtil.cachedTypeface(R.font.nanum_square_bold)
        }

        // The sub-tab helper calls onSubTabSelected with the new view, the previously selected
        // view and whether the change came from a click.
        subTabHelper = TabHeaderHelper(subTabs.asList(), onSubTabSelected, onSubTabSelect, onSubTabUnselect)

        val gnbTabs = arrayOf<View>(btn_recommend_view, btn_childsong_view, btn_forktale_view, btn_tv_view,
                btn_interactive_view, btn_play_zone_view)

        // Main-tab selection relabels the sub tabs and restores the default adding animation. For
        // clicks it also plays the tab's menu sound and sends its statistic. The recommend tab
        // loads its combined list; any other tab force-selects a sub tab (character on TV, movie
        // elsewhere), and that sub-tab callback does the loading.
        val onGnbTabSelected: (View, View?, Boolean) -> Unit = { view, _, byClick ->
            if (byClick) {
                UIUtil.applyTouchRebound(springSystem, view)
            }
            refreshSubCategory(view)
            adapter.addingAnimation = ContentsAdapter.defaultAddingAnimation
            if (byClick) {
                when (view) {
                    btn_recommend_view -> SoundEffectManager.playMenuSound(SoundEffectManager.SOUND_MENU_RECOMMEND)
                    btn_childsong_view -> SoundEffectManager.playMenuSound(SoundEffectManager.SOUND_MENU_SONG)
                    btn_forktale_view -> SoundEffectManager.playMenuSound(SoundEffectManager.SOUND_MENU_STORY)
                    btn_tv_view -> SoundEffectManager.playMenuSound(SoundEffectManager.SOUND_MENU_TV)
                    btn_interactive_view -> SoundEffectManager.playMenuSound(SoundEffectManager.SOUND_MENU_PLAY)
                    btn_play_zone_view -> SoundEffectManager.playMenuSound(SoundEffectManager.SOUND_MENU_PLAY_ZONE)
                }
            }
            val tabName = when (view) {
                btn_recommend_view -> "rec"
                btn_childsong_view -> "song"
                btn_forktale_view -> "story"
                btn_tv_view -> "tv"
                btn_interactive_view -> "play"
                btn_play_zone_view -> "zone"
                else -> null
            }
            if (tabName != null) {
                // SPLogManager gets the short category name on every selection, clicked or forced.
                SPLogManager.setCategory(tabName)
            }
            if (byClick) {
                when (view) {
                    btn_recommend_view -> CODE_HOME_RECOMMEND.send()
                    btn_childsong_view -> CODE_HOME_SONG.send()
                    btn_forktale_view -> CODE_HOME_STORY.send()
                    btn_tv_view -> CODE_HOME_TV.send()
                    btn_interactive_view -> CODE_HOME_PLAY.send()
                    btn_play_zone_view -> AREA_CODE_PLAY_ZONE.send()
                }
            }
            if (view == btn_recommend_view) {
                getRecommendList()
            } else {
                // Only non-recommend tabs are recorded here, before the sub tab is forced.
                lastSelectedTab = view
                subTabHelper.forceSelect(when (view) {
                    btn_tv_view -> sub_category_character_view
                    else -> sub_category_movie_view
                })
            }
        }

        // Visual select: cancels any animator left on the tab's Lottie view, then runs its
        // progress from 0 to 0.8 over 1670 ms at a linear rate, since a null interpolator is
        // linear. The animator is kept in the view tag so the next change can cancel it. The
        // notice area shows only with the recommend tab.
        val onGnbTabSelect: (View) -> Unit = { view ->
            val lottieView: LottieAnimationView? = when (view) {
                btn_recommend_view -> lottie_recommend
                btn_childsong_view -> lottie_song
                btn_forktale_view -> lottie_book
                btn_tv_view -> lottie_video
                btn_interactive_view -> lottie_kids_enter
                btn_play_zone_view -> lottie_play_zone
                else -> null
            }
            (lottieView?.getTag(R.id.tag_key_view_lottie_anim) as ValueAnimator?)?.cancel()
            val animator = ValueAnimator.ofFloat(0.0f, 0.8f)
            animator.duration = 1670L
            animator.interpolator = null
            animator.addUpdateListener {
                lottieView?.progress = animator.animatedValue as Float
            }
            animator.start()
            lottieView?.setTag(R.id.tag_key_view_lottie_anim, animator)
            if (view == btn_recommend_view) {
                noticeHelper.show()
            } else {
                noticeHelper.hide()
            }
        }

        // Unselect goes from 0.8 to 1.0 in 330 ms, so a full select and unselect covers the whole
        // animation in 2000 ms. A select animation still running is cancelled, and progress
        // restarts from 0.8.
        val onGnbTabUnselect: (View) -> Unit = { view ->
            val lottieView: LottieAnimationView? = when (view) {
                btn_recommend_view -> lottie_recommend
                btn_childsong_view -> lottie_song
                btn_forktale_view -> lottie_book
                btn_tv_view -> lottie_video
                btn_interactive_view -> lottie_kids_enter
                btn_play_zone_view -> lottie_play_zone
                else -> null
            }
            (lottieView?.getTag(R.id.tag_key_view_lottie_anim) as ValueAnimator?)?.cancel()
            val animator = ValueAnimator.ofFloat(0.8f, 1.0f)
            animator.duration = 330L
            animator.interpolator = null
            animator.addUpdateListener {
                lottieView?.progress = animator.animatedValue as Float
            }
            animator.start()
            lottieView?.setTag(R.id.tag_key_view_lottie_anim, animator)
        }

        gnbTabHelper = TabHeaderHelper(gnbTabs.asList(), onGnbTabSelected, onGnbTabSelect, onGnbTabUnselect, false)

        // 저장된 탭 상태 복원
        val mainTab = when (savedInstanceState?.getInt(SAVE_MAIN_TAB)) {
            // Without a bundle the when sees null, and an unknown index also falls back to
            // recommend. A bundle without the key yields 0 from getInt, which is recommend as
            // well.
            0 -> btn_recommend_view
            1 -> btn_childsong_view
            2 -> btn_forktale_view
            3 -> btn_tv_view
            4 -> btn_interactive_view
            5 -> btn_play_zone_view
            else -> btn_recommend_view
        }
        // The restored main tab is marked and the helper's doOnSelected is invoked for it instead
        // of forceSelect. The list load comes later from prepareSelectedTabAfterInitTab.
        mainTab.isSelected = true
        refreshSubCategory(mainTab)
        gnbTabHelper.doOnSelected?.invoke(mainTab)

        // Without a saved bundle no sub tab is marked. A saved sub tab is only marked selected
        // here; prepareSelectedTabAfterInitTab later force-selects it, which loads its list.
        val subTab: TextView? = when (savedInstanceState?.getInt(SAVE_SUB_TAB)) {
            0 -> sub_category_movie_view
            1 -> sub_category_audio_view
            2 -> sub_category_character_view
            3 -> sub_category_theme_view
            else -> null
        }
        subTab?.isSelected = true
    }

    override fun clearDirty(loginDirty: Boolean, lockCharacterDirty: Boolean, ageSettingDirty: Boolean) {
        // Records when the list was invalidated, then reloads the current tab the same way the
        // refresh button does.
        listDirtyMills = System.currentTimeMillis()
        var isRecommend = false
        gnbTabHelper.getSelectedView()?.let { selectedTab ->
            if (selectedTab == btn_recommend_view) {
                gnbTabHelper.forceSelect(selectedTab)
                isRecommend = true
            } else {
                subTabHelper.getSelectedView()?.let { subTabHelper.forceSelect(it) }
            }
        }
        // The notices are hidden first, then NoticeHelper is told to refresh them, with whether
        // the recommend tab is up.
        noticeHelper.hide()
        noticeHelper.reqRefresh(isRecommend)
    }

    override fun showLoading(show: Boolean) {
        // Starting a load clears the list title and hides play-all until updateLoadingLayout
        // decides again.
        super.showLoading(show)
        if (show) {
            txt_list_title?.text = ""
            txt_play_all?.visibility = View.INVISIBLE
        }
    }

    override fun showFail(show: Boolean, subMessage: String) {
        super.showFail(show, subMessage)
        // The refresh button is visible only together with the fail state. The title and play-all
        // are cleared as for loading.
        btn_refresh?.visibility = if (show) View.VISIBLE else View.INVISIBLE
        if (show) {
            txt_list_title?.text = ""
            txt_play_all?.visibility = View.INVISIBLE
        }
    }

    /** Loads a category's next page of characters (the load-more of the character lists, HomeCategoryLoader). */
    internal fun requestMoreService(type: ServiceCategoryType, offset: Int) {
        // Besides the count of items after the last Junie placeholder, the helper gets the items
        // currently in the recents list.
        val lastJunieIndex = adapter.getDatas().indexOfLast { it is JunieDummyData }
        val recents = adapter.getDatas().filter { it.listType == ListType.RECENTS }
        currReqMills = HomeMainRequestHelper.reqService(juniePicker, type, JrNaverRequest.SortType.POPULAR,
                offset, if (lastJunieIndex >= 0) adapter.getDatas().size - lastJunieIndex - 1 else null,
                onData, onFail, recents, compositeDisposable)
    }

    /** Drops the answers of the list requests still running (onData/onFail take only currReqMills's). */
    private fun cancelRequests() {
        // Outstanding network calls are not disposed. Only the stamp check keeps their replies
        // out, until the next request stores a new stamp.
        currReqMills = null
    }

    /** Stops a fling and shows the list from its start. */
    private fun resetScroll() {
        // The fling is stopped before the jump to position 0, so it cannot move the list again
        // afterwards. A null recycler after the view is gone is skipped.
        scroller?.abortAnimation()
        recycler_view?.stopScroll()
        recycler_view?.scrollToPosition(0)
    }

    /**
     * A screen above the home closed: the recommend list picks up what was played meanwhile. Closed
     * with the activity, after the home's own view, it has no list to update.
     */
    fun onFragmentDestroyed() {
        if (view != null) updateRecommendList()
    }

    fun hideNoticeView() {
        layout_notice?.visibility = View.GONE
    }

    fun isRecommendTab(): Boolean = gnbTabHelper.getSelectedView() == btn_recommend_view

    /**
     * True for the play zone's first sub tab, whose list is the AR content.
     */
    private fun isDdadoriTab(): Boolean =
            gnbTabHelper.getSelectedView() == btn_play_zone_view && subTabHelper.getSelectedView() == sub_category_movie_view

    /**
     * True for the play zone's theme sub tab, the one that gets the papago_kids entry appended in
     * onData.
     */
    private fun isLanguageTab(): Boolean =
            gnbTabHelper.getSelectedView() == btn_play_zone_view && subTabHelper.getSelectedView() == sub_category_theme_view

    private fun isDownloadServiceRunning(): Boolean {
        // Scans the running services for PapagoDownloadService by class name. Int.MAX_VALUE lifts
        // the count limit of the query.
        val manager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (info in manager.getRunningServices(Int.MAX_VALUE)) {
            if (info.service.className == PapagoDownloadService::class.java.name) {
                return true
            }
        }
        return false
    }

    private fun adapterNotifyDataSetChanged() {
        adapter.notifyDataSetChanged()
    }

    private fun getRecommendList() {
        // Rebuilds the recommend tab: drops pending replies, refreshes the Junie picker and
        // empties the list. It then stores the stamp of the combined recommend request and resets
        // scroll. The last sub tab is cleared, since the recommend tab has none.
        cancelRequests()
        juniePicker.refresh()
        adapter.setData(null)
        adapter.notifyDataSetChanged()
        currReqMills = HomeMainRequestHelper.reqRecommendCombine(juniePicker, compositeDisposable, onData, onFail)
        resetScroll()
        lastSelectedTab = view
        lastSelectedSubTab = null
    }

    fun updateRecommendList() {
        // Runs only when the inherited updateRecommendList flag is set and the recommend tab is
        // up, and it always clears the flag. Without any recents item the whole list reloads;
        // otherwise only the recents and recommend parts are fetched again.
        if (updateRecommendList && gnbTabHelper.getSelectedView() == btn_recommend_view) {
            val lastRecentIndex = adapter.getDatas().indexOfLast { it.listType == ListType.RECENTS }
            if (lastRecentIndex == -1) {
                getRecommendList()
            } else {
                // The list and the index of its first recents item are read before the adapter is
                // emptied. recentIndex is where the fresh items are inserted.
                val recommendList = adapter.getDatas()
                val recentIndex = recommendList.indexOfFirst { it.listType == ListType.RECENTS }
                resetScroll()
                cancelRequests()
                juniePicker.refresh()
                adapter.setData(null)
                adapter.notifyDataSetChanged()
                // This reply is not checked against a stamp. It is applied only while the
                // recommend tab is still selected when it arrives.
                compositeDisposable.add(HomeMainRequestHelper.reqJuniesRecommendAndRecent(juniePicker)
                        .subscribe({ recommends ->
                            if (gnbTabHelper.getSelectedView() == btn_recommend_view) {
                                // 최근, 추천 목록만 새 결과로 바꾼다.
                                val items = recommendList.filterNot {
                                    it.listType == ListType.RECENTS || it.listType == ListType.RECOMMEND
                                }.toMutableList()
                                // Example: old [R1 recents, R2 recents, C1 recommend, P1, P2] with
                                // recentIndex 0 becomes [P1, P2], and the fresh recents and
                                // recommend items then go in at index 0, ahead of P1.
                                items.addAll(recentIndex, recommends)
                                adapter.addData(items, null)
                                adapter.notifyDataSetChanged()
                                if (items.isNotEmpty()) {
                                    // Like states are requested only for the fresh items.
                                    LikeManager.likes(recommends, onLikes, compositeDisposable)
                                }
                                updateLoadingLayout()
                            }
                        }, { e ->
                            showLoading(false)
                            // A failure shows the fail state, plus the time-mismatch popup when a
                            // clock mismatch caused it.
                            showFail(true)
                            if (e is GWNaverRequest.TimeMissMatchException) {
                                activity?.let { UIUtil.timeMissMatchPopup(it).show() }
                            }
                        }))
            }
        }
        updateRecommendList = false
    }

    fun launchPapagoKidsActivity() {
        // Checks the server's schema version first. A stored schema is kept when the reply's
        // expires flag is set or its contVer is not above the stored version. For example, stored
        // 3 and reply 3 keeps it, while reply 4 fetches the new schema, stores it as JSON with
        // version 4 and opens the download dialog.
        compositeDisposable.add(PapagoDataRequest.checkSchema().subscribe({ resp ->
            if (PapagoKidsPref.schemaJson.isNotEmpty()
                    && (resp.expires || resp.contVer <= PapagoKidsPref.schemaVersion)) {
                // With the schema kept, a finished download opens Papago Kids directly. Otherwise
                // the reply's version is stored and the download dialog shown.
                if (PapagoKidsPref.isDownloaded) {
                    startPapagoKidsActivity()
                } else {
                    PapagoKidsPref.schemaVersion = resp.contVer
                    showDownloadDialog()
                }
            } else {
                compositeDisposable.add(PapagoDataRequest.fetchContentSchema(contVer = resp.contVer).subscribe({ content ->
                    PapagoKidsPref.schemaJson = Gson().toJson(content)
                    PapagoKidsPref.schemaVersion = resp.contVer
                    showDownloadDialog()
                }, { e ->
                    if (e is GWNaverRequest.TimeMissMatchException) {
                        // If the schema fetch fails, nothing is stored: a clock mismatch shows its
                        // popup and any other error the network dialog.
                        showTimeMissMatchPopup()
                    } else {
                        showNetworkErrorDialog()
                    }
                }))
            }
        }, { e ->
            if (PapagoKidsPref.isDownloaded) {
                // If the version check itself fails, an earlier download still opens Papago Kids.
                // Only without one is an error shown: the time-mismatch popup for clock errors,
                // the network dialog otherwise.
                startPapagoKidsActivity()
            } else if (e is GWNaverRequest.TimeMissMatchException) {
                showTimeMissMatchPopup()
            } else {
                showNetworkErrorDialog()
            }
        }))
    }

    private fun moveToLastTab() {
        // Re-selects the last clicked main and sub tab through forceSelect, so both selection
        // callbacks run.
        moveToTab(lastSelectedTab, lastSelectedSubTab, true)
    }

    private fun moveToRecommended() {
        gnbTabHelper.forceSelect(btn_recommend_view)
    }

    /**
     * With newIntent, both tabs go through forceSelect, running the full selection and loading.
     * Otherwise the main tab is marked and its doOnSelected run, and the sub tab is only marked
     * selected, which loads nothing.
     */
    private fun moveToTab(mainTab: View?, subTab: View?, newIntent: Boolean = false) {
        if (mainTab != null) {
            if (newIntent) {
                gnbTabHelper.forceSelect(mainTab)
            } else {
                mainTab.isSelected = true
                gnbTabHelper.doOnSelected?.invoke(mainTab)
            }
        }
        if (subTab != null) {
            if (newIntent) {
                subTabHelper.forceSelect(subTab)
            } else {
                subTab.isSelected = true
            }
        }
    }

    // 표시 기간이 지난 new 아이콘은 숨긴다.
    private fun newIconVisibility(isDdadori: Boolean): Int {
        // The deadline is parsed with the device's default time zone, again on each call.
        val format = SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.KOREA)
        val time = (if (isDdadori) format.parse("2019.08.31 23:59:59") else format.parse("2019.06.30 23:59:59")).time
        // Past the deadline, the matching main-tab badge is hidden here as well as GONE being
        // returned, so a call made for a sub-tab badge hides both.
        return if (time > System.currentTimeMillis()) {
            View.VISIBLE
        } else {
            if (isDdadori) {
                img_play_zone_new.visibility = View.GONE
            } else {
                img_tv_new.visibility = View.GONE
            }
            View.GONE
        }
    }

    private fun prepareSelectedTabAfterInitTab() {
        // Loads the current selection: a recommend main tab is force-selected, otherwise the
        // selected sub tab is. With no sub tab selected, nothing loads.
        if (gnbTabHelper.getSelectedView() == btn_recommend_view) {
            gnbTabHelper.forceSelect(btn_recommend_view)
        } else {
            subTabHelper.getSelectedView()?.let { subTabHelper.forceSelect(it) }
        }
    }

    fun ready(withEvent: Boolean) {
        // Shows the event notice only when asked, then the regular notice, and marks the fragment
        // ready.
        if (withEvent) {
            noticeHelper.showEvent()
        }
        noticeHelper.showNoti()
        ready = true
        // If a Papago download is already running and a main tab is recorded, the download dialog
        // opens directly in its download view.
        if (isDownloadServiceRunning() && lastSelectedTab != null) {
            downloadDialog = PapagoDownloadDialog(requireActivity(), compositeDisposable)
            downloadDialog?.run {
                show()
                convertToDownloadView()
            }
        }
    }

    fun refreshMajorSettingValue() {
        // Updates the settings label and sets the AR download listener again. The listener shows
        // the network error only when asked to and while the play zone's first sub tab (the AR
        // list) is up, and it always refreshes progress through updateProgress.
        txt_major_setting?.text = UIUtil.getMajorSettingValue(requireActivity())
        ARDownloadManager.setListener { showErrorPopup ->
            if (gnbTabHelper.getSelectedView() == btn_play_zone_view
                    && subTabHelper.getSelectedView() == sub_category_movie_view && showErrorPopup) {
                showNetworkErrorDialog()
            }
            updateProgress()
        }
    }

    private fun refreshSubCategory(gnbTab: View) {
        // Labels come from the main tab's string array, which needs at least four entries because
        // all four sub tabs read one by index.
        val subCategories = when (gnbTab) {
            btn_tv_view -> resources.getStringArray(R.array.sub_category_tv)
            btn_interactive_view -> resources.getStringArray(R.array.sub_category_kids_ent)
            btn_play_zone_view -> resources.getStringArray(R.array.sub_category_play_zone)
            else -> resources.getStringArray(R.array.sub_category_default)
        }
        listOf<TextView>(sub_category_movie_view, sub_category_audio_view, sub_category_character_view,
                sub_category_theme_view).forEachIndexed { index, textView ->
            textView.text = subCategories[index]
        }
        // The recommend tab hides the sub-tab bar but keeps its space (INVISIBLE). TV and
        // kids-entertainment remove the second sub tab from the row.
        layout_sub_category.visibility = if (gnbTab != btn_recommend_view) View.VISIBLE else View.INVISIBLE
        sub_category_audio_view.visibility =
                if (gnbTab == btn_tv_view || gnbTab == btn_interactive_view) View.GONE else View.VISIBLE
        // Play zone makes the fourth sub tab visible explicitly; other tabs leave its visibility
        // unchanged.
        if (gnbTab == btn_play_zone_view) {
            sub_category_theme_view.text = subCategories[3]
            sub_category_theme_view.visibility = View.VISIBLE
        }
        // Both sub-tab badges and the letter spacing are reset first, so nothing carries over from
        // the previous main tab. Only TV and play zone then show a badge, and play zone gets
        // tighter spacing on the first sub tab.
        img_play_zone_sub_new.visibility = View.GONE
        img_tv_sub_new.visibility = View.GONE
        sub_category_movie_view.letterSpacing = -0.01f
        when (gnbTab) {
            btn_tv_view -> img_tv_sub_new.visibility = newIconVisibility(false)
            btn_play_zone_view -> {
                img_play_zone_sub_new.visibility = newIconVisibility(true)
                sub_category_movie_view.letterSpacing = -0.08f
            }
        }
    }

    /**
     * Play-all visibility per sub tab, used by updateLoadingLayout: the first sub tab shows it
     * only on song and story, the second everywhere except TV, and the third only on TV and
     * kids-entertainment.
     */
    private fun firstSubTabPlayAllViewVisibility(): Int {
        val selectedTab = gnbTabHelper.getSelectedView()
        return if (selectedTab == btn_forktale_view || selectedTab == btn_childsong_view) View.VISIBLE else View.GONE
    }

    private fun secondTabPlayAllViewVisibility(): Int =
            if (gnbTabHelper.getSelectedView() == btn_tv_view) View.GONE else View.VISIBLE

    private fun thirdSubTabPlayAllViewVisibility(): Int {
        val selectedTab = gnbTabHelper.getSelectedView()
        return if (selectedTab == btn_tv_view || selectedTab == btn_interactive_view) View.VISIBLE else View.GONE
    }

    fun selectAgeLimitInTutorial() {
        // After the tutorial's age choice, refreshes notices and the settings label, then reloads
        // the current tab.
        noticeHelper.reqRefresh()
        refreshMajorSettingValue()
        prepareSelectedTabAfterInitTab()
    }

    private fun showDownloadDialog() {
        // Skipped when detached or when no main tab is recorded. The dialog cannot be cancelled,
        // its negative action adds no work of its own, and the positive action runs
        // DownloadPrerequisiteCheck, which can report failed checks through showMessage.
        val activity = activity ?: return
        if (lastSelectedTab != null) {
            downloadDialog = PapagoDownloadDialog(activity, compositeDisposable)
            downloadDialog?.run {
                setPositivesAction(DownloadPrerequisiteCheck(this, this@HomeMainFragment))
                setCancelable(false)
                setNegativeAction { }
                show()
            }
        }
    }

    /** 기본 메시지 출력 다이얼로그 */
    private fun showMessageDialog(@StringRes messageResId: Int) {
        // Plain confirm dialog that only dismisses itself; nothing is shown when the fragment is
        // detached.
        val activity = activity ?: return
        MessageDialog(activity, false).run {
            setMessage(getString(messageResId))
            setPositiveButton(getString(R.string.confirm)) { dismiss() }
            setOnDismissListener { }
            show()
        }
    }

    private fun showNetworkErrorDialog() {
        // Same confirm dialog with the network-disconnected message, but this one is cancellable.
        val activity = activity ?: return
        MessageDialog(activity, false).run {
            setMessage(getString(R.string.error_network_disconnected))
            setPositiveButton(getString(R.string.confirm)) { dismiss() }
            setCancelable(true)
            setOnDismissListener { }
            show()
        }
    }

    private fun showTimeMissMatchPopup() {
        // Adds a confirm button that only dismisses to the shared time-mismatch popup; skipped
        // when detached.
        val activity = activity ?: return
        UIUtil.timeMissMatchPopup(activity).run {
            setPositiveButton(getString(R.string.confirm)) { dismiss() }
            setOnDismissListener { }
            show()
        }
    }

    private fun startPapagoKidsActivity() {
        // Opens Papago Kids only while attached.
        val activity = activity ?: return
        startActivity(Intent(activity, PapagoKidsActivity::class.java))
    }

    private fun updateLoadingLayout() {
        // Ends every current load: sends the page-loaded log and hides loading. An empty adapter
        // shows the fail state with the empty-restriction message.
        SPLogManager.sendPageLoaded()
        showLoading(false)
        if (adapter.itemCount == 0) {
            showFail(true, getString(R.string.restriction_lock_empty))
        } else {
            showFail(false)
            // With items, play-all always shows with the video label on the recommend tab. On
            // other tabs, visibility and label follow the selected sub tab, and the theme sub tab
            // hides it.
            txt_play_all?.let { playAllView ->
                if (gnbTabHelper.getSelectedView() == btn_recommend_view) {
                    playAllView.visibility = View.VISIBLE
                    playAllView.text = getString(R.string.video_play_all)
                } else {
                    when (subTabHelper.getSelectedView()) {
                        sub_category_movie_view -> {
                            playAllView.visibility = firstSubTabPlayAllViewVisibility()
                            playAllView.text = getString(R.string.video_play_all)
                        }
                        sub_category_audio_view -> {
                            playAllView.visibility = secondTabPlayAllViewVisibility()
                            // The play zone's second sub tab uses the video label; song and story
                            // use the audio label.
                            playAllView.text = if (gnbTabHelper.getSelectedView() == btn_play_zone_view) {
                                getString(R.string.video_play_all)
                            } else {
                                getString(R.string.audio_play_all)
                            }
                        }
                        sub_category_character_view -> {
                            playAllView.visibility = thirdSubTabPlayAllViewVisibility()
                            playAllView.text = getString(R.string.video_play_all)
                        }
                        else -> playAllView.visibility = View.GONE
                    }
                }
            }
        }
    }
}
