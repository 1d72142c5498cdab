/*
 * A full-screen dialog that asks the user to confirm a content download or update, then shows that
 * download's progress. onCreate sets up the window, inflates the layout, registers a local
 * receiver for the "download file" action and requests the schema version. The response fills in
 * the title, message and buttons. Broadcasts then drive the progress bar, or close the dialog on
 * completion or error. The receiver is unregistered when the dialog is dismissed.
 */
package com.nhncorp.jrapp.common

import air.com.nhncorp.jrapp.R
import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.FloatRange
import androidx.annotation.StringRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.lottie.LottieAnimationView
import com.nhncorp.jrapp.PapagoKidsPref
import com.nhncorp.jrapp.data.request.PapagoDataRequest
import com.nhncorp.jrapp.mobileConnected
import com.nhncorp.jrapp.screen.papago.PapagoKidsActivity
import io.reactivex.disposables.CompositeDisposable

/**
 * The context must be an Activity, because the init block casts it. When compositeDisposable is
 * null, the schema subscription is not tracked.
 */
class PapagoDownloadDialog(context: Context, val compositeDisposable: CompositeDisposable?) : Dialog(context), DialogInterface {
    init {
        // A context that is not an Activity throws ClassCastException here, at construction.
        ownerActivity = context as Activity
    }

    /**
     * These start as no-ops, so the buttons do nothing until a setter supplies an action.
     */
    private var onPositiveClick: () -> Unit = {}
    private var onNegativeClick: () -> Unit = {}
    /**
     * When this is false, configDialog clears the window's dim-behind flag.
     */
    private var bgDim = true

    /**
     * Takes a fraction from 0 to 1, for example 0.25 for a quarter. The receiver calls it for each
     * progress broadcast while the app is in front.
     */
    private fun setDownloadProgress(@FloatRange(from = 0.00, to = 1.00) progress: Float) {
        findViewById<RoundProgressBar>(R.id.roundProgressBar).progress = progress
    }

    /**
     * Replaces only the callback. The button text is left unchanged.
     */
    fun setPositivesAction(onClick: () -> Unit) {
        onPositiveClick = onClick
    }

    fun setNegativeAction(onClick: () -> Unit) {
        onNegativeClick = onClick
    }

    /**
     * This needs the layout to exist, so call it after the dialog is created. The schema response
     * later sets the positive text to confirm, which replaces any text set before it arrives.
     */
    fun setPositiveButton(@StringRes textResId: Int, onClick: () -> Unit) {
        findViewById<TextView>(R.id.textView_download_dialog_positive).text = context.getText(textResId)
        onPositiveClick = onClick
    }

    /**
     * When the schema response arrives, configMessage overwrites this message.
     */
    fun setMessage(@StringRes messageResId: Int) {
        findViewById<TextView>(R.id.textView_download_dialog_message).text = context.getString(messageResId)
    }

    /**
     * Nothing is shown over an activity that is already closing.
     */
    override fun show() {
        if (ownerActivity?.isFinishing == true) {
            return
        }
        super.show()
    }


    /**
     * The dialog learns about progress only through broadcasts on the action registered in
     * setReceiver.
     */
    fun startDownloadService() {
        val intent = Intent(context, PapagoDownloadService::class.java)
        context.startService(intent)
    }

    /**
     * The dialog is dismissed even when ownerActivity is null and no activity is started.
     */
    private fun showPapagoActivity() {
        val activity = ownerActivity
        activity?.startActivity(Intent(activity, PapagoKidsActivity::class.java))
        dismiss()
    }

    /**
     * Hides the message and both button labels, and shows the animation, progress bar, button
     * container and title. Making the dialog non-cancelable means a back press cannot close it
     * mid-download.
     */
    fun convertToDownloadView() {
        findViewById<LottieAnimationView>(R.id.animationView_papago_intro).visibility = View.VISIBLE
        findViewById<RoundProgressBar>(R.id.roundProgressBar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.textView_download_dialog_message).visibility = View.GONE
        findViewById<TextView>(R.id.textView_download_dialog_positive).visibility = View.GONE
        findViewById<TextView>(R.id.textView_download_dialog_negative).visibility = View.GONE
        findViewById<RoundProgressBar>(R.id.roundProgressBar).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_buttons).visibility = View.VISIBLE
        findViewById<TextView>(R.id.textView_download_dialog_title).visibility = View.VISIBLE

