/*
 * Fetches character service lists over the network with RxJava and hands results back through
 * success and failure callbacks on the Android main thread. reqService pages through one category,
 * advancing the offset by the page size it requested. It turns a failed HTTP response into either
 * an HttpException or, for one gateway error code, a TimeMissMatchException. reqServiceInLocked
 * and reqServiceCountInLocked read the locked character list from RestrictionManager and request
 * those characters in one call of up to 200 items, skipping the network when the list is empty.
 * Each request method returns its Disposable so the caller can cancel it.
 */
package com.nhncorp.jrapp.data.request

import android.text.TextUtils
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.api.handleResponse
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.limitation.RestrictionManager
import com.nhncorp.jrapp.data.resp.GWResp
import com.nhncorp.jrapp.data.resp.ServiceResp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Holds no properties; each method reads its inputs from arguments or RestrictionManager at call
 * time.
 */
object LockCharacterRequestHelper {

    /**
     * ${cutSize} 수 만큼 받은 데이터를 잘라서 리턴
     */
    fun <T> filterList(datas: List<T>, cutSize: Int = Int.MAX_VALUE): List<ContentListable> =
        datas.subList(0, if (datas.size < cutSize) datas.size else cutSize)
            .filter { it != null }
            .map { it as ContentListable }

    /**
     * 카테고리별 캐릭터 서비스 조회
     * offset이 0이면 100개, 그 외에는 50개를 요청한다.
     */
    fun reqService(
        categoryType: JrNaverRequest.ServiceCategoryType,
        iOffset: Int? = null,
        onSuccess: (datas: List<ContentListable>, totalCount: Int, nextOffset: Int?) -> Unit,
        onFail: (Exception) -> Unit
    ): Disposable {
        // A null offset is treated as the first page.
        var calcOffset = iOffset ?: 0
        // The first page is larger: offset 0 asks for 100 items, and the next call from offset 100
        // asks for 50.
        val reqListSize = if (calcOffset == 0) 100 else 50
        // Only PLAY selects the interactive-play type; FORKTAIL, CHILDSHONG and every other
        // category use the plain service type.
        val service = when (categoryType) {
            JrNaverRequest.ServiceCategoryType.FORKTAIL, JrNaverRequest.ServiceCategoryType.CHILDSHONG -> {
                JrNaverRequest.TypeList.SERVICE.queryValue
            }
            JrNaverRequest.ServiceCategoryType.PLAY -> {
                JrNaverRequest.TypeList.INTERACTIVE_PLAY.queryValue
            }
            else -> {
                JrNaverRequest.TypeList.SERVICE.queryValue
            }
        }
        // 캐릭터 서비스 호출
        val serviceCall = JrServiceFactory.jrService.characterInCategory(
            categoryType = categoryType.queryValue,
            offset = calcOffset,
            listSize = reqListSize,
            ageLimit = null,
            sortType = JrNaverRequest.SortType.ABC.queryValue,
            lockCharacters = null,
            serviceType = service
        )

        return serviceCall.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .flatMap { resp ->
                var data = resp.body()
                // Set only when the error body carries the matched code, and it decides which
                // exception is thrown below.
                var isTimeMissMatch = false

                // With no body, a fresh ServiceResp is created so the HTTP status can still be
                // stored on it.
                if (data == null) {
                    data = ServiceResp()

                    val errorBodyString = resp.errorBody()?.string()

                    // The error code is parsed only when the error body has text and the new
                    // object is a GWResp.
                    if (!errorBodyString.isNullOrBlank() && data is GWResp) {
                        // If the body is not JSON or has no errorCode, the exception is swallowed
                        // and the flag stays false, so the response goes to the HttpException
                        // path.
                        try {
                            val jsonObject = JSONObject(errorBodyString)
                            jsonObject.getString("errorCode").let {
                                when (it) {
                                    // 시간 불일치 오류 코드
                                    "025" -> {
                                        isTimeMissMatch = true
                                    }
                                    else -> {
                                    }
                                }
                            }
                        } catch (ignore: Throwable) {
                        }
                    }
                    data.apply {
                        code = resp.code()
                    }
                }

                // A failed response without the matched code becomes an HttpException, and one
                // with it becomes a TimeMissMatchException instead. A successful response with an
                // empty body passes both checks and is emitted with no items.
                if (!resp.isSuccessful && !isTimeMissMatch) {
                    throw HttpException(resp)
                }
                if (isTimeMissMatch) {
                    throw GWNaverRequest.TimeMissMatchException()
                }
                // data is always non-null here; the elvis only satisfies the nullable type.
                Observable.just(data ?: throw IllegalStateException("no resp"))
            }
            .subscribe({ objects ->
                val list = mutableListOf<ContentListable>()
                objects.datas?.let {
                    list.addAll(it)
                }
                // nextOffset is always the offset plus the page size (100, then 150), whether or
                // not more items remain.
                onSuccess(
                    list,
                    objects.totalCount,
                    calcOffset + reqListSize
                )
            }, {
                // Every error, including the two thrown above, goes through UIUtil.exception
                // before it reaches onFail.
                onFail(UIUtil.exception(it))
            })
    }

    /**
     * Reports the number of returned items, not totalCount.
     */
    fun reqServiceCountInLocked(onSuccess: (totalCount: Int) -> Unit, onFail: (() -> Unit)? = null): Disposable {
        val characterList = RestrictionManager.lockCharacterList()

        // With no locked characters, a blank ServiceResp is emitted locally and no request is
        // made. Otherwise the characters are sent as one comma-joined list, capped at 200 results.
        return (if (characterList.isEmpty())
            Observable.just(ServiceResp())
        else
            JrServiceFactory.jrService.character(
                characterList = TextUtils.join(",", characterList),
                listSize = 200,
                offset = null,
                ageLimit = null,
                isLock = true,
                lockCharacters = null
            ).handleResponse()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                resp?.datas?.size?.let {
                    // If the response or its datas is null, neither callback runs.
                    onSuccess(it)
                }
            }, {
                // onFail is optional and receives no error detail.
                onFail?.invoke()
            })
    }

    /**
     * Loads all locked characters as a single page; nextOffset is always null, so there is no
     * further paging.
     */
    fun reqServiceInLocked(
        onSuccess: (datas: List<ContentListable>, totalCount: Int, nextOffset: Int?) -> Unit,
        onFail: (Exception) -> Unit
    ): Disposable {
        val characterList = RestrictionManager.lockCharacterList()

        return (if (characterList.isEmpty())
            Observable.just(ServiceResp())
        else
            JrServiceFactory.jrService.character(
                characterList = TextUtils.join(",", characterList),
                listSize = 200,
                offset = null,
                ageLimit = null,
                isLock = true,
                lockCharacters = null
            ).handleResponse()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                val list = mutableListOf<ContentListable>()
                resp?.datas?.let {
                    list.addAll(it)
                }
                // totalCount falls back to 0 when the response is null, and missing datas gives an
                // empty list.
                onSuccess(
                    list,
                    resp?.totalCount ?: 0,
                    null
                )
            }, {
                onFail(UIUtil.exception(it))
            })
    }
}
