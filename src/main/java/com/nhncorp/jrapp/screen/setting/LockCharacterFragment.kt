/*
 * Shows a character lock settings screen: a five-column grid with the characters of the selected
 * tab (the currently locked ones, or one service category), loaded page by page through
 * LockCharacterRequestHelper. Tapping a character toggles its lock in RestrictionManager. Choosing
 * a tab clears the adapter and starts that tab's first request, and the adapter's load-more
 * callback asks for later pages. lastDisposable marks the request in flight: onData and onFail
 * reset it, and loadMore does nothing while it is set, so at most one page request runs at a time.
 * Scrolling slides the header views upward, and any lock change sets dirty so that onPause records
 * the change time.
 */
package com.nhncorp.jrapp.screen.setting

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import air.com.nhncorp.jrapp.R

import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.common.MessageDialog
import com.nhncorp.jrapp.common.TabHeaderHelper
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.ServiceData
import com.nhncorp.jrapp.data.limitation.RestrictionManager
import com.nhncorp.jrapp.data.request.GWNaverRequest
import com.nhncorp.jrapp.data.request.JrNaverRequest
import com.nhncorp.jrapp.data.request.LockCharacterRequestHelper
import com.nhncorp.jrapp.report.ReportCode
import com.nhncorp.jrapp.report.ScreenCode
import com.nhncorp.jrapp.screen.AbsJrFragment

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 캐릭터 잠금 설정 화면.
 * 탭별로 캐릭터 목록을 불러와 선택한 캐릭터를 잠그거나 해제한다.
 */
class LockCharacterFragment : AbsJrFragment() {

  /** 최대 잠금 캐릭터 수 */
  companion object {
    /**
     * onSelect adds a lock only while RestrictionManager.count() is below this value, so with 199
     * locks one more is allowed, and with 200 a dialog showing the limit appears instead.
     */
    private const val MAX_CHARACTER_LOCK = 200
  }

  /**
   * Created in initTab; the item decoration, onData, onFail and loadMore all read getSelectedView
   * from it to tell which tab is showing.
   */
  private lateinit var tabHelper: TabHeaderHelper
  private lateinit var adapter: LockCharacterAdapter

  /** 이탈 시 타이머 갱신 위함*/
  private var dirty: Boolean = false

  override fun getName(): String {
    return "LOCK_CHAR"
  }

  override fun getButtons(): List<View> {
    @Suppress("UNCHECKED_CAST")
    return listOf(view?.findViewById<View>(R.id.iv_back)) as List<View>
  }

