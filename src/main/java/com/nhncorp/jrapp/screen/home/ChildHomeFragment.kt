/*
 * Supports the child home screen with small function objects that hide or slide views, handle
 * dialog and download-error callbacks, and act on the parent lock screen's answer about blocking
 * or unblocking content. Control enters through onLockResult, which sends a block answer to
 * BlockCountCheck. It passes an approved unblock to BlockContentsManager, with
 * UnblockContentAction as the callback. That action may end a running campaign, then refreshes the
 * fragment's content, list and selection. ItemSpacingDecoration separately sets horizontal gaps
 * between list items by adapter position.
 */
package com.nhncorp.jrapp.screen.home

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import air.com.nhncorp.jrapp.R
import com.nhncorp.jrapp.TimeLimitManager
import com.nhncorp.jrapp.common.MessageDialog
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.play.BlockContentsManager
import com.nhncorp.jrapp.play.CampaignManager
import com.nhncorp.jrapp.report.ReportCode
import com.nhncorp.jrapp.screen.LockScreenActivity
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

/**
 * Length in milliseconds of both slide-out animations, passed to ViewPropertyAnimator.setDuration.
 */
private const val ANIMATION_DURATION = 200L

/**
 * 뷰를 투명하게 숨기는 동작
 */
private class HideAlphaAction : (View) -> Unit {
    override operator fun invoke(view: View) {
        view.alpha = 0f
    }
}

/**
 * 왼쪽으로 옮기고 투명하게 숨기는 동작
 * @param distance
 */
private class HideLeftAction(val distance: Float) : (View) -> Unit {
    override operator fun invoke(view: View) {
        // A negative translation moves the view left by distance pixels.
        view.translationX = -distance
        view.alpha = 0f
    }
}

/**
 * 아래쪽으로 옮기고 투명하게 숨기는 동작
 * @param distance
 */
private class HideBelowAction(val distance: Float) : (View) -> Unit {
    override operator fun invoke(view: View) {
        view.translationY = distance
        view.alpha = 0f
    }
}

/**
 * 왼쪽으로 사라질 애니메이션
 * @param distance
 * @param interpolator
 */
private class SlideLeftFadeOut(val distance: Float, val interpolator: FastOutSlowInInterpolator) : (View) -> Unit {
    override operator fun invoke(view: View) {
        // Animates from the view's current translation and alpha, so a view that is already partly
        // moved still ends at -distance and alpha 0 after 200 ms.
        view.animate()
            .translationX(-distance)
            .alpha(0f)
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(interpolator)
            .start()
    }
}

/**
 * 오른쪽으로 사라질 애니메이션
 * @param distance
 * @param interpolator
 */
private class SlideRightFadeOut(val distance: Float, val interpolator: FastOutSlowInInterpolator) : (View) -> Unit {
    override operator fun invoke(view: View) {
        view.animate()
            .translationX(distance)
            .alpha(0f)
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(interpolator)
            .start()
    }
}

/**
 * 아무 동작도 하지 않는 함수
 */
private object ChildNoOpAction : () -> Unit {
    override operator fun invoke() {
    }
}

/**
 * 빈 함수
 */
private object ChildEmptyAction : () -> Unit {
    override operator fun invoke() {
    }
}

/**
 * 콘텐츠 차단을 해제하는 동작
 * @param data
 * @param fragment
 */
private class UnblockContentAction(
    val data: MediaContentData,
    val fragment: ChildHomeFragment
) : () -> Unit {
    override operator fun invoke() {
        // A campaign is reset and stopped only when the unblocked item differs from the current
        // content and the current content is a campaign.
        if (data != ChildHomeFragment.currContentData) {
            if (CampaignManager.isCampaign(ChildHomeFragment.currContentData)) {
                fragment.resetCampaignState()
                CampaignManager.stopCampaign()
            }
        }
        // The content is updated with the unblocked item, and "block" is passed as the source.
        fragment.updateContent(data, true, source = "block")
        fragment.reloadContents()
        fragment.clearSelection()

        // The unblock toast is skipped while limit mode is on and its time has run out.
        if (!(TimeLimitManager.isLimitMode() && TimeLimitManager.isTimeout())) {
            fragment.showToastView(fragment.getString(R.string.video_content_unblock_toast))
        }
    }
}

/**
 * 콘텐츠 차단 요청 결과를 처리하는 함수
 * @param fragment
 */
private class BlockCountCheck(val fragment: ChildHomeFragment) : (Boolean) -> Unit {
    override operator fun invoke(result: Boolean) {
        if (result) {
            // Even after an approved block, reaching the block count limit shows an error message
            // instead of entering state 14 and reporting the block.
            if (BlockContentsManager.isMaxCountReached) {
                val message = fragment.getString(R.string.error_blocked_contents_count_limited)
                fragment.showMessage(message)
            } else {
                fragment.setState(14)
                ReportCode.report(ReportCode.CODE_VIDEOPLAYER_BLOCK_CONTENT)
            }
        }
    }
}

/** The parent lock's answer ([ok]) to the player's block (mode 2) or to the unblock of [item] (mode 3). */
internal fun ChildHomeFragment.onLockResult(mode: Int, ok: Boolean, item: MediaContentData?) {
    // A false answer in block mode passes through BlockCountCheck and does nothing; an unblock
    // goes ahead only if it is approved and has an item, and other modes are ignored.
    if (mode == LockScreenActivity.MODE_LOCK_BLOCK_CONTENTS) BlockCountCheck(this)(ok)
    else if (mode == LockScreenActivity.MODE_LOCK_UNBLOCK_CONTENTS && ok && item != null)
        BlockContentsManager.unblockContent(item.contentsNo, UnblockContentAction(item, this))
}

/**
 * 다운로드 에러시 에러 메시지를 표시하는 함수
 * @param fragment
 */
private class DownloadErrorHandler(val fragment: ChildHomeFragment) : (Exception) -> Unit {
    /**
     * The exception itself is not used; the message shows the fragment's own error code.
     */
    override operator fun invoke(it: Exception) {
        fragment.showErrorMessage(
            fragment.getString(R.string.message_download_error),
            fragment.getErrorCode()
        )
    }
}

/**
 * 다이얼로그를 닫는 동작
 * @param dialog
 */
private class DismissAction(val dialog: MessageDialog) : () -> Unit {
    override operator fun invoke() {
        dialog.dismiss()
    }
}

/**
 * 아이템 중간에 여백을 주기 위한 클래스
 */
class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) =
            with(outRect) {
                val position = parent.getChildAdapterPosition(view)
                // With no adapter, itemCount - 1 is -2, so no position counts as last and no right
                // gap is added.
                val itemCount = parent.adapter?.itemCount ?: -1
                // With 5 items, position 0 gets 25dp on the left, positions 1 to 3 get 11dp, and
                // position 4 gets 11dp on the left and 25dp on the right; a single item gets only
                // the 25dp left gap.
                if (position == 0) {
                    left = UIUtil.dp2px(25f).toInt()
                } else if (position != itemCount - 1) {
                    left = UIUtil.dp2px(11f).toInt()
                } else {
                    left = UIUtil.dp2px(11f).toInt()
                    right = UIUtil.dp2px(25f).toInt()
                }
            }
}