        setCancelable(false)
    }

    /**
     * This runs before setContentView, because requestWindowFeature has to be called before any
     * content is set. It also makes the owner activity's window fullscreen, not only this dialog.
     */
    private fun configDialog() {
        val window = window
        window?.run {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            if (!bgDim) {
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
        }
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        ownerActivity?.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Chooses the update texts only when the server's contVer is greater than the stored version
     * and content was already downloaded. Example: stored 3, response 4, downloaded true gives the
     * update title.
     */
    private fun configMessage(resp: PapagoDataRequest.PapagoSchemaVersionResp) {
        // A newer content version than the stored one means an update rather than a first download
        val data = if (resp.contVer > PapagoKidsPref.contentVersion && PapagoKidsPref.isContentDownloaded) {
            // The new version is stored right away, before any download runs. A second check with
            // the same response therefore picks the download texts.
            PapagoKidsPref.contentVersion = resp.contVer
            // When connected over mobile data, the message variant for mobile is chosen.
            if (mobileConnected) {
                Pair(context.getString(R.string.papago_kids_update_title), context.getString(R.string.papago_kids_update_message_mobile))
            } else {
                Pair(context.getString(R.string.papago_kids_update_title), context.getString(R.string.papago_kids_update_message))
            }

        } else {
            if (mobileConnected) {
                Pair(context.getString(R.string.papago_kids_download_title), context.getString(R.string.papago_kids_download_message_mobile))
            } else {
                Pair(context.getString(R.string.papago_kids_download_title), context.getString(R.string.papago_kids_download_message))
            }
        }

        val (title, message) = data
        findViewById<TextView>(R.id.textView_download_dialog_title).text = title
        findViewById<TextView>(R.id.textView_download_dialog_message).text = message
    }

    /**
     * setOnDismissListener replaces any dismiss listener set earlier. A listener set later by a
     * caller would drop this unregister step.
     */
    private fun setReceiver() {
        LocalBroadcastManager.getInstance(context).registerReceiver(downloadStateReceiver, IntentFilter("download file"))
        this.setOnDismissListener {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(downloadStateReceiver)
        }
    }

    private val downloadStateReceiver = object : BroadcastReceiver() {

        // Returns false only when the first task's top activity belongs to another package. A null
        // context gives false, and an empty task list gives true. On M and above it reads
        // appTasks; below M it uses getRunningTasks(1).
        private fun isAppOnTop(context: Context?): Boolean {
            return context?.let {
                val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val appTask = manager.appTasks
                    if (appTask.isNotEmpty() && (appTask[0].taskInfo.topActivity?.let { it.packageName != context.packageName } == true)){
                        return false
                    }
                } else {
                    val runningTasks: List<ActivityManager.RunningTaskInfo> = manager.getRunningTasks(1)
                    if (runningTasks.isNotEmpty() && runningTasks[0].topActivity?.packageName != context.packageName)
                        return false
                }
                true
            } ?: false
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing intent or extra gives 0. Completion is checked first, so a broadcast with
            // progress 1 is handled as success even if haveError is set.
            val progress = intent?.getFloatExtra("downlaodProgress", 0f) ?: 0f
            val error = intent?.getBooleanExtra("haveError", false)

            if (progress == 1f) {
                this@PapagoDownloadDialog.dismiss()
                if (isAppOnTop(ownerActivity)) {
                    showPapagoActivity()
                }
            } else if (error == true) {
                // When haveError is true, the sender must put a DownloadException under
                // "exception".
                val exception = intent?.getSerializableExtra("exception") as DownloadException
                showErrorDialog(exception)
            } else {
                // Progress updates are skipped while another app is in front. The bar catches up
                // on the next broadcast.
                if (isAppOnTop(ownerActivity)) {
                    setDownloadProgress(progress)
                }
            }
        }

        // Dismissing first also unregisters this receiver, so no further broadcasts arrive. Every
        // error except NOT_ENOUGH_STORAGE shows the network message, and a null string becomes an
        // empty message.
        fun showErrorDialog(exception: DownloadException) {
            this@PapagoDownloadDialog.dismiss()
            val message = when (exception.error) {
                DownloadError.NETWORK_FAIL -> {
                    ownerActivity?.getString(R.string.error_network_disconnected)
                }
                DownloadError.NOT_ENOUGH_STORAGE -> {
                    ownerActivity?.getString(R.string.error_storage_not_enough)
                }
                else -> {
                    ownerActivity?.getString(R.string.error_network_disconnected)
                }
            }
            MessageDialog(context).apply {
                setMessage(message ?: "")
                setCancelable(true)
                setPositiveButton(context.getString(R.string.confirm)) {
                    dismiss()
                }
            }.show()
        }
    }

    /**
     * Order matters: window setup comes before setContentView, and the receiver is registered
     * before the schema request. If the request fails, the dialog is simply dismissed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configDialog()
        setContentView(R.layout.layout_papago_download_dialog)
        setReceiver()
        PapagoDataRequest.checkSchema().subscribe({ resp ->

            findViewById<TextView>(R.id.textView_download_dialog_positive).text = context.getString(R.string.confirm)
            findViewById<TextView>(R.id.textView_download_dialog_negative).text = context.getString(R.string.cancel)

            configMessage(resp)

            // The listener reads onPositiveClick when the button is clicked, so an action set
            // after show still applies. A positive click does not dismiss the dialog.
            findViewById<TextView>(R.id.textView_download_dialog_positive).setOnClickListener {
                onPositiveClick?.invoke()
            }

            // The dialog is dismissed before the negative callback runs.
            findViewById<TextView>(R.id.textView_download_dialog_negative).setOnClickListener {
                this@PapagoDownloadDialog.dismiss()
                onNegativeClick?.invoke()
            }

            // Runs when a cancel happens, such as a back press, while the dialog is still
            // cancelable. It stops firing after convertToDownloadView.
            setOnCancelListener {
                onNegativeClick?.invoke()
            }

        }, { this@PapagoDownloadDialog.dismiss() }).let {

            // The subscription is tracked only when compositeDisposable is non-null, which lets
            // the owner dispose it.
            this.compositeDisposable?.add(it)
        }


    }


}
