/*
 * Keeps an in-memory set of blocked content numbers in step with the server and answers whether an
 * item or a list is blocked. Block, unblock, unblock-all and list-load requests share one path:
 * the service call runs on the io scheduler, a mapper turns the Retrofit Response into a BlockResp
 * or throws, and a success or error handler on the main thread updates the shared set and the
 * isMaxCountReached flag before calling the caller's callback. Every subscription goes into one
 * CompositeDisposable, which clear() cancels. Until initBlockedContentsList has loaded the list,
 * the set is empty and every check reports not blocked.
 */
package com.nhncorp.jrapp.play

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nhn.android.login.NLoginManager
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.request.ContentAlreadyBlockedException
import com.nhncorp.jrapp.data.request.GWNaverRequest
import com.nhncorp.jrapp.data.request.MaximumBlockedContentsException
import com.nhncorp.jrapp.data.resp.BlockResp
import com.nhncorp.jrapp.data.resp.GWResp

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import com.orhanobut.logger.Logger

import java.util.LinkedHashSet

import org.json.JSONObject

import retrofit2.HttpException
import retrofit2.Response

/**
 * 콘텐츠 차단 목록과 정책을 관리하는 객체
 */
object BlockContentsManager {
    /**
     * Action of the local broadcast sent when the set is emptied in initBlockedContentsList and
     * again after the server list has been added, so receivers can query isBlockedContent again.
     */
    const val BROADCAST_REFRESH_BLOCKED_LIST = "juniver_refresh_blocked_list"

    /**
     * Holds trimmed content numbers only, so every lookup must trim first; duplicates are ignored
     * and insertion order is kept.
     */
    private val listBlockedContents: MutableSet<String> = LinkedHashSet()
    private val compositeDisposable = CompositeDisposable()

    /**
     * Set when a block attempt fails with MaximumBlockedContentsException; while true,
     * blockContent fails locally without a request. Any successful unblock, unblock-all or
     * initBlockedContentsList resets it.
     */
    var isMaxCountReached = false

    private fun onUnblockSuccess(
        contentNo: String,
        onSuccess: () -> (Unit),
        resp: BlockResp
    ) {
        // Removing one entry frees a slot, so the limit flag is dropped as well.
        listBlockedContents -= contentNo
        isMaxCountReached = false
        onSuccess()
    }

    private fun onUnblockError(
        onFail: ((Exception) -> (Unit))?,
        e: Throwable
    ) {
        onFail?.invoke(UIUtil.exception(e))
    }

