/*
 * Shows three favorite tabs in one horizontal list. Picking a tab cancels pending requests,
 * empties the adapter, and asks for that tab's data. A late answer is shown only if its tab is
 * still selected. Liked items get one "more" card per kind, mapped in morePages to its category
 * and next cursor; tapping the card swaps it for the next page. The sketchbook tab pages by offset
 * through the adapter's load-more hook. Every shown batch then has its like state fetched.
 */
package com.nhncorp.jrapp.screen.home

import air.com.nhncorp.jrapp.binding.FragmentListFavoriteBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nhncorp.jrapp.common.TabHeaderHelper
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.contens_ui.ContentsAdapter
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.LoadMoreDummyData
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.ServiceData
import com.nhncorp.jrapp.data.ThemeData
import com.nhncorp.jrapp.data.like.LikeManager
import com.nhncorp.jrapp.data.request.FavoriteRequestHelper
import com.nhncorp.jrapp.data.request.GWNaverRequest
import com.nhncorp.jrapp.screen.AbsContentListFragment
import io.reactivex.disposables.CompositeDisposable

/**
 * The logged-in child's favorites in three tabs: liked items (characters, themes, videos, audios and
 * play contents, each kind ending with a "more" card while the server holds more), recently played
 * contents, and the sketchbook drawings.
 */
class FavoriteSubFragment : AbsContentListFragment() {

    /**
     * Null after onDestroyView, so callbacks that arrive late reach the view through a null check.
     */
    private var binding: FragmentListFavoriteBinding? = null
    private lateinit var tabHelper: TabHeaderHelper
    private val compositeDisposable = CompositeDisposable()

    // The "more" card of each like kind: its like category and the cursor of its next page.
    private val morePages = mutableMapOf<LoadMoreDummyData, Pair<String, Long>>()
    /**
     * Keys from the first likes answer, passed with every later "more" request.
     */
    private var likeKeySet = mutableSetOf<String>()
    /**
     * The last sketchbook offset requested, so repeated load-more calls for the same offset send
     * one request. It is reset on every tab load.
     */
    private var sketchbookOffset: Int? = null

    override fun getName() = TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentListFavoriteBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun getRecycler(): RecyclerView? = binding?.recycler

