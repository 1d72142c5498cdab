/*
 * Runs a keyword search and shows the combined answer as five groups, one per type head, in a
 * horizontal list. A keyword comes from the arguments, the input field, the search key or the
 * speech recognizer. search records the keyword, asks the server and drops any answer that is not
 * for the latest keyword. showResult sorts the answer into groups, sets each head's count and
 * visibility, and hands the first non-empty head to typeTabHelper. showGroup fills the list with a
 * head's group and asks LikeManager for its likes.
 */
package com.nhncorp.jrapp.screen.search

import air.com.nhncorp.jrapp.BuildConfig
import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.binding.SearchFragmentBinding
import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.speech.clientapi.e
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.common.MessageDialog
import com.nhncorp.jrapp.common.TabHeaderHelper
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.contens_ui.ContentsAdapter
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.like.LikeManager
import com.nhncorp.jrapp.data.request.SearchRequest
import com.nhncorp.jrapp.data.resp.SearchCombineResp
import com.nhncorp.jrapp.networkConnected
import com.nhncorp.jrapp.report.ScreenCode
import com.nhncorp.jrapp.screen.AbsContentListFragment
import io.reactivex.disposables.CompositeDisposable
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

/**
 * Search by a typed keyword: one combined search, its results grouped by kind under the type heads
 * (videos, audios, play contents, characters, themes), each head showing its count. 말하기 searches by the
 * words the speech recognizer hears, the voice layer showing while it listens.
 */
class SearchFragment : AbsContentListFragment() {

    private var binding: SearchFragmentBinding? = null
    /**
     * The latest keyword sent to the server; answers for any other keyword are dropped, and
     * clearDirty searches it again.
     */
    private var keyword: String? = null
    private lateinit var typeTabHelper: TabHeaderHelper
    /**
     * Order matters: showResult fills this map in head order and zips its values with the count
     * views listed in the same order, so both orders must change together.
     */
    private val groups = linkedMapOf<View, List<ContentListable>>()
    private val compositeDisposable = CompositeDisposable()

    /**
     * Created on first use. The lambdas follow VoiceRecogHelper's parameter order: ready shows the
     * voice layer with cleared text; inactivity and errors hide it; volume levels drive the meter
     * against e.MAX_VOLUME; partial words show in the layer; and the final result runs search.
     */
    private val voiceRecogHelper by lazy {
        VoiceRecogHelper(e.c.JUNIVER,
            {
                binding?.layerVoiceSearchView?.run {
                    voiceSearchPartialyResultView.text = ""
                    root.visibility = View.VISIBLE
                    voiceSearchIntensityView.startRecog(0)
                }
            },
            ::hideVoiceLayer,
            { level -> binding?.layerVoiceSearchView?.voiceSearchIntensityView?.updateLevel(level.toFloat(), e.MAX_VOLUME.toFloat()) },
            { words -> binding?.layerVoiceSearchView?.voiceSearchPartialyResultView?.text = words },
            { result -> search(result) },
            ::hideVoiceLayer)
    }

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
        // Returns true only for the search action, so other editor actions keep their default
        // handling.
        b.inputKeywordView.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search(v.text.toString())
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        b.btnVoiceView.setOnClickListener { requestVoiceSearch() }
        b.guideToConversationView.setOnClickListener { getListener()?.goToConversation() }
        typeTabHelper = TabHeaderHelper(b.typeHeadContentView, b.typeHeadAudioView, b.typeHeadInteractivePlayView,
            b.typeHeadCharacterView, b.typeHeadThemeView, callback = { view, _, _ -> showGroup(view) })
        b.typeHeadViews.visibility = View.GONE
        b.emptyView.visibility = View.GONE
        b.frameAcView.visibility = View.GONE
        b.layerVoiceSearchView.root.visibility = View.GONE

