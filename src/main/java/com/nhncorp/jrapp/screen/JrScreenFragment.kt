/*
 * Base class for screen fragments that links each screen to its host activity through
 * FragmentCallback, which onAttach requires and onDetach drops. Lifecycle overrides keep flags for
 * pause, hidden and saved state, which subclasses read through protected getters, and they play
 * sounds through SoundEffectManager on resume and on removal. After the view is created,
 * setupTouchZones hooks one layout listener onto the subclass's buttons, and adjustTouchZones
 * keeps widening their touch zones until they are marked adjusted or the fragment stops being
 * active. Enter animations call onEnterTransitionEnd and onTransitionEnd when they finish, and
 * showToastView shows a shared toast view for three seconds from a coroutine.
 */
package com.nhncorp.jrapp.screen

import air.com.nhncorp.jrapp.R
import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.orhanobut.logger.Logger
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.SubListData
import com.nhncorp.jrapp.appContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class JrScreenFragment : Fragment() {
    /**
     * Set in onSaveInstanceState and cleared in onStart and onResume, so it is true only between a
     * state save and the next start or resume.
     */
    private var inStateSaved = false
    /**
     * Stays 0 until updateStandardLayoutHeight finds a positive standard_layout_height dimension
     * or a subclass calls setStandardLayoutHeight.
     */
    private var standardLayoutHeight = 0

    /**
     * The listener and the root view are kept so that adjustTouchZones can unregister this same
     * listener instance later.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var touchZoneRoot: View? = null

    /**
     * Only the latest toast job is kept, and showToastView cancels it before it starts another.
     */
    private var toastJob: Job? = null

    private var listener: FragmentCallback? = null

    private var activityPaused = false
    private var fragmentHidden = false

    private var shouldPlayBgm = true

    /**
     * Calls from a screen to its host, such as navigation and running content; listener is
     * non-null only between onAttach and onDetach.
     */
    interface FragmentCallback {
        fun onEnterTransitionEnd()

        fun onTimeout()

        fun updateContentsList()
        fun runContent(
            contentData: ContentListable,
            contentList: List<ContentListable>? = null,
            pairIdx: Int? = null,
        ): Boolean

        fun onDestroyFragment()

        fun goToSearch(keyword: String? = null)

        fun goToListSub(sublistData: SubListData): Boolean

        fun goToFavorite(reqLogin: Boolean = true): Boolean
        fun goToSetting(isSearch: Boolean = false): Boolean
        fun goToConversation()
    }

    protected fun getInStateSaved(): Boolean = inStateSaved

    protected fun getListener(): FragmentCallback? = listener

    protected fun getShouldPlayBgm(): Boolean = shouldPlayBgm

    fun updateStandardLayoutHeight() {
        val displayMetrics = DisplayMetrics()

        val appcompatActivity = requireActivity()
        // On R and later the real display metrics are read, and older versions use the deprecated
        // default display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            appcompatActivity.display?.getRealMetrics(displayMetrics)
        } else {
            @Suppress("DEPRECATION")
            appcompatActivity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        }

        // The dimension only acts as a switch: when it is positive, the height is 9/16 of the
        // longer screen side, so a 1080 x 1920 display gives 1920 * 9 / 16 = 1080.
        if (resources.getDimensionPixelSize(R.dimen.standard_layout_height) > 0) {
            val screenWidth: Int =
                if (displayMetrics.widthPixels > displayMetrics.heightPixels) displayMetrics.widthPixels else displayMetrics.heightPixels
            standardLayoutHeight = screenWidth * 9 / 16
        }
    }

    protected fun getStandardLayoutHeight(): Int = standardLayoutHeight

    /**
     * Has no effect when the fragment has no activity.
     */
    fun hideSystemUI() {
        activity?.window?.decorView?.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the nav bar and status bar
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
            )
    }

    /**
     * 터치 존 확대 대상 버튼에 레이아웃 리스너를 등록하고 터치 존을 조정
     */
    open fun setupTouchZones(savedInstanceState: Bundle?) {
        // The buttons are copied into a mutable list because adjustTouchZones clears it once
        // adjusting stops.
        val listOfButton = mutableListOf<View>()
        listOfButton.addAll(this.getButtons())
        // With no buttons no listener is registered, and the listener and root fields stay null.
        if (listOfButton.isEmpty()) {
            return
        }

        // One listener instance is shared by all buttons, and each global layout pass re-runs
        // adjustTouchZones on the same list.
        val touchZoneObserver = ViewTreeObserver.OnGlobalLayoutListener { adjustTouchZones(this, listOfButton) }.also {
            this.globalLayoutListener = it
            this.touchZoneRoot = activity?.window?.decorView
        }
        for (item in listOfButton) {
            item.viewTreeObserver.addOnGlobalLayoutListener(touchZoneObserver)
        }
        // The first adjustment runs right away, before any layout pass fires the listener.
        activity?.window?.decorView?.let {
            UIUtil.adjustButtonTouchZone(
                it,
                *listOfButton.toTypedArray(),
            )
        }
    }

    abstract fun getName(): String

    // back stack 과 fragment 를 찾는 이름
    val fragmentTag: String
        get() = getName()

    /**
     * override 필요함.
     * 해당 screen에서 터치 존 확대 대상이 되는 버튼을 리턴해야 함.
     */
    open fun getButtons(): List<View> {
        return emptyList()
    }

    /**
     * False when the fragment is detached from an activity, while it is being removed, when the
     * activity is finishing, or when there is no view.
     */
    val isActive: Boolean get() {
        val activityCached = getActivity() ?: return false
        // Restraining this code to host activity lifecycle
        return (!isRemoving && !activityCached.isFinishing && view != null)
    }

    protected fun getActivityPaused(): Boolean = activityPaused
    protected fun getFragmentHidden(): Boolean = fragmentHidden

    open fun handleBackPressed(): Boolean {
        return false
    }

    open fun onScreenClosed() { }

    /**
     * 트랜지션 종료되었으므로 필요 시 해당 fragment 초기화 수행
     * 이 함수를 따로 실행 시키면 안됨.
     */
    open fun onTransitionEnd() {
        // Only a root view of type TransitionFrameLayout has its child transforms reset; other
        // root views are left alone.
        val f = this.view

        if (f is TransitionFrameLayout) {
            f.resetChildTransform()
        }
    }

    protected open fun hideFragmentView() {
        view?.run {
            visibility = View.GONE
        }
    }

    protected open fun showFragmentView() {
        view?.run {
            visibility = View.VISIBLE
        }
    }

    protected fun setActivityPaused(value: Boolean) {
        activityPaused = value
    }

    protected fun setFragmentHidden(value: Boolean) {
        fragmentHidden = value
    }

    protected fun setInStateSaved(value: Boolean) {
        inStateSaved = value
    }

    protected fun setListener(value: FragmentCallback?) {
        listener = value
    }

    protected fun setShouldPlayBgm(value: Boolean) {
        shouldPlayBgm = value
    }

    fun setViewSize(
        width: Int,
        height: Int,
        v: ViewGroup,
    ) {
        // Reassigning the same params object through the setter makes the view request a new
        // layout, which changing the fields alone would not.
        v.layoutParams.width = width
        v.layoutParams.height = height
        v.layoutParams = v.layoutParams
    }

    protected fun setStandardLayoutHeight(value: Int) {
        standardLayoutHeight = value
    }

    fun showMessage(message: String) = showToastView(message)

    fun showToastView(toastMessage: String, dp: Float = 18f) {
        try {
            // Cancelling the previous job stops its pending hide step, so an older toast's timer
            // cannot hide the new message early.
            toastJob?.cancel()
        } catch (e: Exception) {
            Logger.e("job cancel exception")
        }

        val fragmentActivity = getActivity()
        if (fragmentActivity != null) {
            // animate using coroutines
            val rootSurface = fragmentActivity.findViewById<ViewGroup?>(R.id.jrToastView)
            val toastTextView = rootSurface?.findViewById<TextView>(R.id.toast_text_view)
            // With no text view the message is not set, but the toast view is still shown if it
            // was found.
            if (toastTextView != null) {
                toastTextView.text = toastMessage
            }
            // startToastView switches to Main for each view change, so only the three-second delay
            // runs on the IO dispatcher.
            toastJob = CoroutineScope(Dispatchers.IO).launch {
                rootSurface?.run {
                    startToastView(rootSurface, dp)
                }
            }
        }
    }

    private suspend fun startToastView(
        rootSurface: ViewGroup,
        dp: Float = 18f,
    ) {
        withContext(Dispatchers.Main) {
            try {
                // The cast throws if the toast view's params are not margin params; the catch logs
                // it and the view is not shown, but the hide step still runs after the delay.
                val layoutParams = rootSurface.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(
                    0,
                    0,
                    0,
                    UIUtil.dp2px(appContext, dp),
                )
                rootSurface.layoutParams = layoutParams
                rootSurface.visibility = View.VISIBLE
            } catch (e: Exception) {
                Logger.e("toast view visible exception")
            }
        }
        // 3초 뒤에 toast GONE 처리
        delay(3000)

        withContext(Dispatchers.Main) {
            try {
                rootSurface.visibility = View.GONE
            } catch (e: Exception) {
                Logger.e("toast view gone exception")
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is FragmentCallback) {
            context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateAnimator(
        transit: Int,
        enter: Boolean,
        nextAnim: Int,
    ): Animator? {
        // With an enter animator, onEnterTransitionEnd and onTransitionEnd wait for it to end; with no
        // animator (nextAnim 0) they run at once. Exit transitions go to the default handling
        // untouched.
        if (enter) {
            // done turns true only when an animator was loaded, and then the callbacks are left to
            // its end listener.
            var done = false
            val anim = if (nextAnim != 0) AnimatorInflater.loadAnimator(activity, nextAnim) else null
            anim?.let {
                if (enter) {
                    anim.addListener(
                        object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                getListener()?.onEnterTransitionEnd()
                                onTransitionEnd()
                            }
                        },
                    )
                }
                done = true
            }
            if (!done) {
                getListener()?.onEnterTransitionEnd()
                onTransitionEnd()
            }
            return anim
        }
        return super.onCreateAnimator(transit, enter, nextAnim)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The fragmentHidden flag makes repeat calls with the same state do nothing, so
        // hideFragmentView and showFragmentView each run once per change.
        if (hidden && !fragmentHidden) {
            hideFragmentView()
            fragmentHidden = true
        } else if (!hidden && fragmentHidden) {
            fragmentHidden = false
            showFragmentView()
        }
    }

    override fun onPause() {
        super.onPause()
        activityPaused = true
        // The close sound plays only when the fragment is being removed or its activity is
        // finishing, not on a plain pause.
        if (isRemoving || activity?.isFinishing == true) {
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_CLOSE)
        }
    }

    override fun onResume() {
        super.onResume()
        activityPaused = false
        inStateSaved = false
        // Subclasses can turn off this resume call through setShouldPlayBgm.
        if (shouldPlayBgm) {
            SoundEffectManager.resume(true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The flag is set before super runs, so it is already true while the state is being saved.
        inStateSaved = true
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        inStateSaved = false
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupTouchZones(savedInstanceState)
    }

    private fun adjustTouchZones(
        fragment: JrScreenFragment,
        listOfButton: MutableList<View>,
    ) {
        // 리스트 되었다면, 현재 계산된 여유 마진을 확인하자.
        val isAdjusted = listOfButton.all { (it.getTag(R.id.tag_key_touch_zone_adjusted) as Boolean?) != false }
        // An inactive fragment stops adjusting as an adjusted one does.
        if (fragment.isActive === false || isAdjusted) {
            // A button taken off the window no longer reaches the window's observer; the root view does.
            for (editableButton in listOfButton) {
                (touchZoneRoot ?: editableButton).viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
            }
            // Clearing the list means any later pass that still reaches this listener has no
            // buttons to adjust.
            listOfButton.clear()
        } else {
            // Otherwise the zones are recomputed against the decor view on each layout pass, until
            // every button's tag stops being false.
            fragment.activity?.window?.decorView?.let {
                UIUtil.adjustButtonTouchZone(
                    it,
                    *listOfButton.toTypedArray(),
                )
            }
        }
    }

    init {
        // Each construction of any screen overwrites the shared timestamp, so it holds the
        // creation time of the most recent screen.
        JrScreenFragment.setLastCreateMillis(System.currentTimeMillis())
        shouldPlayBgm = true
    }

    companion object {
        /**
         * Shared by all instances, and 0 only before any screen has been constructed.
         */
        private var lastCreateMillis: Long = 0

        fun getLastCreateMillis(): Long = lastCreateMillis

        fun setLastCreateMillis(value: Long) {
            lastCreateMillis = value
        }
    }
}
