/*
 * Base fragment for screens that show a RecyclerView of content items. A tapped item goes through
 * onData to the listener: it runs the content, opens a sub list, or, for AR content not yet on
 * disk, checks ARCore and starts a download. The fragment also switches the loading, fail and
 * empty overlays and plays a like animation in a view inflated into the activity's root view. It
 * pauses and resumes Glide, visible Junie views and overlay animations with the fragment
 * lifecycle, and stamps listDirtyMills on pause and resume so checkDirty can compare it with
 * change times kept in JrNaverPref. Subclasses supply the recycler and adapter in initRecycler,
 * which onViewCreated calls first, and react to changes in clearDirty.
 */
package com.nhncorp.jrapp.screen

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.OverScroller
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.res.ResourceIds

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.facebook.rebound.SpringSystem
import com.google.ar.core.ArCoreApk
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.common.JunieView
import com.nhncorp.jrapp.common.MessageDialog
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.contens_ui.ContentsItemDecorator
import com.nhncorp.jrapp.contens_ui.ContentsAdapter
import com.nhncorp.jrapp.contens_ui.JunieViewHolder
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.SketchbookData
import com.nhncorp.jrapp.data.SubListData
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.screen.ar.ARDownloadManager
import com.orhanobut.logger.Logger

abstract class AbsContentListFragment : BaseScreenFragment() {

    companion object {
        /**
         * Request codes for results that reach onActivityResult; of these, only
         * REQUEST_CODE_LOGIN_LIKE is acted on in this class.
         */
        const val REQUEST_CODE_LOGIN_LIKE = 14
        const val REQUEST_CODE_SKETCHBOOK = 15

        const val REQUEST_CODE_DDADORI = 13

    }

    // AR 감상 분기 및 컨텐츠 다운로드
    open fun onData(
        data: ContentListable,
        list: List<ContentListable>? = null,
        totalVideoCount: Int? = null
    ): Boolean {
        // Returning here skips the apply block too, so updateRecommendList keeps its previous
        // value while busy.
        if (isBusy())
            return false

        return when (data) {
            is SketchbookData -> {
                getListener()!!.runContent(data, list, totalVideoCount)
            }
            is MediaContentData -> {
                // An AR item that still needs downloading returns true without running the
                // content; otherwise it falls through to the normal run.
                if (downloadARContents(data)) {
                    true
                } else {
                    getListener()!!.runContent(data, list, totalVideoCount)
                }
            }
            is SubListData -> {
                getListener()!!.goToListSub(data)
            }
            else -> {
                false
            }
        }.apply {
            // Records whether the last handled item was accepted: the listener's result, true for
            // a started AR check, false for any other type.
            updateRecommendList = this
        }
    }


    /**
     * True only when an activity is attached, the item is AR content, ARDownloadManager has no
     * files for its contentsNo, and UIUtil.isBellowMarshmallow() is false. It returns true before
     * ARCore has answered, so an unsupported device still counts as handled and sees the dialog
     * instead.
     */
    private fun downloadARContents(data: MediaContentData): Boolean {
        activity?.let {
            if (data.isARContent &&
                !ARDownloadManager.existARContents(data.contentsNo) &&
                !UIUtil.isBellowMarshmallow()
            ) {

                availableARCore(it, data)
                return true
            }
        }
        return false
    }

    private fun availableARCore(activity: FragmentActivity, data: MediaContentData) {
        val arCoreApk = ArCoreApk.getInstance()
        val availability = arCoreApk.checkAvailability(activity)
        if (availability.isTransient) {
            // ARCore is still checking; ask again shortly
            Handler(Looper.getMainLooper()).postDelayed({
                // The delayed retry repeats every 200 ms until ARCore's answer is no longer
                // transient; the isAdded check ends the chain once the fragment is detached, so
                // the captured activity is not used afterwards.
                if (isAdded)
                    availableARCore(activity, data)
            }, 200)
            return
        }
        if (availability.isSupported) {
            // A download starts only when isDownloadContents reports false for this number, so
            // repeated taps do not start a second one.
            if (!ARDownloadManager.isDownloadContents(data.contentsNo)) {
                ARDownloadManager.startDownload(
                    activity,
                    data.contentsNo,
                    ARDownloadManager.downloadUrl(data.contentsNo)
                )
            }
        } else {
            val dialog = MessageDialog(activity)
            dialog.setMessage(getString(R.string.ar_not_supported))
            // The button has no action of its own; the dialog only informs.
            dialog.setPositiveButton(getString(R.string.confirm)) {

            }
            dialog.show()
        }
    }

