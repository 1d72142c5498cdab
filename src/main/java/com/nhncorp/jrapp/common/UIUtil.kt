/*
 * Collects stateless UI and formatting helpers into one singleton: it builds confirmation dialogs,
 * toggles the soft keyboard, checks permissions, rewrites thumbnail URLs, widens touch areas,
 * plays spring feedback, caches fonts, measures audio loudness and formats times and spans. Most
 * helpers take what they need as arguments, and dialog texts, fonts and URL formats are read from
 * the global appContext. The only shared state is a lazily computed screen density used by
 * dp2px(dp) and adjustButtonTouchZone, and a font cache keyed by resource id. Popup builders
 * return dialogs unshown, while showMessageDialog shows its own.
 */
package com.nhncorp.jrapp.common

import air.com.nhncorp.jrapp.R
import android.app.Activity
import com.nhncorp.jrapp.api.ServerHosts
import android.app.Service
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.os.StatFs
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.FontRes
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringSystem
import com.nhn.android.login.NLoginManager
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.TimeLimitManager
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.LazyLoadDummyData
import com.nhncorp.jrapp.data.limitation.RestrictionManager
import com.nhncorp.jrapp.data.request.JrNaverRequest
import com.nhncorp.jrapp.etc.KeyUtil
import com.nhncorp.nelo2.android.NeloLog
import com.orhanobut.logger.Logger
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Formatter
import kotlin.math.log10
import kotlin.math.sqrt
import kotlinx.coroutines.Job

@Suppress("unused", "DEPRECATION")
object UIUtil {
    /**
     * Computed on first use and then reused, so dp2px(dp) avoids a Context but uses the density
     * seen at that first call.
     */
    private val density by lazy(DensityInitializer)

    /**
     * Only successful loads are stored; a failed lookup is not cached and is retried on the next
     * call.
     */
    private val fontCache: MutableMap<Int, Typeface> = mutableMapOf()

    /**
     * Thumbnail type options for adjustThumbUrl; PI_F180_180 and PI_F380_380 also pick the
     * alternate dthumb format there.
     */
    const val PI_F180_180 = "f180_180"
    const val PI_F750_750 = "f750_750"
    const val PI_U380_224 = "u380_224"
    const val PI_M380_224 = "m380_224"
    const val PI_M160_160_2X = "m160_160@2x"
    const val PI_F380_380 = "f380_380"

    /**
     * Host markers are matched with contains(), so any host that includes one of these strings
     * matches, e.g. beta.ssl.phinf.net also contains ssl.phinf.net.
     */
    private const val PHINF_NAVER_NET = "phinf.naver.net"
    private const val PHINF_PSTATIC_NET = "phinf.pstatic.net"
    private const val SSL_PHINF_NET = "ssl.phinf.net"
    private const val BETA_SSL_PHINF_NET = "beta.ssl.phinf.net"
    private val DTHUMB_PHINF_PSTATIC_NET = ServerHosts.of("https://dthumb-phinf.pstatic.net", "dthumb")

    private const val QUESTION_MARK = "?"
    private const val AMPERSAND = "&"
    private const val THUMB_URL_TYPE = "type"

    private const val DEV_IMAGE_URL = "dev.image.jr.naver.com"

    private var job: Job? = null
    private var mToast: Toast? = null

    /**
     * The dialog is returned without being shown; the caller decides when to call show(). Texts
     * come from appContext, not from the activity.
     */
    fun networkFailPopup(ownerActivity: Activity): MessageDialog {
        val dialog = MessageDialog(ownerActivity, true)
        dialog.setMessage(appContext.resources.getString(R.string.message_download_error))
        dialog.setPositiveButton(
                appContext.resources.getString(R.string.confirm),
                DownloadErrorConfirmListener
        )
        return dialog
    }

    private object DownloadErrorConfirmListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {

