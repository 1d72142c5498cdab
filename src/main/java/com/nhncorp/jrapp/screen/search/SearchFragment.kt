package com.nhncorp.jrapp.screen.search

import air.com.nhncorp.jrapp.binding.SearchFragmentBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.common.TabHeaderHelper
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.contens_ui.ContentsAdapter
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.like.LikeManager
import com.nhncorp.jrapp.data.request.SearchRequest
import com.nhncorp.jrapp.data.resp.SearchCombineResp
import com.nhncorp.jrapp.report.ScreenCode
import com.nhncorp.jrapp.screen.AbsContentListFragment
import io.reactivex.disposables.CompositeDisposable
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

/**
 * Search by a typed keyword: one combined search, its results grouped by kind under the type heads
 * (videos, audios, play contents, characters, themes), each head showing its count.
 */
class SearchFragment : AbsContentListFragment() {

    private var binding: SearchFragmentBinding? = null
    private var keyword: String? = null
    private lateinit var typeTabHelper: TabHeaderHelper
    private val groups = linkedMapOf<View, List<ContentListable>>()
    private val compositeDisposable = CompositeDisposable()

    override fun getName() = TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SearchFragmentBinding.inflate(inflater, container, false).also { binding = it }.getRoot()

    override fun getRecycler(): RecyclerView? = binding?.recycler

    override fun initRecycler(savedInstanceState: Bundle?) {
        adapter = ContentsAdapter(this)
        binding!!.recycler.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@SearchFragment.adapter
        }
    }

    override fun initTab(savedInstanceState: Bundle?) {
        val b = binding!!
        ScreenCode.SEARCH.sendScreenCode()
        b.btnBack.setOnClickListener {
            hideKeyboard()
            goBack(it)
        }
        b.clearKeywordView.setOnClickListener { b.inputKeywordView.setText("") }
        b.confirmKeywordView.setOnClickListener { search(b.inputKeywordView.text.toString()) }
        b.inputKeywordView.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search(v.text.toString())
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        b.guideToConversationView.setOnClickListener { getListener()?.goToConversation() }
        typeTabHelper = TabHeaderHelper(b.typeHeadContentView, b.typeHeadAudioView, b.typeHeadInteractivePlayView,
            b.typeHeadCharacterView, b.typeHeadThemeView, callback = { view, _, _ -> showGroup(view) })
        b.typeHeadViews.visibility = View.GONE
        b.emptyView.visibility = View.GONE
        b.frameAcView.visibility = View.GONE
        b.layerVoiceSearchView.root.visibility = View.GONE

        val initial = arguments?.getString(ARG_KEYWORD)
        if (initial.isNullOrBlank()) UIUtil.showKeyboard(activity, b.inputKeywordView) else search(initial)
    }

    /** Shows the keyword in the input and asks the server; a blank keyword is ignored. */
    fun search(keyword: String) {
        val b = binding ?: return
        if (keyword.isBlank()) return
        if (b.inputKeywordView.text.toString() != keyword) b.inputKeywordView.setText(keyword)
        hideKeyboard()
        this.keyword = keyword
        val answer = deferred<SearchCombineResp, Exception>()
        SearchRequest.searchCombine(keyword, 0, ageLimit = JrNaverPref.getAgeLimitValue(), deferred = answer)
        // Only the answer to the latest keyword is shown.
        answer.promise successUi {
            if (isActive && this.keyword == keyword) showResult(it)
        } failUi {
            if (isActive && this.keyword == keyword) showResult(SearchCombineResp())
        }
    }

    fun hideKeyboard() = UIUtil.hideKeyboard(activity, binding?.inputKeywordView)

    private fun showResult(resp: SearchCombineResp) {
        val b = binding ?: return
        val contents = resp.contents.orEmpty()
        groups.clear()
        groups[b.typeHeadContentView] = contents.filter { it.mediaType == 1 }
        groups[b.typeHeadAudioView] = contents.filter { it.mediaType == 2 }
        groups[b.typeHeadInteractivePlayView] = contents.filter { it.mediaType == 4 }
        groups[b.typeHeadCharacterView] = resp.characters.orEmpty()
        groups[b.typeHeadThemeView] = resp.themeList.orEmpty()
        listOf(b.typeHeadContentCountView, b.typeHeadAudioCountView, b.typeHeadPlayCountView, b.typeHeadCharacterCountView,
            b.typeHeadThemeCountView).zip(groups.values).forEach { (countView, group) -> countView.text = group.size.toString() }
        groups.forEach { (head, group) -> head.visibility = if (group.isEmpty()) View.GONE else View.VISIBLE }

        val first = groups.entries.firstOrNull { it.value.isNotEmpty() }?.key
        b.typeHeadViews.visibility = if (first == null) View.GONE else View.VISIBLE
        b.emptyView.visibility = if (first == null) View.VISIBLE else View.GONE
        if (first == null) {
            adapter.setData(null)
            adapter.notifyDataSetChanged()
        } else {
            typeTabHelper.forceSelect(first)
        }
    }

    private fun showGroup(head: View) {
        val group = groups[head].orEmpty()
        adapter.setData(group)
        adapter.notifyDataSetChanged()
        getRecycler()?.scrollToPosition(0)
        if (group.isNotEmpty()) LikeManager.likes(group, onLikes, compositeDisposable)
    }

    override fun clearDirty(loginDirty: Boolean, lockCharacterDirty: Boolean, ageSettingDirty: Boolean) {
        keyword?.let { search(it) }
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        typeTabHelper.destroy()
        super.onDestroyView()
        binding = null
    }

    companion object {
        const val TAG = "SEARCH"
        private const val ARG_KEYWORD = "arg_keyword"

        fun newInstance(keyword: String? = null) = SearchFragment().apply {
            arguments = Bundle().apply { putString(ARG_KEYWORD, keyword) }
        }
    }
}
