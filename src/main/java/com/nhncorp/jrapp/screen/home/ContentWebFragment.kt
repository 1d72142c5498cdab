/*
 * Shows a content page in a WebView and intercepts navigations to a fixed command prefix, turning
 * their "cmd" value into actions: close the screen, run a third-party agreement check and then
 * load a redirect, or start the AR flow. loadContent reads the MediaContentData argument, attaches
 * CommandWebViewClient and calls loadPage, which checks network and login-cookie state before
 * loading the address made by buildWebUrl. The client writes the fragment's isClosing,
 * beforeFirstLoading and redirectUrl fields directly, and showLayout switches among the web,
 * loading and error layers. The AR path checks device support and storage, downloads content, then
 * requires permissions before launching UnityPlayerActivity and popping this fragment.
 */
package com.nhncorp.jrapp.screen.home

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import air.com.nhncorp.jrapp.R
import com.orhanobut.logger.Logger
import com.google.gson.JsonObject
import com.naver.login.core.cookie.NidCookieManager
import com.nhn.android.login.NLoginManager
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.common.MessageDialog
import com.nhncorp.jrapp.common.ThirdPartyAgreementManager
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.history.HistoryManager
import com.nhncorp.jrapp.networkConnected
import com.nhncorp.jrapp.play.CampaignManager
import com.nhncorp.jrapp.screen.JrScreenFragment
import com.nhncorp.jrapp.screen.ar.ARDownloadManager
import com.nhncorp.jrapp.screen.ar.UnityPlayerActivity
import com.nhncorp.jrapp.showToast
import com.nhncorp.jrapp.unlessRelease
import com.nhncorp.nelo2.android.NeloLog
import io.reactivex.disposables.CompositeDisposable

/**
 * 콘텐츠 웹페이지를 WebView로 보여주고, 페이지에서 오는 명령(close/login/goto)을 처리하는 프레그먼트
 */
