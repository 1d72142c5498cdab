/*
 * Turns a deep-link Uri into one service request and reports the result through a callback.
 * requestWith and requestWithLimit parse the Uri with ContentUriParser, accept only the "goto"
 * action when both content type and id are present, and route "character", "theme" or "video" to a
 * matching private request. Each request subscribes on the io scheduler and delivers on the
 * Android main thread. It then calls back with (200, type, first entry of datas) on success or
 * (400, type, null) on error. The WithLimit variants differ only in passing
 * UIUtil.lockCharacterList() to the service.
 */
package com.nhncorp.jrapp.data.request

import android.net.Uri
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.api.handleResponse
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.ContentUriParser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

object DeepLinkRequestHelper {

  private fun requestCharacter(
    type: String,
    id: String,
    callback: ((Int, String, Any?) -> Unit)?,
    compositeDisposable: CompositeDisposable?
  ) {
    // Asks for up to 10 characters but forwards only the first entry of datas; lockCharacters
    // stays null here, which is the one difference from requestCharacterWithLimit.
    val disposable = JrServiceFactory.jrService
      .character(
        characterList = id,
        offset = null,
        listSize = 10,
        ageLimit = null,
        isLock = false,
        lockCharacters = null,
        serviceType = JrNaverRequest.TypeList.SERVICE_AUDIO_PLAY.queryValue
      )
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .handleResponse()
      .subscribe(
        {
          // When datas is null the callback still gets code 200, with null as its payload.
          callback?.invoke(200, type, it.datas?.get(0))
        },
        {
          callback?.invoke(400, type, null)
        }
      )
    // With a null container the subscription is not tracked, so the caller cannot cancel it and it
    // runs until it completes or fails.
    compositeDisposable?.add(disposable)
  }

  private fun requestCharacterWithLimit(
    type: String,
    id: String,
    callback: ((Int, String, Any?) -> Unit)?,
    compositeDisposable: CompositeDisposable?
  ) {
    val disposable = JrServiceFactory.jrService
      .character(
        characterList = id,
        offset = null,
        listSize = 10,
        ageLimit = null,
        isLock = false,
        lockCharacters = UIUtil.lockCharacterList(),
        serviceType = JrNaverRequest.TypeList.SERVICE_AUDIO_PLAY.queryValue
      )
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .handleResponse()
      .subscribe(
        {
          callback?.invoke(200, type, it.datas?.get(0))
        },
        {
          callback?.invoke(400, type, null)
        }
      )
    compositeDisposable?.add(disposable)
  }

  private fun requestTheme(
    type: String,
    id: String,
    callback: ((Int, String, Any?) -> Unit)?,
    compositeDisposable: CompositeDisposable?
  ) {
    // Arguments are positional: id, then 10 as the list size; the fifth argument is the slot that
    // requestThemeWithLimit fills with the lock list. handleResponse comes before the scheduler
    // calls here, whereas the character requests apply it after observeOn.
    val disposable = JrServiceFactory.jrService.theme(id, null, 10, null, null)
      .handleResponse()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        {
          callback?.invoke(200, type, it.datas?.get(0))
        },
        {
          callback?.invoke(400, type, null)
        }
      )
    compositeDisposable?.add(disposable)
  }

  private fun requestThemeWithLimit(
    type: String,
    id: String,
    callback: ((Int, String, Any?) -> Unit)?,
    compositeDisposable: CompositeDisposable?
  ) {
    val disposable = JrServiceFactory.jrService.theme(id, null, 10, null, UIUtil.lockCharacterList())
      .handleResponse()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        {
          callback?.invoke(200, type, it.datas?.get(0))
        },
        {
          callback?.invoke(400, type, null)
        }
      )
    compositeDisposable?.add(disposable)
  }

  private fun requestVideo(
    type: String,
    id: String,
    callback: ((Int, String, Any?) -> Unit)?,
    compositeDisposable: CompositeDisposable?
  ) {
    // The fifth argument is the lock-list slot that requestVideoWithLimit fills; the content type
    // is derived from ALL_MEDIA_CONTENTS in both video requests.
    val disposable = JrServiceFactory.jrService.content(
      id, null, null, null, null, UIUtil.parseContentType(JrNaverRequest.TypeList.ALL_MEDIA_CONTENTS)
    )
      .handleResponse()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        {
          callback?.invoke(200, type, it.datas?.get(0))
        },
        {
          callback?.invoke(400, type, null)
        }
      )
    compositeDisposable?.add(disposable)
  }

  private fun requestVideoWithLimit(
    type: String,
    id: String,
    callback: ((Int, String, Any?) -> Unit)?,
    compositeDisposable: CompositeDisposable?
  ) {
    val disposable = JrServiceFactory.jrService.content(
      id, null, null, null, UIUtil.lockCharacterList(), UIUtil.parseContentType(JrNaverRequest.TypeList.ALL_MEDIA_CONTENTS)
    )
      .handleResponse()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        {
          callback?.invoke(200, type, it.datas?.get(0))
        },
        {
          callback?.invoke(400, type, null)
        }
      )
    compositeDisposable?.add(disposable)
  }

  /**
   * Unrestricted entry point; for any other action, a missing type or id, or an unknown type,
   * nothing is requested and the callback is never invoked.
   */
  fun requestWith(
    data: Uri,
    callback: ((Int, String, Any?) -> Unit)?,
    compositeDisposable: CompositeDisposable?
  ) {

    // Example: a parsed link with action "goto", type "theme" and id "42" passes this filter and
    // reaches requestTheme with id "42".
    ContentUriParser(data).takeIf {
      it.action == "goto"
              && it.contentType != null
              && it.contentId != null
    }?.run {
      // Dispatches the deep link to the request matching its content type.
      safeLet(contentType, contentId) { type, id ->
        when (type) {
          "character" -> requestCharacter(type, id, callback, compositeDisposable)
          "theme" -> requestTheme(type, id, callback, compositeDisposable)
          "video" -> requestVideo(type, id, callback, compositeDisposable)
          else -> Unit
        }
      }
    }
  }

  /**
   * Same dispatch as requestWith but through the lock-list variants; note the compositeDisposable
   * parameter comes before callback, reversed from requestWith.
   */
  fun requestWithLimit(
    data: Uri,
    compositeDisposable: CompositeDisposable?,
    callback: ((Int, String, Any?) -> Unit)?
  ) {

    ContentUriParser(data).takeIf {
      // The filter already rejects null type or id, but safeLet repeats the check so the block
      // receives them as non-null values.
      it.action == "goto"
              && it.contentType != null
              && it.contentId != null
    }?.run {
      // Dispatches the deep link to the restricted request matching its content type.
      safeLet(contentType, contentId) { type, id ->
        when (type) {
          "character" -> requestCharacterWithLimit(type, id, callback, compositeDisposable)
          "theme" -> requestThemeWithLimit(type, id, callback, compositeDisposable)
          "video" -> requestVideoWithLimit(type, id, callback, compositeDisposable)
          else -> Unit
        }
      }
    }
  }

  /**
   * Runs block only when both values are non-null and returns its result; for example
   * safeLet("video", null) { ... } skips the block and returns null.
   */
  private fun <T1, T2, R> safeLet(
    p1: T1?,
    p2: T2?,
    block: (T1, T2) -> R
  ): R? {
    return if (p1 != null && p2 != null) {
      block(p1, p2)
    } else {
      null
    }
  }
}