        val initial = arguments?.getString(ARG_KEYWORD)
        // A keyword from newInstance searches at once; with none, the keyboard opens for typing.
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
        // Passes the current age limit from JrNaverPref, so a changed age setting only takes
        // effect with a new search, which clearDirty runs.
        SearchRequest.searchCombine(keyword, 0, ageLimit = JrNaverPref.getAgeLimitValue(), deferred = answer)
        // Only the answer to the latest keyword is shown.
        answer.promise successUi {
            // If "cat" is sent and then "dog", a late answer for "cat" finds keyword "dog" and is
            // dropped; any answer is also dropped once isActive is false.
            if (isActive && this.keyword == keyword) showResult(it)
        } failUi {
            // A failed request is shown as an empty answer, so the empty view appears instead of
            // results from an earlier keyword.
            if (isActive && this.keyword == keyword) showResult(SearchCombineResp())
        }
    }

    fun hideKeyboard() = UIUtil.hideKeyboard(activity, binding?.inputKeywordView)

    private fun requestVoiceSearch() {
        if (!networkConnected) {
            activity?.let { UIUtil.networkFailPopup(it).show() }
            return
        }
        hideKeyboard()
        // Without the microphone permission this asks for it through the fragment, so the answer
        // comes back to onRequestPermissionsResult with REQUEST_CODE_MIC_PERMISSION.
        voiceRecogHelper.start(this, REQUEST_CODE_MIC_PERMISSION)
    }

    private fun hideVoiceLayer() {
        binding?.layerVoiceSearchView?.run { voiceSearchIntensityView.stop(); root.visibility = View.GONE }
    }

    /** With the microphone permission the voice search starts; refused, the conversation's message leads to the settings. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_MIC_PERMISSION && voiceRecogHelper.hasPermission()) return requestVoiceSearch()
        val activity = activity ?: return
        // While Android would still show a rationale, the refusal is not final and no dialog
        // appears; the settings dialog appears only once the refusal is final, such as after
        // never-ask-again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) return
        MessageDialog(activity).run {
            setMessage(getString(R.string.conversation_search_mic_permission))
            setPositiveButton(getString(R.string.settings)) {
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${BuildConfig.APPLICATION_ID}")))
            }
            show()
        }
    }

    private fun showResult(resp: SearchCombineResp) {
        val b = binding ?: return
        val contents = resp.contents.orEmpty()
        groups.clear()
        // Contents are split by mediaType 1, 2 and 4; a content of any other type lands in no
        // group.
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
            // typeTabHelper's callback, set in initTab, is what passes a selected head on to
            // showGroup.
            typeTabHelper.forceSelect(first)
        }
    }

    private fun showGroup(head: View) {
        val group = groups[head].orEmpty()
        adapter.setData(group)
        adapter.notifyDataSetChanged()
        getRecycler()?.scrollToPosition(0)
        // Likes are requested only for a non-empty group; compositeDisposable is handed over and
        // cleared in onDestroyView.
        if (group.isNotEmpty()) LikeManager.likes(group, onLikes, compositeDisposable)
    }

    override fun clearDirty(loginDirty: Boolean, lockCharacterDirty: Boolean, ageSettingDirty: Boolean) {
        // Any dirty change, such as a new age setting, repeats the last search; before the first
        // search nothing happens.
        keyword?.let { search(it) }
    }

    override fun onDestroyView() {
        // The disposables, the recognizer and the tab helper are released while binding is still
        // set; binding is cleared last, so late callbacks find null.
        compositeDisposable.clear()
        voiceRecogHelper.release()
        typeTabHelper.destroy()
        super.onDestroyView()
        binding = null
    }

    companion object {
        const val TAG = "SEARCH"
        private const val ARG_KEYWORD = "arg_keyword"
        private const val REQUEST_CODE_MIC_PERMISSION = 1

        fun newInstance(keyword: String? = null) = SearchFragment().apply {
            arguments = Bundle().apply { putString(ARG_KEYWORD, keyword) }
        }
    }
}