  override fun setupTouchZones(savedInstanceState: Bundle?) {
    super.setupTouchZones(savedInstanceState)
    val backButton: ImageView = view!!.findViewById(R.id.iv_back)
    // The back button runs onBackClick, which finishes the activity and then reports the back tap.
    backButton.setOnClickListener(::onBackClick)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_lock_character, container, false)
  }

  /**
   * clear() disposes every tab and page request but leaves the container usable, so requests added
   * by a later view can still be tracked.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    // 등록된 탭 요청을 정리합니다.
    compositeDisposable.clear()
  }


  /**
   * Writes the lock-change time only if a lock changed since the last pause, and resets dirty so
   * that later pauses without changes do not overwrite it.
   */
  override fun onPause() {
    super.onPause()
    if (dirty) {
      dirty = false
      JrNaverPref.setLockChangedTime(System.currentTimeMillis())
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    ScreenCode.LOCK_CHARACTER.sendScreenCode()
    // initRecycler must run before initTab, because the tab handler clears and refills the adapter
    // that initRecycler creates.
    initRecycler()
    initTab()
    adapter.clear()
  }

  private fun onBackClick(view: View) {
    activity?.finish()
    ReportCode.send(ReportCode.CODE_SETTING_LOCK_BACK)
  }

  private fun initRecycler() {
    adapter = LockCharacterAdapter(this)
    // The adapter calls loadMore with the offset of the next page; loadMore ignores the call while
    // an earlier request is still pending.
    adapter.setLoadMoreListener(loadMore, 50)
    val layoutManager = GridLayoutManager(activity, 5, RecyclerView.VERTICAL, false)
    val itemDecorator = object : RecyclerView.ItemDecoration() {
      override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // getChildAdapterPosition gives -1 for a view that is not bound, and
        // getTargetScrollPosition gives -1 when there is no scroll target, so the max is negative
        // only when both are unknown.
        val position = Math.max(parent.getChildAdapterPosition(view), state.getTargetScrollPosition())

        // This relies on the tag written at the end of an earlier pass for the same view.
        if (position < 0) {
          // 위치를 알 수 없으면 마지막으로 저장한 여백을 그대로 사용
          outRect.set(view.getTag(R.id.tag_key_outrect) as Rect)
          return
        }

        // With 5 spans, positions 0 to 4 divide to 0 and count as the first row, while position 5
        // divides to 1.
        if (position / layoutManager.getSpanCount() == 0) {
          // top view in grid
          val lock_tab_top_offset = resources.getDimensionPixelSize(R.dimen.lock_character_lock_tab_top_offset)
          val default_top_offset = resources.getDimensionPixelSize(R.dimen.lock_character_default_top_offset)
          val focused = tabHelper.getSelectedView()

          // Only the locked tab gets lock_tab_top_offset above the first row; every other tab uses
          // the default offset.
          outRect.top = if (focused != this@LockCharacterFragment.view?.findViewById<View>(R.id.lock_tab_locked_view)) {
            default_top_offset
          } else {
            lock_tab_top_offset
          }
        }

        // Only the last adapter row gets the extra bottom offset.
        if (position == adapter.itemCount - 1) {
          outRect.bottom = resources.getDimensionPixelSize(R.dimen.lock_character_default_bottom_offset)
        }
        // The tag stores a copy, not outRect itself, which belongs to RecyclerView; a later pass
        // with an unknown position reuses this copy.
        view.setTag(R.id.tag_key_outrect, Rect(outRect))
      }
    }
    view!!.findViewById<RecyclerView>(R.id.recycler).addItemDecoration(itemDecorator)

    view!!.findViewById<RecyclerView>(R.id.recycler).setLayoutManager(layoutManager)
    view!!.findViewById<RecyclerView>(R.id.recycler).setAdapter(adapter)
    // The listener plays the fling sound and returns false, so RecyclerView still performs the
    // fling itself.
    view!!.findViewById<RecyclerView>(R.id.recycler).setOnFlingListener(LockCharacterFlingListener())
    // Both scroll-state changes and every scroll step recompute the header translation from the
    // current scroll offset.
    view!!.findViewById<RecyclerView>(R.id.recycler).addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        onScrollChanged(recyclerView)
      }

      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        onScrollChanged(recyclerView)
      }
    })

    // 아이템 값 변화 애니메이션 필요없는 케이스
    view!!.findViewById<RecyclerView>(R.id.recycler).setItemAnimator(null)
    view!!.findViewById<RecyclerView>(R.id.recycler).setOverScrollMode(View.OVER_SCROLL_NEVER)
  }

  /**
   * Holds every tab and page request so that onDestroyView can cancel them together.
   */
  private val compositeDisposable: CompositeDisposable = CompositeDisposable()

  /**
   * Receives one page: the items, the total count for the tab, and the offset of the following
   * page. Results that arrive after the fragment is inactive are dropped.
   */
  private val onData: (List<ContentListable>, Int, Int?) -> Unit = onData@{ datas, totalCount, nextOffset ->
    if (!isActive) return@onData
    view?.findViewById<TextView>(R.id.no_adult_character_tv)?.let { it.text = "" }
    // The empty message appears only when the locked tab reports a total count of 0; in every
    // other case it is hidden.
    view?.findViewById<TextView>(R.id.no_adult_character_tv)?.let { it.visibility = (if (totalCount == 0 && tabHelper.getSelectedView() == view?.findViewById<View>(R.id.lock_tab_locked_view)) View.VISIBLE else View.INVISIBLE )}
    // An empty page adds nothing, but it still clears lastDisposable so that a later loadMore may
    // request again.
    if (datas.isEmpty()) {
      lastDisposable = null
      // currenttab에서는 카운트 텍스트 소거.
      if (tabHelper.getSelectedView() == view?.findViewById<View>(R.id.lock_tab_locked_view)) {
        view?.findViewById<TextView>(R.id.current_lock_character_count_tv)?.let { it.text = "" }
      }
      return@onData
    }
    // 받은 데이터를 어댑터 뒤에 추가 후 그리기.
    var oldcount = adapter.itemCount
    adapter.addItems(datas, nextOffset)
    adapter.notifyItemRangeInserted(oldcount, datas.size)

    // 락 캐릭터 카운트.
    view?.findViewById<TextView>(R.id.current_lock_character_count_tv)?.let { it.text = if (tabHelper.getSelectedView() != view?.findViewById<View>(R.id.lock_tab_locked_view))
      getString(R.string.lock_character_count, totalCount)
      else "" }
    // Cleared last, which lets the next loadMore call start the following page.
    lastDisposable = null
  }

  /**
   * On failure the in-flight marker is cleared first, so loading can be retried. A time-mismatch
   * error also shows a popup, and a failure message matching the tab appears in the same text view
   * used for the empty message.
   */
  private val onFail: (Exception) -> Unit = onFail@{ exception ->
    if (!isActive) return@onFail
    lastDisposable = null
    if (exception is GWNaverRequest.TimeMissMatchException) {
      activity?.let { context -> UIUtil.timeMissMatchPopup(context).show() }
    }
    val default = if (tabHelper.getSelectedView() == view?.findViewById<View>(R.id.lock_tab_locked_view)) getString(R.string.lock_character_fail_to_get_locked_characters)
    else getString(R.string.lock_character_fail_to_get_unlocked_characters)
    view?.findViewById<TextView>(R.id.no_adult_character_tv)?.visibility = View.VISIBLE
    view?.findViewById<TextView>(R.id.no_adult_character_tv)?.let { it.text = default }
  }

  /**
   * Non-null while a tab or page request is pending; onData and onFail set it back to null.
   */
  private var lastDisposable: Disposable? = null
  private val loadMore: (Int) -> Unit = loadMore@{ offset: Int ->
    if (!isActive) return@loadMore
    else if (lastDisposable != null) return@loadMore
    else {
      // Maps the selected tab view to its service category, falling back to ENGLISH for any other
      // view.
      val serviceType = when(tabHelper.getSelectedView()) {
        view?.findViewById<View>(R.id.lock_tab_tv_view) -> JrNaverRequest.ServiceCategoryType.TV
        view?.findViewById<View>(R.id.lock_tab_song_view) -> JrNaverRequest.ServiceCategoryType.CHILDSHONG
        view?.findViewById<View>(R.id.lock_tab_story_view) -> JrNaverRequest.ServiceCategoryType.FORKTAIL
        view?.findViewById<View>(R.id.lock_tab_kids_ent_view) -> JrNaverRequest.ServiceCategoryType.KIDSENTER
        else -> JrNaverRequest.ServiceCategoryType.ENGLISH
      }
      // The request is kept both as the in-flight marker and in compositeDisposable, so that a tab
      // switch or view destruction can cancel it.
      lastDisposable = LockCharacterRequestHelper.reqService(serviceType, offset, onData, onFail)
      lastDisposable?.let { compositeDisposable.add(it) }
    }
  }

  private fun initTab() {
    val tabList = arrayOf<View>(view!!.findViewById(R.id.lock_tab_locked_view), view!!.findViewById(R.id.lock_tab_tv_view), view!!.findViewById(R.id.lock_tab_song_view), view!!.findViewById(R.id.lock_tab_story_view), view!!.findViewById(R.id.lock_tab_kids_ent_view))
    // Runs on each tab selection. It cancels the pending request so the old tab's page cannot be
    // appended, empties the list, hides the message and starts the new tab's first request.
    val onSelect = { selected: View, _: View?, byClick: Boolean ->
      lastDisposable?.let {
        if (!it.isDisposed) it.dispose()
      }
      view!!.findViewById<TextView>(R.id.no_adult_character_tv).visibility = View.INVISIBLE
      adapter.clear()
      adapter.notifyDataSetChanged()

      val observer = when(selected) {
        // The locked tab uses reqServiceInLocked; the category tabs call reqService without an
        // offset argument, using its default.
        view?.findViewById<View>(R.id.lock_tab_locked_view) -> LockCharacterRequestHelper.reqServiceInLocked(onData, onFail)
        view?.findViewById<View>(R.id.lock_tab_tv_view) -> LockCharacterRequestHelper.reqService(JrNaverRequest.ServiceCategoryType.TV, onSuccess = onData, onFail = onFail)
        view?.findViewById<View>(R.id.lock_tab_song_view) -> LockCharacterRequestHelper.reqService(JrNaverRequest.ServiceCategoryType.CHILDSHONG, onSuccess = onData, onFail = onFail)
        view?.findViewById<View>(R.id.lock_tab_story_view) -> LockCharacterRequestHelper.reqService(JrNaverRequest.ServiceCategoryType.FORKTAIL, onSuccess = onData, onFail = onFail)
        view?.findViewById<View>(R.id.lock_tab_kids_ent_view) -> LockCharacterRequestHelper.reqService(JrNaverRequest.ServiceCategoryType.KIDSENTER, onSuccess = onData, onFail = onFail)
        else -> null
      }
      lastDisposable = observer
      observer?.let { compositeDisposable.add(it) }

      if (byClick) {
        val code = when(selected) {
          view?.findViewById<View>(R.id.lock_tab_locked_view) -> ReportCode.CODE_SETTING_LOCK_TAB_CURRENT
          view?.findViewById<View>(R.id.lock_tab_tv_view) -> ReportCode.CODE_SETTING_LOCK_TAB_TV
          view?.findViewById<View>(R.id.lock_tab_song_view) -> ReportCode.CODE_SETTING_LOCK_TAB_SONG
          view?.findViewById<View>(R.id.lock_tab_story_view) -> ReportCode.CODE_SETTING_LOCK_TAB_STORY
          view?.findViewById<View>(R.id.lock_tab_kids_ent_view) -> ReportCode.CODE_SETTING_LOCK_TAB_PLAY
          else -> null
        }
        if (code != null) ReportCode.send(code)
      }
    }
    tabHelper = TabHeaderHelper(tabList.asList(), onSelect)
    // The locked tab is the selection the screen starts with.
    tabHelper.forceSelect(view!!.findViewById<View>(R.id.lock_tab_locked_view))
  }

  /**
   * Moves the header views up as the list scrolls. Take lockTabHeight 300, adultTextOffset 100 and
   * animatedBanner 80: at offset 250 the top layout moves -250, the tab layout -150 and the search
   * layout -30. At offset 300 these become -300, -200 and -80, which are the fixed values used
   * once scrolling goes further, so the motion has no jump.
   */
  private fun onScrollChanged(recyclerView: RecyclerView) {
    val lockTabHeight = resources.getDimensionPixelSize(R.dimen.lock_character_bound)
    val adultTextOffset = resources.getDimensionPixelSize(R.dimen.lock_character_title_bound)
    val animatedBanner = resources.getDimensionPixelSize(R.dimen.lock_character_top_bound)
    // The cast holds because the manager set in initRecycler is a GridLayoutManager, which extends
    // LinearLayoutManager.
    val layoutManager = recyclerView.getLayoutManager() as LinearLayoutManager
    // Offset-driven movement applies only while the list is empty or its first item is visible.
    // After that, every header view is pinned in its fully raised position and the count is
    // hidden.
    if (adapter.itemCount == 0 || layoutManager.findFirstVisibleItemPosition() == 0) {
      // 스크롤 오프셋만큼 상단 영역을 위로 이동
      val offset = recyclerView.computeVerticalScrollOffset()
      if (offset <= lockTabHeight) {
        view!!.findViewById<LinearLayout>(R.id.top_layout).setTranslationY(-offset.toFloat())

        view!!.findViewById<TextView>(R.id.lock_character_description_tv).setTranslationY(-offset.toFloat())
        if (offset > adultTextOffset)
          view!!.findViewById<RelativeLayout>(R.id.tab_layout).setTranslationY(-((offset - adultTextOffset).toFloat()))
        else
          view!!.findViewById<RelativeLayout>(R.id.tab_layout).setTranslationY(0f)

        if (offset > lockTabHeight - animatedBanner)
          view!!.findViewById<RelativeLayout>(R.id.search_layout).setTranslationY(-((offset - (lockTabHeight - animatedBanner)).toFloat()))
        else
          view!!.findViewById<RelativeLayout>(R.id.search_layout).setTranslationY(0f)

      } else {
        view!!.findViewById<LinearLayout>(R.id.top_layout).setTranslationY(-lockTabHeight.toFloat())
        view!!.findViewById<TextView>(R.id.lock_character_description_tv).setTranslationY(-lockTabHeight.toFloat())
        view!!.findViewById<RelativeLayout>(R.id.tab_layout).setTranslationY(-((lockTabHeight - adultTextOffset).toFloat()))
        view!!.findViewById<RelativeLayout>(R.id.search_layout).setTranslationY(-(animatedBanner.toFloat()))
      }

      view!!.findViewById<TextView>(R.id.current_lock_character_count_tv).visibility = View.VISIBLE
      // Unlike the other views, the count text follows the full offset without the lockTabHeight
      // clamp.
      view!!.findViewById<TextView>(R.id.current_lock_character_count_tv).setTranslationY(-(offset.toFloat()))
    } else {
      // 상단 영역을 끝까지 올리고 카운트는 숨김
      view!!.findViewById<LinearLayout>(R.id.top_layout).setTranslationY(-lockTabHeight.toFloat())
      view!!.findViewById<TextView>(R.id.lock_character_description_tv).setTranslationY(-lockTabHeight.toFloat())
      view!!.findViewById<TextView>(R.id.current_lock_character_count_tv).setTranslationY(-lockTabHeight.toFloat())
      view!!.findViewById<RelativeLayout>(R.id.tab_layout).setTranslationY(-(lockTabHeight - adultTextOffset).toFloat())
      view!!.findViewById<RelativeLayout>(R.id.search_layout).setTranslationY(-(animatedBanner.toFloat()))
      view!!.findViewById<TextView>(R.id.current_lock_character_count_tv).visibility = View.INVISIBLE
    }
  }

  /**
   * Toggles the lock of a tapped character. The touch sound plays even for null data. dirty and
   * RESULT_OK are set before the toggle, even when the limit dialog then refuses the lock.
   */
  fun onSelect(data: ServiceData?) {
    SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
    if (data == null) return
    dirty = true
    activity?.setResult(Activity.RESULT_OK)
    // The index is read before any removal, so notifyItemRemoved and the report use the row's old
    // position.
    val position = adapter.indexOf(data)
    try {
      // A null serviceNo throws here; the finally block still sends the selection report before
      // the exception propagates.
      if (RestrictionManager.isLocked(data.serviceNo!!)) {
        // 잠금에서 삭제 로직
        RestrictionManager.remove(data.serviceNo!!)
        // On the locked tab an unlocked character leaves the list, and the empty message shows
        // once the adapter is empty. Other tabs keep the row and only redraw it to show its new
        // state.
        if (tabHelper.getSelectedView() == view?.findViewById<View>(R.id.lock_tab_locked_view)) {
          adapter.removeItem(data)
          adapter.notifyItemRemoved(position)
          view!!.findViewById<TextView>(R.id.no_adult_character_tv).text = ""
          view!!.findViewById<TextView>(R.id.no_adult_character_tv).visibility = (if( adapter.isEmpty()) View.VISIBLE else View.INVISIBLE )
        } else {
          adapter.notifyItemChanged(position)
        }
        // Posted so that the header translation is recomputed after the list has laid out without
        // the removed row.
        view!!.findViewById<RecyclerView>(R.id.recycler).post {
          onScrollChanged(view!!.findViewById(R.id.recycler))
        }
      } else {
        if (RestrictionManager.count() < MAX_CHARACTER_LOCK) {
          RestrictionManager.add(data.serviceNo!!)
          adapter.notifyItemChanged(position)
        } else {
          activity?.let { MessageDialog(it).apply {
            setMessage(getString(R.string.lock_character_limit, MAX_CHARACTER_LOCK))
            setPositiveButton(getString(R.string.confirm), LockCharacterEmptyAction)
          }.show()
          }
        }
      }
    } finally {
      // Runs on every path past the null check, whether the lock was added, removed or refused.
      ReportCode.send(ReportCode.CODE_SETTING_LOCK_SELECT, sid = data.serviceNo, key = position.toString())
    }
  }

}
