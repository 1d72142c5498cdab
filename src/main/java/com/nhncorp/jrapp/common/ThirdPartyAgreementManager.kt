/*
 * Checks, records and changes the user's consent to share personal data with third parties through
 * a remote service, and sends the user to login or to a consent web screen when needed. The entry
 * points isInProcess and checkSelfAgreement first read the cached flag
 * JrNaverPref.isCheckedAgreement and call getThirdPartyAgreement only when it is false. That
 * request runs on an IO thread, delivers on the main thread and updates the flag. saveRequestCode
 * is shared state: isInProcess stores it, and the login launchers and completeProcess read it
 * back, returning -1 if isInProcess has not run. deleteThirdPartyAgreement clears the flag on
 * status 200, while postThirdPartyAgreement leaves it untouched.
 */
package com.nhncorp.jrapp.common

import android.content.Intent
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.nhn.android.login.NLoginManager
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.screen.home.WebViewActivity
import com.nhncorp.nelo2.android.NeloLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.orhanobut.logger.Logger

object ThirdPartyAgreementManager {
    /**
     * Holds the request code from the latest isInProcess call and starts at -1. Every caller of
     * this object shares it, so a later call overwrites an earlier one.
     */
    private var saveRequestCode = -1

    private fun startWebView(activity: FragmentActivity?) {
        val intent = Intent(activity, WebViewActivity::class.java)
        // The consent screen always starts with request code 9999, not the caller's code. With a
        // null activity the intent is built but nothing starts.
        activity?.startActivityForResult(intent, 9999)
    }

    /**
     * The fragment variant also uses request code 9999, and the result goes back to the fragment
     * rather than to its activity.
     */
    private fun startWebView(fragment: Fragment) {
        val intent = Intent(fragment.context, WebViewActivity::class.java)
        fragment.startActivityForResult(intent, 9999)
    }

    /**
     * 로그인 다이얼로그 띄우기
     */
    fun startLoginActivityForResult(activity: FragmentActivity?) {
        // Uses the code saved by the latest isInProcess call, or -1 if none has run yet.
        NLoginManager.startLoginActivityForResult(activity, saveRequestCode)
    }

    /**
     * 로그인 다이얼로그 띄우기
     */
    fun startLoginActivityForResult(fragment: Fragment?) {
        NLoginManager.startLoginActivityForResult(fragment, saveRequestCode)
    }

    /**
     * 동의가 확인되면 onPass, 아니면 동의 화면을 띄움
     */
    fun isInProcess(
        fragment: Fragment,
        requestCode: Int,
        onPass: () -> Unit
    ) {
        // Saved before the network call so completeProcess can return this code after the consent
        // screen or login finishes.
        saveRequestCode = requestCode
        if (!JrNaverPref.isCheckedAgreement) {
            getThirdPartyAgreement(
                {
                    if (it) {
                        onPass()
                    } else if (fragment.isAdded) {
                        startWebView(fragment)
                    }
                },
                {
                    fragment.activity?.let {
                        val dialog = UIUtil.networkFailPopup(it)
                        dialog.show()
                    }
                }
            )
        } else {
            onPass()
        }
    }

    /**
     * 동의가 확인되면 onPass, 아니면 동의 화면을 띄움
     */
    fun isInProcess(
        activity: FragmentActivity?,
        requestCode: Int,
        onPass: () -> Unit
    ) {
        saveRequestCode = requestCode
        if (!JrNaverPref.isCheckedAgreement) {
            getThirdPartyAgreement(
                {
                    if (it) {
                        onPass()
                    } else {
                        startWebView(activity)
                    }
                },
                {
                    activity?.let {
                        val dialog = UIUtil.networkFailPopup(it)
                        dialog.show()
                    }
                }
            )
        } else {
            onPass()
        }
    }

    /**
     * request code 값을 받아옵니다.
     */
    fun completeProcess(onSuccess: (requestCode: Int) -> Unit) {
        // Only hands back the saved code and does not reset it, so repeated calls return the same
        // value.
        onSuccess(saveRequestCode)
    }