    var updateRecommendList = false

    protected var scroller: OverScroller? = null

    /**
     * Set by addLikeAnimationView when the view is created and set back to null in onDestroyView.
     */
    var likeAnimationView: LottieAnimationView? = null

    /**
     * Shared by the touch rebound effects such as goToSearch; every spring and listener is
     * destroyed in onDestroyView.
     */
    protected val springSystem = SpringSystem.create()

    abstract fun getRecycler(): RecyclerView?

    protected lateinit var adapter: ContentsAdapter

    protected abstract fun initRecycler(savedInstanceState: Bundle?)

    protected abstract fun initTab(savedInstanceState: Bundle?)

    /**
     * Rebinds only the visible rows after a like change, with the change animation set to zero so
     * rows swap without a cross-fade; the zero duration stays on the item animator afterwards.
     * Example: first 3 and last 7 give notifyItemRangeChanged(3, 5).
     */
    protected var onLikes: () -> Unit = onLikes@{
        if (!isActive)
            return@onLikes

        getRecycler()?.let {
            val lm = it.layoutManager as LinearLayoutManager
            val first = lm.findFirstVisibleItemPosition()
            val last = lm.findLastVisibleItemPosition()
            (it.itemAnimator)?.run {
                setChangeDuration(0L)
            }
            adapter.notifyItemRangeChanged(first, last - first + 1)
        }
    }

    protected val goToSetting = { _: View ->
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
            getListener()!!.goToSetting()

    }

    protected val goToSearch = { view: View ->
            UIUtil.applyTouchRebound(springSystem, view)
            SoundEffectManager.playMenuSound(SoundEffectManager.SOUND_MENU_SEARCH)

            getListener()?.goToSearch()

    }

    /**
     * Popping is skipped once instance state is saved, because a fragment transaction after
     * onSaveInstanceState throws IllegalStateException.
     */
    protected val goBack = { _: View ->
            if (!getInStateSaved()) {
                fragmentManager?.popBackStack()
            }

    }

    /** A drawing in the list was touched: opens the drawings (list) at it; offset is the list's next page. */
    open fun onSketchbookClick(data: SketchbookData, list: List<ContentListable>?, offset: Int?) {
        getListener()?.runContent(data, list, offset)
    }

    protected open fun loadRequested() {
        // Fail and empty are hidden before loading is shown, so only the loading overlay is
        // visible while a load runs.
        showFail(false)
        showEmpty(false)
        showLoading(true)
    }

    /**
     * Centers the animation horizontally on the tapped item and puts its bottom at the item's
     * bottom plus a margin. Example: item x 100 and width 200 with an animation width of 120 give
     * x = 100 - 60 + 100 = 140. Progress is reset so each like plays from the first frame.
     */
    open fun playLikeAnimation(width: Int, height: Int, x: Float, y: Float) {
        likeAnimationView?.run {
            visibility = View.VISIBLE
            setX(x - (this.width / 2) + (width / 2))
            setY(y - this.height + height + this@AbsContentListFragment.resources.getDimensionPixelSize(R.dimen.like_animation_margin))
            progress = 0f
            playAnimation()
        }
    }