            dialog?.dismiss()
        }
    }

    /**
     * A null activity or an empty permission array yields false; otherwise the first permission
     * needing a rationale returns true at once.
     */
    fun shouldShowRationale(
            activity: Activity?,
            permissions: Array<String>
    ): Boolean {
        activity?.run {
            for (permission in permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    return true
                }
            }
        }
        return false
    }

    fun showKeyboard(context: Context?, view: View?) {
        if (null != context && view != null) {
            val imm =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }


    fun hideKeyboard(context: Context?, view: View?) {
        if (null != context && view != null) {
            val imm =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.applicationWindowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }


    /**
     * A null context quietly does nothing. The confirm button dismisses the captured dialog only
     * while it is still showing.
     */
    fun showMessageDialog(context: Context?, @StringRes messageResId: Int) {
        if (context == null) {
            return
        }
        val dialog = MessageDialog(context, false)

        dialog.setMessage(context.getString(messageResId))
        dialog.setPositiveButton(
                context.getString(R.string.confirm),
                ConfirmListener(dialog)
        )
        dialog.setOnDismissListener { di ->
            onDialogDismiss(di)
        }
        dialog.show()
    }

    private fun onDialogDismiss(di: DialogInterface) {
    }

    private class ConfirmListener(private val dialog: MessageDialog) :
            DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            if (this.dialog.isShowing) {
                this.dialog.dismiss()
            }
        }
    }

    /**
     * Puts the service in the foreground with a notification whose title and text are empty; on
     * Android 8 and later channelId must name an existing notification channel.
     */
    fun stopSelfNotification(
            service: Service,
            notificationId: Int,
            channelId: String
    ) {
        val notificationCompatBuilder =
                NotificationCompat.Builder(service, channelId)
                        .setContentTitle("")
                        .setContentText("")
        val notification = notificationCompatBuilder.build()

        service.startForeground(notificationId, notification)
    }

    /**
     * Returns false when there is no login info or no private sign, so an unknown user counts as a
     * child; otherwise the result is the negation of KeyUtil.underAgeFromJNI.
     */
    fun isNotChild(): Boolean {
        val loginAccountInfo = NLoginManager.getLoginAccountInfo()
        val privateSign = loginAccountInfo?.mPrivateSign
        return if (privateSign != null) {
            Logger.d("child privatesign")
            val isNotChild = !KeyUtil.underAgeFromJNI(privateSign)
            isNotChild
        } else false
    }

    /**
     * True below API 23.
     */
    fun isBellowMarshmallow() =
            android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M

    fun timeMissMatchPopup(ownerActivity: Activity): MessageDialog {
        val dialog = MessageDialog(ownerActivity, true)
        dialog.setMessage(appContext.resources.getString(R.string.message_time_error))
        dialog.setPositiveButton(
                appContext.resources.getString(R.string.confirm),
                TimeErrorConfirmListener
        )
        return dialog
    }

    private object TimeErrorConfirmListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {

            dialog?.dismiss()
        }
    }

    /**
     * Decodes twice, so a value encoded twice comes back plain: "%2541" becomes "%41" and then
     * "A".
     */
    fun urlDecode(s: String?): String? {
        return URLDecoder.decode(URLDecoder.decode(s, "UTF-8"), "UTF-8")
    }

    /**
     * If UTF-8 encoding throws, the one-argument overload encodes with the platform default
     * charset instead.
     */
    fun urlEncode(string: String): String {
        return try {
            URLEncoder.encode(string, "UTF-8")
        } catch (e: Throwable) {
            URLEncoder.encode(string)
        }
    }

    fun width(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun height(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * Views are grouped by parent so that siblings are handled together in one posted task; views
     * with no parent are skipped. The minimum size is converted once, e.g. 42 dp at density 3.0
     * gives 126 px.
     */
    fun adjustButtonTouchZone(
            decorView: View,
            vararg views: View,
            minButtonSizeDp: Float = MIN_BUTTON_SIZE
    ) {

        val dp = dp2px(minButtonSizeDp).toInt()

        val parents: MutableMap<ViewGroup, MutableList<View?>> = mutableMapOf()
        for (view in views) {
            val parent = view.parent as ViewGroup? ?: continue
            val list = parents[parent] ?: mutableListOf<View?>().also { parents[parent] = it }
            list.add(view)
        }

        for ((parent, list) in parents) {

            // Sorting uses a comparator built from the parent, applied only when a parent has two
            // or more of the given views.
            if (list.size > 1) {
                list.sortWith(ChildOrderComparator(parent))
            }

            // The work is deferred with post(), so it runs later on the parent's message queue
            // rather than inside this call.
            parent.post(ReboundRunnable(list, decorView, parent, dp))
        }
    }

    /**
     * Adds a type option to a thumbnail URL, either as a query parameter or by wrapping the URL in
     * a dthumb URL. A URL with no parseable host is logged and returned unchanged; any failure
     * while logging is swallowed.
     */
    fun adjustThumbUrl(
            url: String,
            typeOption: String,
            data: ContentListable? = null
    ): String {

        val uri = Uri.parse(url)
        val host = uri.host

        if (host == null) {
            try {
                NeloLog.error(
                        "illegal_thumb_url",
                        "url - $url, type - $typeOption, data - ${data?.javaClass?.simpleName}:${data?.getKey()}"
                )
            } catch (e: Throwable) {
            }
            return url
        }

        // Since && binds tighter than ||, this matches phinf.naver.net, beta.ssl.phinf.net or the
        // dev host with any type, pstatic only with u380_224 or m380_224, and ssl.phinf.net only
        // with f180_180 or f380_380.
        if (host.contains(PHINF_NAVER_NET) ||

                host.contains(PHINF_PSTATIC_NET) &&

                (typeOption == PI_U380_224 ||
                        typeOption == PI_M380_224) ||

                host.contains(SSL_PHINF_NET) &&

                typeOption == PI_F180_180 ||

                host.contains(SSL_PHINF_NET) &&

                typeOption == PI_F380_380 ||

                host.contains(BETA_SSL_PHINF_NET) ||

                host.contains(DEV_IMAGE_URL)
        ) {
            // An existing non-blank type parameter is kept and the URL is returned as is.
            // Otherwise "&" is used when a "?" appears after index 0, else "?" is used, e.g.
            // ".../a.jpg" gets "?" and ".../a.jpg?x=1" gets "&".
            val nonTypeParam = uri.getQueryParameter(THUMB_URL_TYPE)
            return if (nonTypeParam.isNullOrBlank()) {
                StringBuilder(url)
                        .append(if (url.indexOf(QUESTION_MARK, 0) > 0) AMPERSAND else QUESTION_MARK)
                        .append(appContext.getString(R.string.image_url_type_format, typeOption))
                        .toString()
            } else
                url
        } else {

            // Both branches put the original URL inside a dthumb query; the two format strings
            // take the URL and the type option in opposite argument order.
            if (typeOption == PI_F180_180 || typeOption == PI_F380_380)
                return Uri.parse(DTHUMB_PHINF_PSTATIC_NET).buildUpon().toString() + QUESTION_MARK +
                        appContext.getString(R.string.image_url_dthumb_format_jrnaver, url, typeOption)
            else
                return Uri.parse(DTHUMB_PHINF_PSTATIC_NET).buildUpon().toString() + QUESTION_MARK +
                        appContext.getString(R.string.image_url_dthumb_format, typeOption, url)
        }
    }

    /**
     * Any spring already stored on the view's tag is passed through destroy() before a new spring
     * replaces it in the tag, so one view holds one spring at a time.
     */
    fun applyTouchRebound(springSystem: SpringSystem, view: View) {

        (view.getTag(R.id.tag_key_view_spring_anim) as Spring?)
                ?.apply { destroy() }

        springSystem.createSpring().apply {
            // Rebound's SpringConfig takes tension then friction: 400 and 25 here.
            setSpringConfig(SpringConfig(400.0, 25.0))
            addListener(ReboundSpringListener(view))
            // The current value is set before the end value, so the spring starts at 0.8 and
            // settles at 1.0.
            setCurrentValue(0.8)
            setEndValue(1.0)
            view.setTag(R.id.tag_key_view_spring_anim, this)
        }
    }

    /**
     * On a cache miss the font is loaded through appContext; a missing font raises
     * NotFoundException, which is logged and mapped to Typeface.DEFAULT without being stored in
     * the cache.
     */
    fun cachedTypeface(@FontRes resId: Int): Typeface =
            try {
                fontCache.getOrPut(resId) {
                    ResourcesCompat.getFont(appContext, resId)
                            ?: throw Resources.NotFoundException("id: $resId")

                }
            } catch (e: Resources.NotFoundException) {
                Logger.e(Log.getStackTraceString(e))
                Typeface.DEFAULT
            }

    /**
     * Returns false for a null context or for any throwable raised while setting the clip.
     */
    fun copyToClipboard(context: Context?, message: String): Boolean {
        if (context == null) return false
        return try {
            val clipboardManager =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("copy text", message)
            clipboardManager.setPrimaryClip(clipData)
            true
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Returns an untruncated Float, e.g. 42 dp at density 2.5 gives 105.0.
     */
    fun dp2px(dp: Float) = dp * density

    /**
     * Uses the given context's metrics and truncates to Int, so 10.5 px becomes 10.
     */
    fun dp2px(context: Context?, dp: Float): Int {
        val metrics = context?.resources?.displayMetrics
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                metrics
        ).toInt()
    }

    /**
     * Non-Exception throwables such as Errors become a new, empty Exception without message or
     * cause.
     */
    fun exception(throwable: Throwable): Exception = throwable as? Exception ?: Exception()

    /**
     * Below API 24 the legacy overload is used; from API 24 on, FROM_HTML_MODE_LEGACY asks for the
     * same legacy parsing.
     */
    @Suppress("DEPRECATION") //safe
    fun fromHtml(source: String, imageGetter: Html.ImageGetter, tagHandler: Html.TagHandler? = null): Spanned =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Html.fromHtml(source, imageGetter, tagHandler)
            } else {
                Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler)
            }

    /**
     * 데이터를 RMS(효율) 값으로 바꿔서 리턴하는 함수
     */
    private fun gain(buffer: ShortArray, maxAmplitude: Float, readSize: Int): Double {
        // Short times Short is an Int in Kotlin, so a square of at most 32768² fits before the
        // conversion to Float.
        var sum = 0.0f
        for (i in 0 until readSize) {
            sum += (buffer[i] * buffer[i]).toFloat()
        }
        // Dividing by 32768 scales 16-bit samples to 0..1, e.g. a constant sample of 3277 gives
        // about 0.1. The maxAmplitude argument is not read.
        val amplitude = sqrt((sum / readSize).toDouble()) / 32768
        return amplitude
    }

    /**
     * Free bytes on the data partition, as available blocks times block size; any exception is
     * logged and 0 is returned.
     */
    fun getAvailableStorageSize(): Long {
        try {
            val stat = StatFs(Environment.getDataDirectory().path)
            return stat.availableBlocksLong * stat.blockSizeLong
        } catch (e: Exception) {
            Logger.e(Log.getStackTraceString(e))
            return 0
        }
    }

    /**
     * RMS 값을 로그 스케일(최대 4.0)로 바꾼 뒤 maxValue 에 대한 비율로 돌려준다.
     */
    fun getIntensity(
            stream: ShortArray,
            maxValue: Float
    ): Float {
        // Worked example: an RMS of 0.01 times 300 gives 3, log2(3) ≈ 1.585, and with maxValue 100
        // the result is about 39.6. Silence gives log10(0) = -∞, which clamps to 0, and an RMS of
        // 16/300 ≈ 0.053 or more reaches the 4.0 cap.
        val mult = 300.0
        var yourValue = gain(stream, 100.0f, stream.size)
        yourValue *= mult
        var intensity = (log10(yourValue) / log10(2.0)).toFloat()
        // limit to 4.0 of rms
        intensity = if (intensity > 4.0f) 4.0f else if (intensity < 0.0f) 0.0f else intensity
        // finally compute percentage
        intensity = intensity / 4.0f * maxValue
        return intensity
    }

    /**
     * Formatter.format appends to the formatter's destination and toString returns all of it, so
     * the caller must pass a formatter with an empty buffer or earlier output is included.
     */
    fun getKoreanStringForTime(formatter: Formatter, lTimeMs: Long): String {
        // 시간 미지정 값은 0으로 본다
        val followingPositionMs = if (lTimeMs == -9223372036854775807L) 0L else lTimeMs

        // Adding 500 ms rounds to the nearest second, e.g. 599 500 ms becomes 600 s and then 10
        // minutes.
        val positionSec = (followingPositionMs + 500) / 1000
        val positionMin = positionSec / 60

        val fmt: Formatter

        // Below 10 minutes the exact minute is shown ("7분"); from 10 on, minutes are truncated to
        // tens, so 25 minutes prints "2" followed by "0분", giving "20분".
        if (positionMin < 10) {

            fmt = formatter.format("%d분", positionMin)
        } else {

            fmt = formatter.format("%d0분", positionMin / 10)
        }

        return fmt.toString()
    }

    const val OFFSET_MINIMUM = 60

    private const val MIN_BUTTON_SIZE = 42f

    /**
     * Walks back from index across consecutive LazyLoadDummyData entries, at most
     * LAZY_PRELOAD_SIZE of them, and returns the index just before them. Example: if items 3 to 5
     * are dummies and item 2 is not, index 5 returns 2. A non-dummy at index returns index, and
     * dummies all the way down to 0 return -1. The index must be below the list size.
     */
    fun getLastDummyDataIndex(index: Int, listContentData: MutableList<ContentListable>): Int {

        var i = 0

        while (index - i >= 0 && i < LAZY_PRELOAD_SIZE &&
                listContentData[index - i] is LazyLoadDummyData)
            ++i

        return index - i
    }

    /**
     * Every line gets a trailing '\n', including the last. On an IOException the text read so far
     * (possibly empty) is returned, and the reader is closed in finally either way.
     */
    fun loadText(assetPath: String): String {
        val text = StringBuilder()
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(InputStreamReader(appContext.assets.open(assetPath)))
            while (true) {
                val line = reader.readLine() ?: break
                text.append(line)
                text.append('\n')
            }
        } catch (e: IOException) {
            Logger.e(Log.getStackTraceString(e))
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
            }
        }
        return text.toString()
    }

    fun lockCharacterList(): String = TextUtils.join(",", RestrictionManager.lockCharacterList())

    fun parseContentType(typeList: JrNaverRequest.TypeList) = typeList.queryValue

    fun getMajorSettingValue(context: Context): String {
        val resources = context.resources
        // The stored preset index must be in range for R.array.age_preset, or the array access
        // throws.
        val age = resources.getStringArray(R.array.age_preset)[JrNaverPref.instance.getAgePresetIndex()]
        val timeLimit = TimeLimitManager.limitValueToString(resources)
        return resources.getString(R.string.favorite_setting_value, age, timeLimit)
    }

    /**
     * A null context or an empty permission array yields true; otherwise the first permission that
     * is not granted returns false.
     */
    fun hasAllPermissionsGranted(context: Context?, permissions: Array<String>): Boolean {

        context?.let {

            for (permission in permissions) {

                if (ContextCompat.checkSelfPermission(context,
                                permission) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }

        return true
    }

    fun setTextWithBold(fullText: String, boldText: String): SpannableString {
        val spannableString = SpannableString(fullText)

        // An empty boldText yields no spans. Matches do not overlap, since each search resumes
        // after the previous match, e.g. "abab" with "ab" styles 0..2 and 2..4 in bold at 1.2×
        // size.
        var startIndex = if (boldText.isEmpty()) -1 else fullText.indexOf(boldText, 0)
        while (startIndex >= 0) {
            spannableString.setSpan(StyleSpan(Typeface.BOLD),
                    startIndex,
                    startIndex + boldText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(RelativeSizeSpan(1.2f),
                    startIndex,
                    startIndex + boldText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            startIndex = fullText.indexOf(boldText, startIndex + boldText.length)
        }

        return spannableString
    }

    fun isScreenOn(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // From API 20, isInteractive is used; older versions use the deprecated isScreenOn.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
            powerManager.isInteractive
        else
            powerManager.isScreenOn
    }

    /**
     * Caps how many trailing dummy entries getLastDummyDataIndex will step over.
     */
    private val LAZY_PRELOAD_SIZE = 20
}