    /**
     * 3자 개인정보 동의 여부
     */
    fun getThirdPartyAgreement(
        onComplete: (isSuccess: Boolean) -> Unit,
        onFail: () -> Unit,
        forceLogout: Boolean = false
    ): Disposable {
        // For example, status 200 with body "true" sets the flag and calls onComplete(true).
        // Status 200 with "false" or any other body calls onComplete(false) and then clears the
        // flag. The returned Disposable belongs to the caller.
        return JrServiceFactory.jrNtsService
            .getThirdPartyAgreement()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.code() != 200) {
                    // A non-200 status counts as a failure, not a refusal. The user is logged out
                    // when asked and onFail runs, but onComplete never does.
                    if (forceLogout) forceLogout()
                    onFail()
                } else if (response.body() != "true") {
                    // onComplete runs before the flag is cleared, so a callback that reads
                    // isCheckedAgreement here can still see the old value. In the accepted branch
                    // the flag is set first.
                    onComplete(false)
                    JrNaverPref.isCheckedAgreement = false
                } else {
                    JrNaverPref.isCheckedAgreement = true
                    onComplete(true)
                }
            }, {
                Logger.e(Log.getStackTraceString(it))
                // A network or parsing error also logs the user out, when asked, before onFail runs.
                if (forceLogout) forceLogout()
                NeloLog.debug(it, "list_load_fail", "LIST_LOAD_FAIL - v1/agreement/check")
                onFail()
            })
    }

    fun checkSelfAgreement(
        activity: FragmentActivity?, requestCode: Int, reqLogin: Boolean = true,
        compositeDisposable: CompositeDisposable,
        onComplete: (isSuccess: Boolean) -> Unit
    ) {
        // When the user is logged in and the cached flag is true, this completes with true at
        // once. Otherwise it asks the server with forceLogout set, so a failed check logs the user
        // out and shows the network popup without ever calling onComplete.
        if(NLoginManager.isLoggedIn()) {
            // 로그인이 돼 있을 때
            if (JrNaverPref.isCheckedAgreement) {
                onComplete(true)
            } else {
                compositeDisposable.add(
                    getThirdPartyAgreement({
                        if(it == false) {
                            // Login state is checked again because it may have changed while the
                            // request was running.
                            if(NLoginManager.isLoggedIn()) {
                                // 로그인 되어 있으면 3자 개인정보 수신해줌
                                startWebView(activity)
                            } else {
                                // 로그인 안되어 있으면 로그인부터
                                NLoginManager.startLoginActivityForResult(activity, requestCode)
                            }
                        }
                        // Runs for both answers, so a false result opens a screen and also reports
                        // false to the caller.
                        onComplete(it)
                    }, {
                        activity?.let {
                            val dialog = UIUtil.networkFailPopup(it)
                            dialog.show()
                        }
                    }, true)
                )
            }
        } else {
            // reqLogin false lets a logged-out caller skip the login prompt, and onComplete is not
            // called in that case.
            if(reqLogin == true) {
                NLoginManager.startLoginActivityForResult(activity, requestCode)
            }
        }
    }

    fun checkSelfAgreement(
        fragment: Fragment,
        requestCode: Int,
        compositeDisposable: CompositeDisposable,
        onComplete: (isSuccess: Boolean) -> Unit
    ) {
        if(NLoginManager.isLoggedIn()) {
            // 로그인이 돼 있을 때
            if (JrNaverPref.isCheckedAgreement) {
                onComplete(true)
            } else {
                compositeDisposable.add(
                    getThirdPartyAgreement({
                        if(it == false) {
                            if(NLoginManager.isLoggedIn()) {
                                // 로그인 되어 있으면 3자 개인정보 수신해줌
                                startWebView(fragment)
                            } else {
                                // 로그인 안되어 있으면 로그인부터
                                NLoginManager.startLoginActivityForResult(fragment, requestCode)
                            }
                        }
                        onComplete(it)
                    }, {
                        fragment.activity?.let {
                            val dialog = UIUtil.networkFailPopup(it)
                            dialog.show()
                        }
                    }, true)
                )
            }
        } else {
            // This variant has no reqLogin flag, so a logged-out caller always gets the login
            // screen and onComplete is never called.
            NLoginManager.startLoginActivityForResult(fragment, requestCode)
        }
    }

    /**
     * 3자 수신 동의 해체
     */
    fun deleteThirdPartyAgreement(
        onComplete: (isSuccess: Boolean) -> Unit,
        onFail: () -> Unit
    ): Disposable {
        return JrServiceFactory.jrNtsService
            .deleteThirdPartyAgreement()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Logger.e("response code = ${it.code()}, ${it.body()}")
                // Only status 200 clears the cached flag. Any other status leaves it unchanged and
                // reports false.
                if (it.code() == 200) {
                    JrNaverPref.isCheckedAgreement = false
                }
                onComplete(it.code() == 200)
            }, {
                Logger.e(Log.getStackTraceString(it))
                onFail()
            })
    }

    /**
     * 3자 개인정보 동의
     */
    fun postThirdPartyAgreement(
        onComplete: (isSuccess: Boolean) -> Unit,
        onFail: () -> Unit
    ): Disposable {
        return JrServiceFactory.jrNtsService
            .postThirdPartyAgreement()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Logger.e("response code = ${it.code()}, ${it.body()}")
                // Success does not set isCheckedAgreement to true, so the flag stays as it was
                // until the next getThirdPartyAgreement call. A non-200 status goes to onFail, not
                // onComplete(false).
                if (it.code() == 200) {
                    onComplete(true)
                } else {
                    onFail()
                }
            }, {
                Logger.e(Log.getStackTraceString(it))
                onFail()
            })
    }

    private fun forceLogout() {
        if (NLoginManager.isLoggedIn()) {
            // Logs out only when a session exists, using the application context and no callback.
            NLoginManager.logout(appContext, null)
        }
    }
}