class ContentWebFragment :
    JrScreenFragment() {
    companion object Factory {
        const val TAG = "WebViewFragment"
        private const val ARG_PLAY = "arg_play"

        /**
         * handleUrl treats only URLs starting with this prefix as commands; every other URL is
         * left to the WebView.
         */
        private const val CMD_PREFIX_URL = "https://jr.msdl.naver.com/jrapp"

        private const val KEY_OS = "x_app_os"
        private const val KEY_VERSION = "x_app_version"
        private const val KEY_MARKET_URL = "x_app_marketurl"
        /**
         * buildWebUrl appends the login cookie under this key when logged in, and masks its value
         * under the same key before logging.
         */
        const val KEY_COOKIE = "x_app_cookie"

        private const val VALUE_OS = "aos"
        private const val VALUE_MARKET_URL = "https://play.google.com/store/apps/details?id=air.com.nhncorp.jrapp"

        private const val KEY_PLAY_TYPE = "playType"
        private const val VALUE_PLAY_TYPE_AR = "ar"
        private const val VALUE_AR_PLAY = "ar.play"
        /**
         * Cookie lookups in handleLoginError and buildWebUrl both read cookies for this address.
         */
        const val LOGIN_COOKIE_URL = "https://jr.naver.com"

        // 로그인
        private const val LOGIN_NID_INF = "nid_inf"
        /**
         * Error code sent to NeloLog when a logged-in session has no usable cookie; the four keys
         * below name the properties of buildLoginErrorJson.
         */
        private const val LOGIN_ERROR_CODE = "naver_login_failed"
        private const val LOGIN_ERROR_OS = "login_os"
        private const val LOGIN_ERROR_DEVICE = "login_device"
        private const val LOGIN_ERROR_ID = "login_id"
        private const val LOGIN_ERROR_COOKIE = "login_cookie"

        // 플레이어
        private const val REQUEST_UNITY_PLAYER = 100
        /**
         * All three must be granted before startArPlayer launches the player; they are checked and
         * requested together as one array.
         */
        private val AR_REQUIRE_PERMISSIONS =
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

        /**
         * Stores the content under ARG_PLAY; loadContent reads it back and shows a move-back
         * dialog when the bundle or the parcelable is missing.
         */
        fun newInstance(contentData: MediaContentData): ContentWebFragment =
            ContentWebFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable(ARG_PLAY, contentData)
                this.arguments = bundle
            }

        /**
         * showLayout keeps exactly one of the three matching layers visible.
         */
        enum class ContentViewState {
            WEW_VIEW,
            LOADING_VIEW,
            ERROR_VIEW
        }

        /**
         * COMMAND and REDIRECT_URL supply only the query key, while CLOSE, LOGIN and GOTO supply
         * only the value compared with "cmd". Example: a prefix URL with "?cmd=goto&url=ar.play"
         * reaches the GOTO branch with gotoValue "ar.play".
         */
        enum class UrlParameter(var parameter: String, var value: String) {
            COMMAND("cmd", ""),
            REDIRECT_URL("url", ""),
            CLOSE("", "close"),
            LOGIN("", "login"),
            GOTO("", "goto")
        }
    }

    /**
     * Keeps a reference to the fragment and reads and writes its private state directly, which
     * Kotlin allows because the class is nested.
     */
    class CommandWebViewClient constructor(val fragment: ContentWebFragment) : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            // The web layer is revealed only while beforeFirstLoading is true; showErrorPage and
            // the AR command clear it, so a later finish, such as the about:blank load, leaves the
            // error or loading layer in place.
            if (fragment.beforeFirstLoading) {
                fragment.showLayout(Factory.ContentViewState.WEW_VIEW)
            }
        }

        /**
         * Callback for older platforms: every reported error switches to the error page.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            showErrorPage(view, errorCode)
        }

        /**
         * API 21+ overload; a null request returns false, so the WebView loads the page itself.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (request == null) {
                return false
            }
            return handleUrl(request.url.toString(), view)
        }

        /**
         * Pre-API 21 overload, routed through the same handleUrl.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = handleUrl(url, view)

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Failures of subresources such as images or scripts are ignored; only main-frame
            // failures, or a null request, show the error page.
            if (request != null && !request.isForMainFrame) {
                return
            }

            // The error code is only read on API 23 and later; earlier versions pass null.
            val errorCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && error != null) {
                error.errorCode
            } else {
                null
            }
            showErrorPage(view, errorCode)
        }

        /**
         * Returns true to consume the navigation. A prefix URL with an unknown command, or a goto
         * with any value other than ar.play, returns false and is loaded normally.
         */
        private fun handleUrl(s: String?, view: WebView?): Boolean {
            if (s != null && s.startsWith(CMD_PREFIX_URL)) {
                Logger.d("url:$s")
                // An encoded '&' inside a value is kept as a '*' placeholder while the query is
                // parsed; the LOGIN branch turns '*' back into '&' afterwards.
                val url = s.replace("%26", "*")
                try {
                    val sanitizer = UrlQuerySanitizer(url)
                    val command = sanitizer.getValue(Factory.UrlParameter.COMMAND.parameter)

                    when (command) {
                        Factory.UrlParameter.CLOSE.value -> {
                            // isClosing stops a repeated close command from popping the back stack
                            // twice; the navigation is consumed either way.
                            if (fragment.isClosing) {
                                // ignore
                            } else {
                                fragment.isClosing = true
                                fragment.parentFragmentManager.popBackStack()
                            }
                            return true
                        }
                        Factory.UrlParameter.LOGIN.value -> {
                            val key = Factory.UrlParameter.REDIRECT_URL
                            Logger.d("redirect url:${sanitizer.getValue(key.parameter)}")
                            // setRedirectUrl URL-decodes the value, and the next line restores the
                            // '&' characters replaced above.
                            fragment.setRedirectUrl(sanitizer.getValue(key.parameter))
                            fragment.redirectUrl = fragment.redirectUrl?.replace("*", "&")
                            Logger.d("redirect Url decode:${fragment.redirectUrl}")
                            // The redirect is kept only if its host equals the current page's
                            // host, ignoring case; a missing or different host falls back to
                            // currentUrl. Example: a redirect on another host reloads currentUrl
                            // instead.
                            val redirectHost = Uri.parse(UIUtil.urlDecode(fragment.redirectUrl)).host
                            if (redirectHost == null ||
                                !redirectHost.equals(Uri.parse(UIUtil.urlDecode(fragment.currentUrl)).host, ignoreCase = true)
                            ) {
                                fragment.redirectUrl = fragment.currentUrl
                            }
                            // Request code 15 is the one onActivityResult matches when the
                            // agreement screen returns; the callback loads the redirect only on a
                            // true result.
                            ThirdPartyAgreementManager.checkSelfAgreement(
                                fragment,
                                15,
                                fragment.compositeDisposable
                            ) {
                                if (it) {
                                    fragment.loadPage(fragment.redirectUrl)
                                }
                            }
                            return true
                        }
                        Factory.UrlParameter.GOTO.value -> {
                            val gotoValue = sanitizer.getValue(Factory.UrlParameter.REDIRECT_URL.parameter)

                            // Stops the current navigation and clears beforeFirstLoading so a late
                            // onPageFinished cannot bring the web layer back over the AR flow.
                            if (!gotoValue.isNullOrEmpty() && gotoValue == VALUE_AR_PLAY) {
                                fragment.beforeFirstLoading = false
                                view?.stopLoading()
                                fragment.checkStorageAndStart()
                                return true
                            }
                        }
                    }
                    return false
                } catch (e: Exception) {
                    // A parse failure resets isClosing and still consumes the URL, so a malformed
                    // command is never loaded as a page.
                    fragment.isClosing = false
                    Logger.e(e.localizedMessage ?: "")
                    return true
                }
            }
            return false
        }

        /**
         * Shows the error layer, then replaces the page with about:blank and clears the cache so a
         * refresh fetches fresh content.
         */
        private fun showErrorPage(view: WebView?, errorCode: Int?) {
            fragment.beforeFirstLoading = false
            fragment.showLayout(Factory.ContentViewState.ERROR_VIEW)

            view?.loadUrl("about:blank")
            view?.clearCache(true)
        }
    }

    /**
     * Set from the content's objectUrl in loadContent; used by the refresh button and as the
     * fallback redirect.
     */
    private var currentUrl: String? = null
    /**
     * Set by the login command, or by loadContent when the agreement is declined; loaded once an
     * agreement result arrives.
     */
    private var redirectUrl: String? = null

    // region FIELD

    private val settingForResult: ActivityResultLauncher<Intent>
    private val requestPermissionForResult: ActivityResultLauncher<Array<String>>

    /**
     * Both launchers are registered at construction, which the Activity Result API requires to
     * happen before the fragment is created.
     */
    init {
        settingForResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onPlayerResult(it)
            }
        requestPermissionForResult =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                onPermissionsResult(it)
            }
    }

    /**
     * Set when a close command pops the screen so repeated commands are ignored.
     */
    private var isClosing = false
    private var contentData: MediaContentData? = null
    private var permissionDialog: MessageDialog? = null
    /**
     * True while waiting for the first page to finish; reloadWithUrl sets it again so the next
     * finish reveals the web layer.
     */
    private var beforeFirstLoading = true

    /**
     * Picks which network dialog loadPage shows; cleared after the first loadUrl call.
     */
    private var isFirstAttempt = true

    /**
     * A RESULT_OK with request code 15 or 9999 loads redirectUrl through
     * ThirdPartyAgreementManager and returns. Otherwise REQUEST_UNITY_PLAYER retries the player,
     * and any other code shows the login warning and pops. Example: code 15 with RESULT_CANCELED
     * falls to the else branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 약관 동의 결과
            if (requestCode == 15) {
                ThirdPartyAgreementManager.isInProcess(this, requestCode) {
                    loadPage(redirectUrl)
                }
                return
            }

            if (requestCode == 9999) {
                ThirdPartyAgreementManager.completeProcess {
                    loadPage(redirectUrl)
                }
                return
            }
        }
        when (requestCode) {
            REQUEST_UNITY_PLAYER -> {
                contentData?.let {
                    // The do/while(false) lets break skip startArPlayer when contentsNo is null.
                    do {
                        val filePath = it.contentsNo ?: break
                        startArPlayer(filePath)
                    } while (false)
                }
            }
            else -> {
                showToast(getString(R.string.sketchbook_login_warning))
                parentFragmentManager.popBackStack()
            }
        }
    }

    // endregion FIELD

    // region LIFECYCLE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    /**
     * The height is set and the buttons bound before loadContent, which reads the created view
     * through view!!.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateStandardLayoutHeight()
        setViewSize(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getStandardLayoutHeight(),
            view.findViewById<ViewGroup>(R.id.layout)
        )
        setupButtons()
        loadContent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing cancels pending agreement checks and downloads that belong to this view.
        compositeDisposable.dispose()
    }

    // endregion LIFECYCLE

    private val compositeDisposable = CompositeDisposable()

    /**
     * Pops only while the fragment is still active.
     */
    private fun finishOnCancel(di: DialogInterface) {
        if (!this.isActive) return
        parentFragmentManager.popBackStack()
    }

    // region UI

    private fun setupButtons() {
        // Clicks are ignored while the fragment is inactive, and the touch sound plays after the
        // action.
        fun bind(button: View, onClick: (View) -> Unit) {
            button.setOnClickListener {
                if (!isActive) return@setOnClickListener
                onClick(button)
                SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
            }
        }

        // Back and close behave the same: handleBackPressed first, then a pop only when it was not
        // consumed and state is not yet saved, because popping after state is saved throws.
        bind(view!!.findViewById(R.id.btn_back)) {
            if (!handleBackPressed()) {
                if (!this.getInStateSaved()) {
                    parentFragmentManager.popBackStack()
                }
            }
        }

        bind(view!!.findViewById(R.id.btn_refresh)) {
            if (!isActive) return@bind
            // Reloads the stored currentUrl rather than whatever page the WebView is showing now.
            reloadWithUrl(currentUrl)
        }

        bind(view!!.findViewById(R.id.btn_close)) {
            if (!handleBackPressed()) {
                if (!this.getInStateSaved()) {
                    parentFragmentManager.popBackStack()
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadContent() {
        if (!this.isActive) {
            parentFragmentManager.popBackStack()
            return
        }
        val args = arguments
        // Missing arguments and a missing parcelable both end in a non-cancellable dialog whose
        // confirm button pops the screen.
        if (args == null) {
            MessageDialog(
                this@ContentWebFragment.requireActivity(),
                cancellable = false
            ).apply {
                setMessage(getString(R.string.jr_dialog_message_tool_text_moveback))
                setPositiveButton(getString(R.string.confirm)) {
                    if (this@ContentWebFragment.isActive) {
                        parentFragmentManager.popBackStack()
                    }
                }
            }.show()
            return
        }

        contentData = args.getParcelable(ARG_PLAY)

        if (contentData == null) {
            MessageDialog(
                this@ContentWebFragment.requireActivity(),
                cancellable = false
            ).apply {
                setMessage(getString(R.string.jr_dialog_message_tool_text_moveback))
                setPositiveButton(getString(R.string.confirm)) {
                    if (this@ContentWebFragment.isActive) {
                        parentFragmentManager.popBackStack()
                    }
                }
            }.show()
            return
        }
        contentData?.let {
            // Each content except mediaType 32 is added to HistoryManager.
            if (it.mediaType != 32) {
                HistoryManager.put(it)
            }
            currentUrl = it.objectUrl
        }

        // The loading layer stays until onPageFinished sees beforeFirstLoading.
        showLayout(Factory.ContentViewState.LOADING_VIEW)

        val wv = view!!.findViewById<WebView>(R.id.webView)
        wv.apply {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            settings.apply {
                javaScriptEnabled = true
            }
            setBackgroundColor(Color.TRANSPARENT)
            webViewClient = CommandWebViewClient(this@ContentWebFragment)
        }
        // A logged-in user without agreement must pass the check before the first load; a decline
        // stores currentUrl in redirectUrl so a later agreement result in onActivityResult loads
        // it.
        if (NLoginManager.isLoggedIn() && !JrNaverPref.isThirdPartyAgreed()) {
            ThirdPartyAgreementManager.checkSelfAgreement(this, 15, compositeDisposable) {
                if (it) {
                    loadPage(currentUrl)
                } else {
                    redirectUrl = currentUrl
                }
            }
        } else {
            loadPage(currentUrl)
        }
    }

    /**
     * Nothing loads when the network check or the login check fails. Clearing isFirstAttempt makes
     * later network failures show the error layer instead of the exit dialog.
     */
    private fun loadPage(url: String?) {
        if (showNetworkErrorIfNeeded() || handleLoginError()) return
        view!!.findViewById<WebView>(R.id.webView).loadUrl(buildWebUrl(url))
        isFirstAttempt = false
    }

    /**
     * Returns true, blocking the load without a dialog, when the activity is gone or finishing.
     */
    private fun showNetworkErrorIfNeeded(): Boolean {
        // 네트워크 연결 상태 확인
        if (activity == null || activity?.isFinishing == true) {
            return true
        }

        if (!networkConnected) {
            // On the first attempt the dialog's confirm pops the screen; later the dialog only
            // closes and the error layer is shown so refresh can retry.
            if (isFirstAttempt) {
                MessageDialog(
                    this@ContentWebFragment.requireActivity(),
                    cancellable = false
                ).apply {
                    setMessage(getString(R.string.error_network_disconnected) + "\n" +
                            getString(R.string.message_error_moveback))
                    setPositiveButton(getString(R.string.confirm)) {
                        if (this@ContentWebFragment.isActive) {
                            parentFragmentManager.popBackStack()
                        }
                    }
                }.show()
            } else {
                MessageDialog(
                    this@ContentWebFragment.requireActivity(),
                    cancellable = false
                ).apply {
                    setMessage(getString(R.string.error_network_disconnected))
                    setPositiveButton(getString(R.string.confirm)) {

                    }
                }.show()
                showLayout(Factory.ContentViewState.ERROR_VIEW)
            }
            return true
        }
        return false
    }

    /**
     * Logged out returns false. Logged in with a missing cookie, or one lacking LOGIN_NID_INF,
     * reports the error, shows a dialog that pops the screen on confirm or cancel, and returns
     * true.
     */
    private fun handleLoginError(): Boolean {
        if (NLoginManager.isLoggedIn()) {
            // 로그인 이후에도 쿠키값이 빈 경우가 발생하면
            val cookie = NidCookieManager.getInstance().getCookie(LOGIN_COOKIE_URL)
            // Runs on every check while logged in, not only on failure.
            Logger.e(buildLoginErrorJson(cookie))
            val hasCookie = !cookie.isNullOrEmpty()
            if (!hasCookie || hasCookie && !cookie.contains(LOGIN_NID_INF)) {
                NeloLog.error(LOGIN_ERROR_CODE, buildLoginErrorJson(cookie))
                MessageDialog(requireActivity()).apply {
                    setMessage("로그인에 문제가 발생하였습니다. 로그아웃 후 다시 로그인해주세요.")
                    setPositiveButton(getString(R.string.confirm)) {
                        if (this@ContentWebFragment.isActive) {
                            parentFragmentManager.popBackStack()
                        }
                    }
                    setOnCancelListener { finishOnCancel(it) }
                }.show()
                return true
            }
        }
        return false
    }

    /**
     * Cookie values are dropped and only names are kept. Example: "a=1; b=2" splits into "a=1" and
     * " b=2", becomes "a" and "b", and joins to "a;b". Any exception yields an empty string.
     */
    private fun buildLoginErrorJson(cookie: String?) = try {
        JsonObject().apply {
            addProperty(LOGIN_ERROR_OS, Build.VERSION.SDK_INT)
            addProperty(LOGIN_ERROR_DEVICE, Build.MODEL)
            addProperty(LOGIN_ERROR_ID, NLoginManager.getNaverFullId())
            // 쿠키 값은 남기지 않고 이름만 기록
            addProperty(LOGIN_ERROR_COOKIE, cookie?.split(";")?.joinToString(";") { it.substringBefore("=").trim() })
        }.toString()
    } catch (e: Exception) {
        ""
    }

    /**
     * A null URL leads to a move-back dialog. Otherwise the first-load flag and loading layer are
     * reset, so the next onPageFinished reveals the web view.
     */
    private fun reloadWithUrl(url: String? = currentUrl) {
        if (url == null) {
            MessageDialog(
                this@ContentWebFragment.requireActivity(),
                cancellable = false
            ).apply {
                setMessage(getString(R.string.jr_dialog_message_tool_text_moveback))
                setPositiveButton(getString(R.string.confirm)) {
                    if (this@ContentWebFragment.isActive) {
                        parentFragmentManager.popBackStack()
                    }
                }
            }.show()
            return
        }
        beforeFirstLoading = true
        showLayout(Factory.ContentViewState.LOADING_VIEW)
        // 네트워크 연결 상태 확인
        loadPage(url)
    }

    private fun checkCameraPermission() {
        // A permission dialog already showing stops a second one from stacking on it.
        if (this.permissionDialog?.isShowing == true) {
            return
        }

        if (UIUtil.shouldShowRationale(activity, AR_REQUIRE_PERMISSIONS)) {
            showPermissionRationale()
        } else {
            requestPermissionForResult.launch(AR_REQUIRE_PERMISSIONS)
        }
    }

    /**
     * Any denied permission shows the denied dialog. If every entry is granted, startArPlayer
     * checks the permissions again before launching.
     */
    private fun onPermissionsResult(resultMap: Map<String, Boolean>) {
        for (result in resultMap) {
            if (result.value == false) {
                showPermissionDenied()
                return
            }
        }

        contentData?.let {
            startArPlayer(it.contentsNo ?: return)
        }
    }

    /**
     * Returning from the settings screen retries the player whatever the result code;
     * startArPlayer checks permissions again first.
     */
    private fun onPlayerResult(result: ActivityResult) {
        contentData?.let {
            startArPlayer(it.contentsNo ?: return)
        }
    }

    /**
     * The settings button opens PermissionSettingActivity through settingForResult, whose return
     * reaches onPlayerResult; close pops the screen.
     */
    private fun showPermissionDenied() {
        if (!this.isActive) {
            return
        }

        this.permissionDialog =
            MessageDialog(this.requireActivity()).apply {
                setMessage(getString(R.string.ar_camera_no_permission_setting))
                setPositiveButton(getString(R.string.settings)) {
                    this@ContentWebFragment.settingForResult.launch(Intent(activity, PermissionSettingActivity::class.java))
                }
                setNegativeButton(getString(R.string.close)) {
                    parentFragmentManager.popBackStack()
                }
                setCancelable(false)
            }
        this.permissionDialog?.show()
    }

    /**
     * Confirm sends the same permission request again; cancel leaves the screen.
     */
    private fun showPermissionRationale() {
        this.permissionDialog =
            MessageDialog(this.requireActivity()).apply {
                setMessage(getString(R.string.ar_camera_permission))
                setPositiveButton(getString(R.string.confirm)) {
                    this@ContentWebFragment.requestPermissionForResult.launch(AR_REQUIRE_PERMISSIONS)
                }
                setNegativeButton(getString(R.string.cancel)) {
                    parentFragmentManager.popBackStack()
                }
                setCancelable(false)
            }
        this.permissionDialog?.show()
    }

    override fun getName(): String = TAG

    override fun onScreenClosed() {
    }

    private fun onStorageDialogDismiss(di: DialogInterface) {
        parentFragmentManager.popBackStack()
    }

    /**
     * Without every permission it falls back to the request flow. Otherwise it passes the content
     * file's absolute path as "AssetPath", starts UnityPlayerActivity and pops this fragment.
     */
    private fun startArPlayer(contentsNo: String) {
        if (!UIUtil.hasAllPermissionsGranted(context, AR_REQUIRE_PERMISSIONS)) {
            checkCameraPermission()
            return
        }

        view!!.findViewById<FrameLayout>(R.id.layout_loading).visibility = View.GONE
        val path = ARDownloadManager.contentsFile(contentsNo).absolutePath

        this@ContentWebFragment.startActivity(
            Intent(this@ContentWebFragment.activity, UnityPlayerActivity::class.java).apply { this.putExtra("AssetPath", path) }
        )
        this@ContentWebFragment.parentFragmentManager.popBackStack()
    }

    /**
     * Decodes the URL and appends OS and version; non-release builds keep only the part before the
     * first dot, so "4.12.19" becomes "4". The cookie is added when logged in, and playType=ar
     * when the content's serviceNo starts with a non-empty arServiceNumber.
     */
    private fun buildWebUrl(url: String?): String {
        var version = "4.12.19"
        unlessRelease {
            version = version.substring(0, version.indexOf("."))
        }
        val uriBuilder = Uri.parse(UIUtil.urlDecode(url)).buildUpon()
            .appendQueryParameter(KEY_OS, VALUE_OS)
            .appendQueryParameter(KEY_VERSION, version)

        if (NLoginManager.isLoggedIn()) {
            uriBuilder.appendQueryParameter(
                KEY_COOKIE,
                NidCookieManager.getInstance().getCookie(LOGIN_COOKIE_URL)
            )
        }

        contentData?.let { content ->
            val arServiceNumber = CampaignManager.arServiceNumber
            val contentServiceNo = content.serviceNo

            if (!arServiceNumber.isNullOrEmpty() && !contentServiceNo.isNullOrEmpty() && contentServiceNo.startsWith(arServiceNumber)) {
                uriBuilder.appendQueryParameter(KEY_PLAY_TYPE, VALUE_PLAY_TYPE_AR)
            }
        }

        // 로그에는 쿠키 값을 남기지 않음
        val logUrl = uriBuilder.build().toString().replace(Regex("$KEY_COOKIE=[^&]*"), "$KEY_COOKIE=***")
        // The market parameter is concatenated onto the builder's string rather than added through
        // appendQueryParameter, so its value goes out unencoded.
        Logger.d("web add params:$logUrl&$KEY_MARKET_URL=$VALUE_MARKET_URL")
        return "$uriBuilder&$KEY_MARKET_URL=$VALUE_MARKET_URL"
    }

    /**
     * Stores the URL-decoded value; handleUrl restores '*' placeholders afterwards.
     */
    fun setRedirectUrl(url: String?) {
        redirectUrl = UIUtil.urlDecode(url)
    }

    // endregion UI

    fun showLayout(interactiveLayout: Factory.ContentViewState) {
        // Does nothing while inactive; otherwise the chosen layer becomes visible and the other
        // two are hidden.
        if (!isActive) return

        val targetView =
            view!!.findViewById<ViewGroup>(
                when (interactiveLayout) {
                    Factory.ContentViewState.WEW_VIEW -> R.id.webView
                    Factory.ContentViewState.ERROR_VIEW -> R.id.layout_error
                    Factory.ContentViewState.LOADING_VIEW -> R.id.layout_loading
                }
            )

        for (layout in getStateViews()) {
            if (layout == targetView) {
                layout.visibility = View.VISIBLE
            } else {
                layout.visibility = View.GONE
            }
        }
    }

    /**
     * The three state layers that showLayout toggles.
     */
    private fun getStateViews(): List<View> =
        view!!.let {
            listOf<View>(
                it.findViewById<ViewGroup>(R.id.webView),
                it.findViewById<ViewGroup>(R.id.layout_loading),
                it.findViewById<ViewGroup>(R.id.layout_error)
            )
        }

    /**
     * Devices where isBellowMarshmallow is true get the unsupported layout and stop there. If
     * available storage is below 300000000L, a dialog appears whose dismissal pops the screen, and
     * without an activity the unknown-error path runs.
     */
    fun checkStorageAndStart() {
        val isUnsupportedDevice: Boolean = UIUtil.isBellowMarshmallow()

        // 지원하지 않는 기기는 안내 화면 표시
        if (isUnsupportedDevice) {
            view!!.findViewById<ConstraintLayout>(R.id.layout_unsurpport).visibility = View.VISIBLE
            return
        }

        if (UIUtil.getAvailableStorageSize() < 300000000L) {
            val hostActivity = activity
            if (hostActivity != null) {
                MessageDialog(hostActivity, cancellable = false).apply {
                    setMessage(getString(R.string.error_storage_not_enough))
                    setPositiveButton(getString(R.string.confirm)) {
                        dismiss()
                    }
                    setOnDismissListener { onStorageDialogDismiss(it) }
                }.show()
            } else {
                showUnknownError()
            }
            return
        }

        showLayout(Factory.ContentViewState.LOADING_VIEW)

        contentData?.let {
            val filePath = it.contentsNo
            // downloadUrl receives contentsNo even when it is null; both results are checked next.
            val url = ARDownloadManager.downloadUrl(it.contentsNo)

            if (filePath.isNullOrEmpty() || url.isNullOrEmpty()) {
                showUnknownError()
                return
            }

            // Added so onDestroyView cancels the download. Progress 0.32 and 0.6 are ignored, 0.7
            // launches the player, and any other value shows the unknown error and leaves.
            compositeDisposable.add(
                ARDownloadManager.downloadARContent(filePath, url, true) { progress: Float, _: String? ->
                    when (progress) {
                        // 진행 중
                        0.32f, 0.6f -> {
                        }
                        // 다운로드 완료
                        0.7f -> this@ContentWebFragment.startArPlayer(filePath)
                        else -> showUnknownError()
                    }
                }
            )
            return
        }
        showUnknownError()
    }

    /**
     * Hides the loading layer, shows a toast and pops the screen.
     */
    private fun showUnknownError() {
        view!!.findViewById<FrameLayout>(R.id.layout_loading).visibility = View.GONE
        showToast(getString(R.string.error_unknown))
        this.parentFragmentManager.popBackStack()
    }
}
