/*
 * Runs a voice conversation screen in which a mic button starts speech recognition, the recognized
 * text is sent as a query, and each answer is added to a RecyclerView list and spoken aloud. One
 * mutable list, datas, backs the adapter, and new rows go through addItemAndScrollToPosition so
 * the adapter is notified and the list scrolls to the end. A Lottie view is driven by a
 * ValueAnimator that loops a slice of its progress for each state, idle, listen or speak. The
 * current animator is stored as a view tag, so later state changes, onStart, onStop and
 * onDestroyView can cancel, resume or pause it.
 */
package com.nhncorp.jrapp.screen.message

import android.Manifest
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import air.com.nhncorp.jrapp.BuildConfig
import air.com.nhncorp.jrapp.R
import com.nhncorp.jrapp.common.IntensityView
import com.nhncorp.jrapp.common.MessageDialog
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.request.SearchRequestHelper
import com.nhncorp.jrapp.data.resp.ConversationResp
import com.nhncorp.jrapp.etc.TtsPlayer
import com.nhncorp.jrapp.networkConnected
import com.nhncorp.jrapp.report.ReportCode
import com.nhncorp.jrapp.report.ScreenCode
import com.nhncorp.jrapp.screen.AbsJrFragment
import com.nhncorp.jrapp.screen.search.VoiceRecogHelper
import com.nhncorp.jrapp.SoundEffectManager
import io.reactivex.disposables.CompositeDisposable

class ConversationSearchFragment : AbsJrFragment() {

    companion object {
        const val TAG = "CONVERSATION"
        /**
         * Passed to voiceRecogHelper.start and checked in onRequestPermissionsResult; a result
         * with any other code takes the settings-dialog branch.
         */
        private const val REQUEST_CODE_MIC_PERMISSION = 1
    }

    /**
     * Mixed list of String prompts and ConversationResp answers. It belongs to the fragment rather
     * than the view, so it survives view recreation, which is why onViewCreated seeds it only when
     * empty.
     */
    internal val datas = mutableListOf<Any>()

    /**
     * Add new item, and scroll to the last position.
     */
    private fun addItemAndScrollToPosition(data: Any) {
        // The insert index is the new last index: with 2 items present, the add makes size 3 and
        // notifies position 2.
        datas.add(data)
        adapter.notifyItemInserted(datas.size - 1)
        // Posting defers the scroll until the RecyclerView has laid out the inserted row.
        view?.findViewById<RecyclerView>(R.id.recyclerConversation)!!.post {
            view?.findViewById<RecyclerView>(R.id.recyclerConversation)!!
                .smoothScrollToPosition(adapter.itemCount - 1)
        }
    }

    /**
     * Each state loops a slice of the Lottie progress range 0 to 1; LISTEN, for example, sweeps
     * 0.29 to 0.64 in 1900 ms and then repeats from 0.29.
     */
    private enum class AnimState(val fromPart: Float, val toPart: Float, val duration: Long) {
        IDLE(0.00F, 0.21F, 1200L),
        LISTEN(0.29F, 0.64F, 1900L),
        SPEAK(0.75F, 0.99F, 1200L),
    }

    /**
     * Lazily created on first use; onStop, onDestroyView and a mic tap release it.
     */
    private val ttsHelper by lazy {
        // back to idle when speaking is over
        TtsPlayer { applyAnim(AnimState.IDLE) }
    }

    /**
     * Holds the request subscriptions; onDestroyView clears them so a pending response is disposed
     * along with the view.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * A null or blank query is not sent. Recognition callbacks pass null here, and the UI is reset
     * to idle instead. A real query disables the mic until onData or onFail makes it clickable
     * again.
     */
    private fun reqConversation(query: String?) {
        if (!isActive) return
        if (query.isNullOrBlank()) {
            view?.findViewById<IntensityView>(R.id.stmtSearchVoice)?.failRecog(null)
            view?.findViewById<View>(R.id.stmtSearchText)?.animate()?.alpha(1f)?.start()
            applyAnim(AnimState.IDLE)
            return
        }
        view?.findViewById<IntensityView>(R.id.stmtSearchVoice)?.startSearch()
        view?.findViewById<IntensityView>(R.id.stmtSearchVoice)?.isClickable = false
        compositeDisposable.add(
            SearchRequestHelper.reqConversation(
                query,
                onData,
                onFail
            )
        )
    }

    /**
     * Adds the answer row, then restores the mic and the hint text before choosing the animation.
     */
    val onData: (ConversationResp) -> Unit = { data ->
        if (isActive) {
            if (data.nlg.isNullOrBlank()) {
                // 아직은 no-answer 인 응답을 처리하지 않음
            }
            addItemAndScrollToPosition(data)
            view?.findViewById<IntensityView>(R.id.stmtSearchVoice)?.finishSearch(null)
            view?.findViewById<IntensityView>(R.id.stmtSearchVoice)?.isClickable = true
            view?.findViewById<View>(R.id.stmtSearchText)?.animate()?.alpha(1f)?.start()
            // Any non-null nlg is spoken, even a blank one, and shows SPEAK; the TtsPlayer
            // callback then returns to IDLE. Only a null nlg goes straight to IDLE.
            data.nlg?.let {
                ttsHelper.reqTTS(it)
                applyAnim(AnimState.SPEAK)
            } ?: run {
                applyAnim(AnimState.IDLE)
            }
        }
    }