    /**
     * Hides the like view when the animation ends or is cancelled, so it never stays on screen; it
     * is attached in addLikeAnimationView and removed in onDestroyView.
     */
    private val animatorListenerAdapter = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            likeAnimationView?.visibility = View.INVISIBLE
        }

        override fun onAnimationCancel(animation: Animator?) {
            likeAnimationView?.visibility = View.INVISIBLE
        }
    }

    protected open fun showEmpty(show: Boolean) {
        view?.findViewById<ConstraintLayout>(ResourceIds.emptyView)?.visibility = if(show) View.VISIBLE else View.GONE
    }
    
    /**
     * The sub message is written only when the fail view exists, and the default empty string
     * clears an earlier message. Animations are resumed or paused rather than restarted, so they
     * go on from where they stopped.
     */
    protected open fun showFail(show: Boolean, subMessage:String = "") {
        view?.findViewById<ConstraintLayout>(ResourceIds.failView)?.let {
            it.visibility = if(show) View.VISIBLE else View.GONE
            view?.findViewById<TextView>(ResourceIds.failSubMessage)?.text = subMessage
        }
        view?.findViewById<LottieAnimationView>(ResourceIds.failAnimation)?.let {
            if(show) it.resumeAnimation() else it.pauseAnimation()
        }
    }

    protected open fun showLoading(show: Boolean) {
        // A like animation in progress is cancelled first so it does not play over the loading
        // overlay.
        cancelLikeAnimation()

        view?.findViewById<ConstraintLayout>(ResourceIds.loadingView)?.visibility = if(show) View.VISIBLE else View.GONE
        view?.findViewById<LottieAnimationView>(ResourceIds.loadingAnimation)?.let {
            if(show) it.resumeAnimation() else it.pauseAnimation()
        }
    }
    fun showSystemUI() {
        // Sticky immersive fullscreen: the status bar is hidden, content is laid out behind it,
        // and the layout stays stable when system bars appear.
        activity?.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    override fun pauseFragment() {
        // Stops flings, stops visible Junie views and pauses Glide while the screen is inactive,
        // then stamps the time against which checkDirty compares later preference changes.
        super.pauseFragment()
        cancelLikeAnimation()
        getRecycler()?.stopScroll()
        controlJunie(false)
        Glide.with(this).pauseRequests()
        listDirtyMills = System.currentTimeMillis()
    }

    /**
     * Zero until the first pause or resume; checkDirty ignores preference changes while it is
     * zero.
     */
    var listDirtyMills: Long = 0

    fun updateContentsList() {
        getRecycler()?.let {
            adapter.notifyDataSetChanged()
        }
    }

    override fun updateContents() = updateContentsList()

    override fun resumeFragment() {
        super.resumeFragment()
        // Glide resumes before the rebind so the images requested while binding are not held back.
        Glide.with(this).resumeRequests()
        getRecycler()?.let {
            adapter.notifyDataSetChanged()
        }

        controlJunie(true)

        // checkDirty must run before the new stamp; stamping first would make the list look newer
        // than any change made while it was away.
        checkDirty()
        listDirtyMills = System.currentTimeMillis()
    }

    /**
     * Walks the attached child views rather than adapter positions and reads each view's item from
     * its tag. Only MediaContentData rows get their download button redrawn with the current
     * progress. Any exception, such as a null recycler or a tag of another type failing the cast,
     * is logged and dropped.
     */
    fun updateProgress() {
        try {
            val recyclerView = getRecycler()
            val count = recyclerView!!.childCount
            if (count > 0) {
                var i = 0
                do {
                    val view = recyclerView.getChildAt(i++)
                    val dataContent = view.tag as ContentListable?

                    if (dataContent is MediaContentData) {
                        val pbView = view.findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.download_button)
                        val pbProgress = ARDownloadManager.getProgress(dataContent.contentsNo)
                        adapter.setDownloadViewImage(view, pbView, dataContent.contentsNo, pbProgress, false)
                    }
                } while (i < count)
            }
        } catch (e: Exception) {
            Logger.e(Log.getStackTraceString(e))
        }
    }

    open fun cancelLikeAnimation() {
        // Cancelling fires onAnimationCancel if the animation was running, which hides the view;
        // progress goes back to the first frame.
        likeAnimationView?.run {
            cancelAnimation()
            progress = 0f
        }
    }

    override fun onDestroyView() {
        // The recycler is found by resource id rather than getRecycler(). Listeners and the
        // adapter are detached before the adapter is cleared and destroyed, so the recycler no
        // longer calls into it.
        val recycler = view?.findViewById<RecyclerView>(ResourceIds.contentsRecycler)
        if (recycler != null) {
            recycler.clearOnScrollListeners()
            recycler.clearOnChildAttachStateChangeListeners()
            recycler.adapter = null
        }
        adapter.clear()
        adapter.destroy()

        springSystem?.allSprings?.let { allSpring ->
            allSpring.forEach { spring ->
                spring.destroy()
            }
        }
        springSystem?.removeAllListeners()
        super.onDestroyView()
        // Any failure from Glide during teardown is ignored so the rest of the cleanup still runs.
        try {
            Glide.with(this).onDestroy()
        } catch (e:Throwable){}

        likeAnimationView?.removeAnimatorListener(animatorListenerAdapter)
        likeAnimationView = null
    }

    override fun onPause() {
        super.onPause()
        cancelLikeAnimation()
    }

    override fun onResume() {
        super.onResume()
        // Runs the same dirty check as resumeFragment, so either resume path catches preference
        // changes.
        checkDirty()
        listDirtyMills = System.currentTimeMillis()
    }

    override fun onStart() {
        super.onStart()
        // Only an overlay that is visible gets its animation resumed, matching the state set by
        // showLoading and showFail; the !! assumes each visible overlay layout contains its
        // animation view.
        if(view?.findViewById<ConstraintLayout>(ResourceIds.loadingView)?.visibility ?: View.GONE == View.VISIBLE)
            view?.findViewById<LottieAnimationView>(ResourceIds.loadingAnimation)!!.resumeAnimation()

        if(view?.findViewById<ConstraintLayout>(ResourceIds.failView)?.visibility ?: View.GONE == View.VISIBLE)
            view?.findViewById<LottieAnimationView>(ResourceIds.failAnimation)!!.resumeAnimation()
    }

    override fun onStop() {
        super.onStop()
        // The mirror of onStart: pauses the animations of visible overlays while the fragment is
        // stopped.
        if(view?.findViewById<ConstraintLayout>(ResourceIds.loadingView)?.visibility ?: View.GONE == View.VISIBLE)
            view?.findViewById<LottieAnimationView>(ResourceIds.loadingAnimation)!!.pauseAnimation()

        if(view?.findViewById<ConstraintLayout>(ResourceIds.failView)?.visibility ?: View.GONE == View.VISIBLE)
            view?.findViewById<LottieAnimationView>(ResourceIds.failAnimation)!!.pauseAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initRecycler goes first because it must set the lateinit adapter and the recycler that
        // the following steps use.
        initRecycler(savedInstanceState)

        initTab(savedInstanceState)

        addLikeAnimationView(view)
        getRecycler()?.addItemDecoration(getItemDecorator())

        getRecycler()?.setOnFlingListener(object : RecyclerView.OnFlingListener() { // fling sound.
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_FLING)
                // Returning false lets RecyclerView carry out its normal fling; the listener only
                // adds the sound.
                return false
            }

        })
    }

    private fun addLikeAnimationView(view: View?) {
        view?.let {
            val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Passing the root view as parent attaches the layout to the activity's root, so the
            // like animation floats above the whole fragment; inflate then returns that root,
            // which is searched for the animation view.
            val layout = inflater.inflate(
                R.layout.layout_like_animation,
                it.rootView as ViewGroup
            )

            layout?.apply {
                likeAnimationView = findViewById<LottieAnimationView>(ResourceIds.likeAnimation)
                likeAnimationView?.visibility = View.INVISIBLE
                likeAnimationView?.addAnimatorListener(animatorListenerAdapter)

                // keep the like animation over its item while the list scrolls
                getRecycler()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Only the horizontal movement dx is applied; dy does not move the
                        // animation.
                        likeAnimationView?.let { likeAnim ->
                            likeAnim.x = likeAnim.x - dx
                        }
                    }
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when(requestCode) {
            // Rebinds every row regardless of resultCode, so like states shown for the logged-in
            // user refresh.
            REQUEST_CODE_LOGIN_LIKE -> adapter.notifyDataSetChanged()
        }
    }

    /**
     * Item decorator.
     */
    open fun getItemDecorator(): ContentsItemDecorator {
        // Built with the application context.
        return ContentsItemDecorator(appContext)
    }

    fun checkDirty() {
        // A stored change time later than now is reset to 0, so it cannot stay newer than every
        // future listDirtyMills. Then each of the three times is compared with the list's stamp.
        // Example: list stamp 1000, loginDirtyMills 1500, the others 0 gives clearDirty(true,
        // false, false).
        JrNaverPref.let {
            if (it.loginDirtyMills > System.currentTimeMillis()) {
                it.loginDirtyMills = 0L
            }
            if (it.lockCharacterDirtyMills > System.currentTimeMillis()) {
                it.lockCharacterDirtyMills = 0L
            }
            if (it.agePresetChangedTime > System.currentTimeMillis()) {
                it.agePresetChangedTime = 0L
            }

            if(listDirtyMills > 0) {  // 처음 추가된 시간이 아니어야 함
                if (listDirtyMills < it.loginDirtyMills || listDirtyMills < it.lockCharacterDirtyMills || listDirtyMills < it.agePresetChangedTime) {
                    val loginDirty = listDirtyMills < it.loginDirtyMills
                    val lockCharacterDirty = listDirtyMills < it.lockCharacterDirtyMills
                    val ageSettingDirty = listDirtyMills < it.agePresetChangedTime
                    clearDirty(loginDirty, lockCharacterDirty, ageSettingDirty)
                }
            }
        }
    }

    /**
     * Receives which of the three changes happened after the list was last shown; subclasses
     * decide how to reload.
     */
    protected abstract fun clearDirty(loginDirty: Boolean, lockCharacterDirty: Boolean, ageSettingDirty: Boolean)

    /**
     * Junie 재생 및 해제.
     * @param resume if play start else stop.
     */
    protected fun controlJunie(resume: Boolean) {
        // Walks the visible adapter positions and starts or stops only holders that are
        // JunieViewHolder; afterwards the recycled view pool is emptied, so pooled holders are
        // discarded and new ones are created when they are needed.
        val recycler = getRecycler()
        if (recycler != null) {
            val lm: LinearLayoutManager = recycler.layoutManager as LinearLayoutManager
            val first = lm.findFirstVisibleItemPosition()
            val last = lm.findLastVisibleItemPosition()
            for (i in first..last) {
                val vh = recycler.findViewHolderForAdapterPosition(i)
                if (vh is JunieViewHolder) {
                    val junieView: JunieView = vh.junieView
                    if (resume)
                        junieView.startJunie()
                    else
                        junieView.stopJunie()
                }
            }

            // All recyclable view data is released.
            recycler.recycledViewPool.clear()
        }
    }

    /**
     * Clears the stored holder-position tag on each visible item view, then empties the recycled
     * view pool so no pooled holder keeps an old tag.
     */
    protected fun clearRecycler() {
        val recycler = getRecycler()
        if(recycler != null) {
            val lm: LinearLayoutManager = recycler.layoutManager as LinearLayoutManager
            val first = lm.findFirstVisibleItemPosition()
            val last = lm.findLastVisibleItemPosition()
            for (i in first..last) {
                val vh = recycler.findViewHolderForAdapterPosition(i)
                vh?.itemView?.setTag(R.id.tag_key_holder_position, null)
            }
            recycler.recycledViewPool.clear()

        }
    }
}