    override fun initRecycler(savedInstanceState: Bundle?) {
        adapter = ContentsAdapter(this)
        binding!!.recycler.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@FavoriteSubFragment.adapter
        }
    }

    override fun initTab(savedInstanceState: Bundle?) {
        val b = binding!!
        b.btnBack.setOnClickListener(goBack)
        b.btnSearch.setOnClickListener { goToSearch(it) }
        b.playAllViewText.setOnClickListener {
            // Play all starts at the first MediaContentData of mediaType 1 in list order and
            // passes all such items along.
            val videos = adapter.getDatas().filter { it is MediaContentData && it.mediaType == 1 }
            if (videos.isNotEmpty()) onData(videos[0], videos)
        }
        tabHelper = TabHeaderHelper(b.subCategoryLike, b.subCategoryRecent, b.subCategorySketchbook,
            callback = { view, _, _ -> load(view) })
        // The screen opens on the likes tab, and the callback loads whichever tab is tapped.
        tabHelper.forceSelect(b.subCategoryLike)
    }

    /** Loads the selected tab again, e.g. when the screen is shown again after a content was played. */
    fun refreshList() {
        // Only while active, and only for the tab currently selected.
        if (isActive) tabHelper.getSelectedView()?.let { load(it) }
    }

    private fun load(tab: View) {
        val b = binding ?: return
        // Resetting every piece of per-tab state here keeps "more" cards, offsets and requests
        // from one tab out of the next.
        compositeDisposable.clear()
        morePages.clear()
        sketchbookOffset = null
        adapter.setData(null)
        adapter.notifyDataSetChanged()
        adapter.isSketchbook(tab == b.subCategorySketchbook)
        b.playAllViewText.visibility = View.GONE
        loadRequested()
        // A late answer for a tab no longer selected is dropped.
        val onFail = { _: Long, e: Exception -> if (isSelected(tab)) fail(e) }
        when (tab) {
            b.subCategoryRecent -> FavoriteRequestHelper.reqRecentContent(compositeDisposable,
                { _, datas -> if (isSelected(tab)) show(datas) }, onFail)
            b.subCategorySketchbook -> {
                // Later sketchbook pages are appended to the list. An offset equal to the one
                // already requested is skipped.
                adapter.setLoadMore({ offset ->
                    if (offset != sketchbookOffset) {
                        sketchbookOffset = offset
                        FavoriteRequestHelper.reqSketchbookContent(compositeDisposable, { _, datas, next ->
                            if (isSelected(tab)) show(datas, next, append = true)
                        }, onFail, offset)
                    }
                }, LOAD_MORE_BOUND)
                // The first page replaces the list, and next gives the adapter the offset of the
                // following page.
                FavoriteRequestHelper.reqSketchbookContent(compositeDisposable,
                    { _, datas, next -> if (isSelected(tab)) show(datas, next) }, onFail)
            }
            else -> FavoriteRequestHelper.reqFavoriteInitial(compositeDisposable,
                { _, characters, themes, videos, audios, plays, keys ->
                    if (isSelected(tab)) showLikes(characters, themes, videos, audios, plays, keys)
                }, onFail)
        }
    }

    private fun isSelected(tab: View) = isActive && tabHelper.getSelectedView() == tab

    private fun showLikes(
        characters: Triple<List<ServiceData>, Int, Long>,
        themes: Triple<List<ThemeData>, Int, Long>,
        videos: Triple<List<MediaContentData>, Int, Long>,
        audios: Triple<List<MediaContentData>, Int, Long>,
        plays: Triple<List<MediaContentData>, Int, Long>,
        keys: MutableSet<String>
    ) {
        likeKeySet = keys
        val list = mutableListOf<ContentListable>()
        // The kinds keep this fixed order, and each is followed by a "more" card only when its
        // cursor is above 0. For example, five characters with cursor 1700 add five items and then
        // a card mapped to ("character", 1700).
        listOf("character" to characters, "theme" to themes, "videoContents" to videos, "audioContents" to audios,
            "playContents" to plays).forEach { (categoryId, info) ->
            list.addAll(info.first)
            if (info.third > 0) list.add(LoadMoreDummyData().also { morePages[it] = categoryId to info.third })
        }
        show(list)
    }

    private fun show(datas: List<ContentListable>, nextOffset: Int? = null, append: Boolean = false) {
        // Without append the list is replaced. With append, new items follow the old ones.
        if (!append) adapter.setData(null)
        adapter.addData(datas, nextOffset)
        adapter.notifyDataSetChanged()
        showLoading(false)
        showFail(false)
        showEmpty(adapter.isEmpty())
        // Play all is shown only while the adapter holds any video.
        binding?.playAllViewText?.visibility = if (adapter.getVideoDataCount() > 0) View.VISIBLE else View.GONE
        // Like states are fetched only for the batch just added.
        if (datas.isNotEmpty()) LikeManager.likes(datas, onLikes, compositeDisposable)
    }

    private fun fail(e: Exception) {
        showLoading(false)
        showFail(true)
        if (e is GWNaverRequest.TimeMissMatchException) {
            activity?.let { UIUtil.timeMissMatchPopup(it).show() }
        }
    }

    /** A "more" card loads the next page of its like kind in its place. */
    override fun onData(data: ContentListable, list: List<ContentListable>?, totalVideoCount: Int?): Boolean {
        if (data !is LoadMoreDummyData) return super.onData(data, list, totalVideoCount)
        // The card's entry is taken out before the request, so a second tap while it is pending
        // returns false. A failure puts the entry back so the card can be tapped again.
        val (categoryId, timestamp) = morePages.remove(data) ?: return false
        FavoriteRequestHelper.reqFavoriteMore(categoryId, timestamp, likeKeySet, compositeDisposable, { _, result, next ->
            adapter.removeData(data)?.let { index ->
                val more = if (next > 0) listOf(LoadMoreDummyData().also { morePages[it] = categoryId to next }) else emptyList()
                adapter.addData(index, result + more)
                adapter.notifyDataSetChanged()
            }
        }, { _, _ -> morePages[data] = categoryId to timestamp })
        return true
    }

    /**
     * Any dirty flag reloads the selected tab.
     */
    override fun clearDirty(loginDirty: Boolean, lockCharacterDirty: Boolean, ageSettingDirty: Boolean) = refreshList()

    override fun onDestroyView() {
        // Requests are cancelled before the tab helper and binding go away, so no callback touches
        // a released view.
        compositeDisposable.clear()
        tabHelper.destroy()
        super.onDestroyView()
        binding = null
    }

    companion object {
        const val TAG = "FAVORITE"
        private const val LOAD_MORE_BOUND = 15

        fun newInstance() = FavoriteSubFragment()
    }
}