    /**
     * Same UI restore as onData, but no row is added and the animation always returns to IDLE.
     */
    val onFail = {
        if (isActive) {
            view?.findViewById<IntensityView>(R.id.stmtSearchVoice)?.failSearch(null)
            view?.findViewById<IntensityView>(R.id.stmtSearchVoice)?.isClickable = true
            view?.findViewById<View>(R.id.stmtSearchText)!!.animate()?.alpha(1f)?.start()
            applyAnim(AnimState.IDLE)
        }
    }

    /**
     * Does nothing once the fragment is inactive.
     */
    private fun applyAnim(animState: AnimState) {
        if (!isActive) return
        // The previous animator is cancelled first so that two animators never write progress to
        // the same view at once.
        val oldAnimator =
            view?.findViewById<LottieAnimationView>(R.id.viewLottieAnim)
                ?.getTag(R.id.tag_key_view_lottie_anim) as ValueAnimator?
        oldAnimator?.cancel()

        val animator = ValueAnimator.ofFloat(animState.fromPart, animState.toPart)
        animator.duration = animState.duration
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener {
            view?.findViewById<LottieAnimationView>(R.id.viewLottieAnim)
                ?.progress = animator.animatedValue as Float
        }
        animator.repeatCount = ValueAnimator.INFINITE
        animator.start()
        // Storing the new animator in the tag makes it the one that the next call, onStart, onStop
        // and onDestroyView act on.
        view?.findViewById<LottieAnimationView>(R.id.viewLottieAnim)
            ?.setTag(R.id.tag_key_view_lottie_anim, animator)

        // IDLE and SPEAK move the search bar back to its resting offset; LISTEN leaves it where it
        // is.
        if (animState == AnimState.IDLE || animState == AnimState.SPEAK) {
            view?.findViewById<LinearLayout>(R.id.searchBarHolder)?.animate()
                ?.translationY(0F)
                ?.start()
        }
    }

    /**
     * The third and seventh callbacks pass null, so reqConversation takes its blank branch and
     * resets to idle. The sixth sends the recognized text as the query.
     */
    private val voiceRecogHelper by lazy {
        VoiceRecogHelper(
            com.naver.speech.clientapi.e.c.JUNIVER,
            {
                // recognition is ready: hide the hint text and show the listening animation
                view?.findViewById<View>(R.id.stmtSearchText)?.animate()?.alpha(0f)?.start()
                applyAnim(AnimState.LISTEN)
            },
            { },
            { reqConversation(null) },
            { applyAnim(AnimState.IDLE) },
            { result -> reqConversation(result) },
            { reqConversation(null) }
        )
    }

    /**
     * With no network a popup is shown and nothing starts. When start returns false, no prompt row
     * is added. Otherwise a "listening" String row is appended, and onStop removes that row again
     * if recognition is cut short.
     */
    fun requestVoiceSearch() {
        if (!networkConnected) {
            activity?.let {
                val dialog = UIUtil.networkFailPopup(it)
                dialog.show()
            }
            return
        }
        if (!voiceRecogHelper.start(this, REQUEST_CODE_MIC_PERMISSION)) {
            return
        }
        val msg = getString(R.string.conversation_search_listen)
        addItemAndScrollToPosition(msg)
    }