    /**
     * Fails through onFail without a request when contentsNo is null (NullPointerException) or is
     * not in the local set (IllegalStateException). With no onFail, those failures are silent.
     * Otherwise the callbacks run on the main thread when the server answers.
     */
    fun unblockContent(
        contentsNo: String?,
        onSuccess: () -> (Unit),
        onFail: ((Exception) -> (Unit))? = null
    ) {
        if (contentsNo == null) {
            onFail?.invoke(NullPointerException())
            return
        }
        // Trimmed to match the stored keys, so " 123 " and "123" are the same entry.
        val normalizedNo = contentsNo.trim()

        if (!isBlockedContent(contentsNo)) {
            onFail?.invoke(IllegalStateException("Non-blocked content"))
            return
        }

        JrServiceFactory.jrService.unblockContent(normalizedNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .flatMap(BlockContentsManager.UnblockContentMapper())
            .subscribe({
                // The trimmed number is removed, the same key onBlockSuccess and onBlockListLoaded
                // store.
                onUnblockSuccess(normalizedNo, onSuccess, it)
            }, {
                onUnblockError(onFail, it)
            }).let {
                compositeDisposable.add(it)
            }
    }

    /**
     * Adds the trimmed number only after the server accepts the block, so a failed request leaves
     * the set unchanged.
     */
    private fun onBlockSuccess(
        normalizedNo: String,
        onSuccess: () -> (Unit),
        resp: BlockResp
    ) {
        listBlockedContents += normalizedNo
        onSuccess()
    }

    private fun onBlockError(
        normalizedNo: String,
        onFail: ((Exception) -> (Unit))?,
        e: Throwable
    ) {
        // The local set and flag are updated to match the server's answer even though the caller
        // is still told the block failed. An already-blocked error means the server has the entry
        // and the local set did not, so it is added.
        when (e) {
            is ContentAlreadyBlockedException ->
                listBlockedContents += normalizedNo
            is MaximumBlockedContentsException ->
                isMaxCountReached = true
        }
        // The Throwable is passed through UIUtil.exception to give onFail an Exception.
        onFail?.invoke(UIUtil.exception(e))
    }

    /**
     * Checks run in order: null number, then the limit flag, then the local set. So a number that
     * is already blocked still gets the limit error while the flag is set.
     */
    fun blockContent(
        contentsNo: String?,
        onSuccess: () -> (Unit),
        onFail: ((Exception) -> (Unit))? = null
    ) {
        if (contentsNo == null) {
            onFail?.invoke(NullPointerException())
            return
        }
        if (isMaxCountReached) {
            onFail?.invoke(
                MaximumBlockedContentsException("reaches limit")
            )
            return
        }
        val normalizedNo = contentsNo.trim()

        if (isBlockedContent(contentsNo)) {
            onFail?.invoke(
                IllegalStateException("Already blocked contents")
            )
            return
        }

        JrServiceFactory.jrService.blockContent(normalizedNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .flatMap(BlockContentsManager.BlockContentMapper())
            .subscribe({
                onBlockSuccess(normalizedNo, onSuccess, it)
            }, {
                onBlockError(normalizedNo, onFail, it)
            }).let {
                compositeDisposable.add(it)
            }
    }

    /**
     * Clear all request
     */
    fun clear() {
        // Disposes pending requests, and their callbacks never run, so the set misses any block or
        // unblock still in flight. The CompositeDisposable can still take later subscriptions.
        compositeDisposable.clear()
    }

    /**
     * 목록에서 차단되지 않은 첫 번째 콘텐츠를 반환한다.
     */
     fun getFirstPlayableContent(list: List<MediaContentData>?): MediaContentData? {
        // Returns null for a null or empty list and also when every item is blocked. Example: [A
        // blocked, B, C] returns B. Campaign items and items without a number are never blocked,
        // so they can be returned.
        if (list.isNullOrEmpty()) {
            return null
        }

        return list.firstOrNull {
            !isBlockedContent(it)
        }
    }

    fun initBlockedContentsList() {
        // The set is emptied and the broadcast sent before any request, so receivers drop stale
        // blocks at once. When logged out, the method stops here and the set stays empty.
        listBlockedContents.clear()
        isMaxCountReached = false

        LocalBroadcastManager.getInstance(appContext).sendBroadcast(
            Intent(BROADCAST_REFRESH_BLOCKED_LIST)
        )

        if (!NLoginManager.isLoggedIn()) {
            return
        }

        JrServiceFactory.jrService.getBlockContents()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .flatMap(BlockContentsManager.BlockListMapper())
            .subscribe({
                onBlockListLoaded(it)
            }, {
                onBlockListError(it)
            }).let {
                compositeDisposable.add(it)
            }
    }

    /**
     * Entries are added, not replaced, so numbers added by blockContent between the reset and this
     * answer are kept. The second broadcast is sent only when datas is non-null.
     */
    private fun onBlockListLoaded(resp: BlockResp) {
        val list = resp.datas
        if (list != null) {
            for (no in list) {
                listBlockedContents += no.trim()
            }
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(
                Intent(BROADCAST_REFRESH_BLOCKED_LIST)
            )
        }
    }

    private fun onBlockListError(e: Throwable) {
        // Failure is only logged, leaving the set empty and sending no second broadcast.
        Logger.e(Log.getStackTraceString(e))
    }

    /**
     * A null number is treated as not blocked.
     */
    private fun isBlockedContent(contentsNo: String?): Boolean {
        if (contentsNo == null) {
            return false
        }
        return listBlockedContents.contains(contentsNo.trim())
    }

    /**
     * Only a non-campaign MediaContentData with a non-empty number can be blocked; any other
     * ContentListable returns false. A number of spaces passes the emptiness check but trims to an
     * empty key.
     */
    fun isBlockedContent(data: ContentListable?): Boolean {
        if (data == null) {
            return false
        }

        if (data is MediaContentData) {
            // 캠페인 항목이나 콘텐츠 번호가 없는 항목은 차단 대상이 아님
            if (!data.isCampaign &&
                !data.contentsNo.isNullOrEmpty()
            ) {
                return listBlockedContents.contains(data.contentsNo?.trim())
            }
        }

        return false
    }

    /**
     * True only for a non-empty list whose every item is blocked. A single campaign item makes it
     * false, and so does an empty list.
     */
    fun isBlockedContent(list: List<MediaContentData>?): Boolean {
        if (list.isNullOrEmpty()) {
            return false
        }
        for (col in list) {
            if (!isBlockedContent(col)) {
                return false
            }
        }
        return true
    }

    /**
     * Fails with IllegalStateException and no request when not logged in; otherwise the set is
     * cleared only after the server confirms.
     */
    fun unblockAllContents(
        onSuccess: () -> (Unit),
        onFail: ((Exception) -> (Unit))? = null
    ) {
        if (!NLoginManager.isLoggedIn()) {
            onFail?.invoke(IllegalStateException("Authorization error"))
            return
        }
        JrServiceFactory.jrService.unblockAllContents()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .flatMap(UnblockAllMapper())
            .subscribe({
                onUnblockAllSuccess(onSuccess, it)
            }, {
                onUnblockAllError(onFail, it)
            }).let {
                compositeDisposable.add(it)
            }
    }

    private fun onUnblockAllError(
        onFail: ((Exception) -> (Unit))?,
        e: Throwable
    ) {
        onFail?.invoke(UIUtil.exception(e))
    }

    private fun onUnblockAllSuccess(onSuccess: () -> (Unit), resp: BlockResp) {
        // Clears the whole set and the limit flag, which matches an empty block list on the
        // server.
        listBlockedContents.clear()
        isMaxCountReached = false
        onSuccess()
    }


    /**
     * Maps a Response to a BlockResp or an error. With no body, a new BlockResp is given the HTTP
     * code, and the error body's JSON "errorCode" is read, ignoring parse failures. Error code
     * "025" throws TimeMissMatchException. A successful response emits the body, or the empty
     * BlockResp when the body is null. Any other failure throws HttpException, which reaches the
     * subscriber's error handler.
     */
    class BlockContentMapper :
        Function<Response<BlockResp>, ObservableSource<BlockResp>> {
        override fun apply(response: Response<BlockResp>): ObservableSource<BlockResp> {
            var resp = response.body()
            var maybeTimeMissMatch = false
            if (resp == null) {
                resp = BlockResp::class.java.newInstance()

                // Reading the error body consumes it, so later readers of this Response get
                // nothing.
                val errorRes = response.errorBody()?.string()

                if (!errorRes.isNullOrBlank() && resp is GWResp) {
                    try {
                        val error = JSONObject(errorRes).getString("errorCode")
                        if (error == "025") {
                            maybeTimeMissMatch = true
                        }
                    } catch (ignored: Throwable) {
                    }
                }

                resp.code = response.code()
            }
            if (response.isSuccessful || maybeTimeMissMatch) {
                if (maybeTimeMissMatch) {
                    throw GWNaverRequest.TimeMissMatchException()
                }
                if (resp == null) {
                    throw IllegalStateException("no resp")
                }
                return Observable.just(resp)
            } else {
                throw HttpException(response)
            }
        }
    }

    /**
     * Same steps as BlockContentMapper, used for the list load in initBlockedContentsList.
     */
    class BlockListMapper :
        Function<Response<BlockResp>, ObservableSource<BlockResp>> {
        override fun apply(response: Response<BlockResp>): ObservableSource<BlockResp> {
            var resp = response.body()
            var maybeTimeMissMatch = false
            if (resp == null) {
                resp = BlockResp::class.java.newInstance()

                val errorRes = response.errorBody()?.string()

                if (!errorRes.isNullOrBlank() && resp is GWResp) {
                    try {
                        val error = JSONObject(errorRes).getString("errorCode")
                        if (error == "025") {
                            maybeTimeMissMatch = true
                        }
                    } catch (ignored: Throwable) {
                    }
                }

                resp.code = response.code()
            }
            if (response.isSuccessful || maybeTimeMissMatch) {
                if (maybeTimeMissMatch) {
                    throw GWNaverRequest.TimeMissMatchException()
                }
                if (resp == null) {
                    throw IllegalStateException("no resp")
                }
                return Observable.just(resp)
            } else {
                throw HttpException(response)
            }
        }
    }

    /**
     * Same steps as BlockContentMapper, used by unblockContent.
     */
    class UnblockContentMapper :
        Function<Response<BlockResp>, ObservableSource<BlockResp>> {
        override fun apply(response: Response<BlockResp>): ObservableSource<BlockResp> {
            var resp = response.body()
            var maybeTimeMissMatch = false
            if (resp == null) {
                resp = BlockResp::class.java.newInstance()

                val errorRes = response.errorBody()?.string()

                if (!errorRes.isNullOrBlank() && resp is GWResp) {
                    try {
                        val error = JSONObject(errorRes).getString("errorCode")
                        if (error == "025") {
                            maybeTimeMissMatch = true
                        }
                    } catch (ignored: Throwable) {
                    }
                }

                resp.code = response.code()
            }
            if (response.isSuccessful || maybeTimeMissMatch) {
                if (maybeTimeMissMatch) {
                    throw GWNaverRequest.TimeMissMatchException()
                }
                if (resp == null) {
                    throw IllegalStateException("no resp")
                }
                return Observable.just(resp)
            } else {
                throw HttpException(response)
            }
        }
    }

    /**
     * Same steps as BlockContentMapper, used by unblockAllContents.
     */
    class UnblockAllMapper :
        Function<Response<BlockResp>, ObservableSource<BlockResp>> {
        override fun apply(response: Response<BlockResp>): ObservableSource<BlockResp> {
            var resp = response.body()
            var maybeTimeMissMatch = false
            if (resp == null) {
                resp = BlockResp::class.java.newInstance()

                val errorRes = response.errorBody()?.string()

                if (!errorRes.isNullOrBlank() && resp is GWResp) {
                    try {
                        val error = JSONObject(errorRes).getString("errorCode")
                        if (error == "025") {
                            maybeTimeMissMatch = true
                        }
                    } catch (ignored: Throwable) {
                    }
                }

                resp.code = response.code()
            }
            if (response.isSuccessful || maybeTimeMissMatch) {
                if (maybeTimeMissMatch) {
                    throw GWNaverRequest.TimeMissMatchException()
                }
                if (resp == null) {
                    throw IllegalStateException("no resp")
                }
                return Observable.just(resp)
            } else {
                throw HttpException(response)
            }
        }
    }
}