    override fun getName() = TAG

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Sound effects stay paused while this view exists; onDestroyView resumes them.
        SoundEffectManager.pause(true)
        return inflater.inflate(R.layout.fragment_conversation_search, container, false)
    }

    /**
     * Cancelling the stored animator stops its update listener from touching the Lottie view after
     * the view is torn down.
     */
    override fun onDestroyView() {
        ttsHelper.release()
        voiceRecogHelper.release()
        SoundEffectManager.resume()
        (view?.findViewById<LottieAnimationView>(R.id.viewLottieAnim)?.getTag(
            R.id.tag_key_view_lottie_anim
        ) as ValueAnimator?)?.cancel()
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Once permission is granted, the search is retried. Otherwise, if the system would show a
        // rationale, the method returns silently; if not, a dialog offers this app's settings
        // page.
        if (requestCode == REQUEST_CODE_MIC_PERMISSION && voiceRecogHelper.hasPermission()) {
            requestVoiceSearch()
        } else {
            activity?.let {
                if (ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.RECORD_AUDIO)) return
                val dialog = MessageDialog(it)
                dialog.setMessage(getString(R.string.conversation_search_mic_permission))
                dialog.setPositiveButton(getString(R.string.settings)) { _, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        val intent =
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                data = Uri.parse("package:${BuildConfig.APPLICATION_ID}")
                            }
                        it.startActivity(intent)
                    }
                }
                dialog.show()
            }
        }
    }

    /**
     * Resumes the background animation and the state animator that onStop paused.
     */
    override fun onStart() {
        super.onStart()
        view?.findViewById<LottieAnimationView>(R.id.viewLottieBg)?.resumeAnimation()
        (view?.findViewById<LottieAnimationView>(R.id.viewLottieAnim)?.getTag(
            R.id.tag_key_view_lottie_anim
        ) as ValueAnimator?)?.resume()
    }

    override fun onStop() {
        super.onStop()
        // An interrupted recognition leaves the listening prompt as the last row. It is removed by
        // index, and the view is notified at that index.
        if (voiceRecogHelper.isRecognizing()) {
            voiceRecogHelper.stop()
            view?.findViewById<IntensityView>(R.id.stmtSearchVoice)?.stop()
            view?.findViewById<View>(R.id.stmtSearchText)?.alpha = 1f
            val lastIdx = datas.lastIndex
            datas.removeAt(lastIdx)
            adapter.notifyItemRemoved(lastIdx)
        }
        // This starts a fresh IDLE animator and stores it in the tag, so the pause below acts on
        // that new animator.
        applyAnim(AnimState.IDLE)
        ttsHelper.release()
        view?.findViewById<LottieAnimationView>(R.id.viewLottieBg)?.pauseAnimation()
        (view?.findViewById<LottieAnimationView>(R.id.viewLottieAnim)?.getTag(
            R.id.tag_key_view_lottie_anim
        ) as ValueAnimator?)?.pause()
    }

    /**
     * Sets up the list, seeds the intro answers, attaches the adapter and wires the mic and close
     * buttons, then starts in IDLE.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenCode.SEARCH_CONVERSATION.sendScreenCode()
        view.findViewById<RecyclerView>(R.id.recyclerConversation).layoutManager =
            LinearLayoutManager(
                activity,
                LinearLayoutManager.VERTICAL,
                false
            )
        // Two intro answers are seeded once, before the adapter is attached, so they show first.
        if (datas.isEmpty()) {
            datas.add(
                ConversationResp().apply {
                    nlg = getString(R.string.conversation_search_info_01)
                }
            )
            datas.add(
                ConversationResp().apply {
                    nlg = getString(R.string.conversation_search_info_02)
                }
            )
        }
        view.findViewById<RecyclerView>(R.id.recyclerConversation)
            .addItemDecoration(
                ConversationItemDecoration()
            )
        view.findViewById<RecyclerView>(R.id.recyclerConversation)
            .setAdapter(adapter)
        view.findViewById<IntensityView>(R.id.stmtSearchVoice)
            .setOnClickListener {
                if (!isActive) return@setOnClickListener
                // The mic button toggles: when idle, it stops any speech and starts a search;
                // while recognizing, it stops and returns to idle.
                if (!voiceRecogHelper.isRecognizing()) {
                    // TTS 를 닫음
                    ttsHelper.release()
                    // 새로 상태가 갱신된 때는 음성 시각화 뷰를 재설정
                    view.findViewById<IntensityView>(R.id.stmtSearchVoice)?.stop()
                    requestVoiceSearch()
                } else {
                    voiceRecogHelper.stop()
                    view.findViewById<IntensityView>(R.id.stmtSearchVoice)?.cancelRecog(null)
                    view.findViewById<View>(R.id.stmtSearchText)?.animate()?.alpha(1f)?.start()
                    applyAnim(AnimState.IDLE)
                }
                ReportCode.CODE_SEARCH_CONVERSATION_MIC.send()
            }
        view.findViewById<RecyclerView>(R.id.recyclerConversation)
            .itemAnimator?.setChangeDuration(0)
        view.findViewById<RecyclerView>(R.id.recyclerConversation).overScrollMode =
            View.OVER_SCROLL_NEVER
        applyAnim(AnimState.IDLE)
        view.findViewById<ImageView>(R.id.buttonSearchClose)
            .setOnClickListener {
                fragmentManager?.popBackStack()
                ReportCode.CODE_SEARCH_CONVERSATION_BACK.send()
            }
    }

    /**
     * Empty when the view is gone, because listOfNotNull drops the null lookup.
     */
    override fun getButtons(): List<View> {
        return listOfNotNull(view?.findViewById(R.id.buttonSearchClose))
    }

    // region conversation /adapter
    val adapter: RecyclerView.Adapter<ConversationViewHolder> =
        ConversationAdapter(
            this
        )

    /**
     * Common base type, so one adapter can hold both question and answer holders.
     */
    abstract class ConversationViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView)

    class QuestionViewHolder(itemView: View) : ConversationViewHolder(itemView) {
        val text: TextView? = itemView.findViewById(R.id.stmtQuestionText)
    }

    /**
     * The image lookup is non-null, so any layout bound to this holder must contain imageAnswer;
     * the other views may be absent.
     */
    class AnswerViewHolder(itemView: View) : ConversationViewHolder(itemView) {
        val text: TextView? = itemView.findViewById(R.id.stmtAnswerText)
        val image: ImageView = itemView.findViewById(R.id.imageAnswer)
        val imageCopyright: TextView? = itemView.findViewById(R.id.textAnswerImageCopyright)
        val goToSearch: View? = itemView.findViewById<ConstraintLayout>(R.id.layoutSeachLink)
    }

    // endregion
}
