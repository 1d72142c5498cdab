/*
 * Shows sketchbook drawings in a ViewPager, requests more content as the user nears the end of
 * what is loaded, and saves the current drawing as a watermarked PNG. setView fills the list and
 * next offset from the fragment arguments and installs a page listener; that listener drives
 * loadMore, the prev/next button visibility and currentPosition. loadMore passes onData and onFail
 * to FavoriteRequestHelper, which append items or allow a retry. saveImage checks free space and
 * permission and loads the bitmap with Glide, then saveToFile adds the watermark and writes the
 * file on an IO thread. Every Rx subscription goes into compositeDisposable, which onDestroyView
 * clears.
 */
package com.nhncorp.jrapp.screen.sketchbook

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.viewpager.widget.ViewPager
import air.com.nhncorp.jrapp.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.jakewharton.rxbinding3.view.clicks
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.common.MessageDialog
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.SketchbookData
import com.nhncorp.jrapp.data.request.FavoriteRequestHelper
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.showToast
import com.nhncorp.jrapp.report.ReportCode
import com.nhncorp.jrapp.screen.JrScreenFragment
import androidx.core.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class SketchbookListFragment : JrScreenFragment() {

    /**
     * Filled once from the arguments in setView; items delivered by onData go only into the
     * adapter, not into this list.
     */
    private val sketchbooks = ArrayList<ContentListable>()
    /**
     * Offset for the next content request; null means nothing more to load, and loadMore then
     * returns at once.
     */
    private var loadMoreNextOffset: Int? = null
    /**
     * Offset of the request in flight, so that repeated page selections do not send a duplicate
     * request; onFail and onDestroyView reset it to null.
     */
    private var loadingOffset: Int? = null
    private var adapter: SketchbookPagerAdapter? = null
    /**
     * Index of the selected page, set in onPageSelected; the save and prev/next actions read it.
     */
    private var currentPosition = 0

    private val compositeDisposable = CompositeDisposable()

    override fun getName() = TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sketchbook_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here drops load, save and click callbacks that would otherwise reach a view
        // that no longer exists.
        compositeDisposable.clear()
        // Resetting lets a recreated view request the same offset again.
        loadingOffset = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes are ignored, and so is an empty result, which is what a cancelled
        // permission request returns.
        if (requestCode != REQUEST_STORAGE_PERMISSIONS || grantResults.isEmpty()) { return }
        // On grant the save is retried from the start, so the storage and busy checks run again.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { saveImage() }
        else {
            // If a rationale can still be shown, the user only declined this time, so nothing
            // happens; otherwise the permission is blocked and the dialog pointing to Settings is
            // shown.
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) { return }
            showMissingPermissionError()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateStandardLayoutHeight()
        val layoutHeight = getStandardLayoutHeight()
        // The root layout takes full width and the height read after updateStandardLayoutHeight
        // has run.
        setViewSize(ConstraintLayout.LayoutParams.MATCH_PARENT, layoutHeight, requireView().findViewById(R.id.layout))
        // setView creates the adapter and the page listener before the button handlers that depend
        // on the pager are attached.
        setView()
        setButtonListener()
    }

    /**
     * Requests the next batch once the selected page comes within LOAD_MORE_BOUND of the next
     * offset. Example: with a next offset of 40, positions 0–25 return early (25 <= 40-15), and
     * position 26 sends a request at offset 40.
     */
    private fun loadMore(position: Int) {
        val mNextOffset = loadMoreNextOffset ?: return
        if (position <= mNextOffset - LOAD_MORE_BOUND) {
            return
        }

        // Skips the request when the same offset is already being fetched.
        if (loadingOffset == mNextOffset) { return }
        loadingOffset = mNextOffset
        FavoriteRequestHelper.reqSketchbookContent(compositeDisposable, onData, onFail, mNextOffset)
    }

    /**
     * Clears only the in-flight marker, so the next page selection retries the same offset;
     * loadMoreNextOffset is left unchanged.
     */
    var onFail: (initOffset: Long, e: Exception) -> Unit = { _, _ -> loadingOffset = null }

    /**
     * Appends the new items to the adapter and replaces the next offset; a null nextOffset stops
     * further loading. initOffset is not used.
     */
    var onData: (
        initOffset: Long, contentDataList: List<ContentListable>, nextOffset: Int?
    ) -> Unit =  { _, contentDataList, nextOffset ->
        val newContentData = ArrayList<ContentListable>().apply {
            addAll(contentDataList)
        }
        adapter?.addItems(newContentData)
        loadMoreNextOffset = nextOffset
    }

    private fun saveImage() {
        // at least 50 MB of free storage is required
        if (UIUtil.getAvailableStorageSize() < 50000000L) {
            UIUtil.showMessageDialog(context, R.string.error_storage_not_enough)
            return
        }

        // The runtime permission is checked on API 23 and above, including versions that save
        // through MediaStore; after asking, the save resumes from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && (ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_STORAGE_PERMISSIONS
            )
            return
        }

        // A missing adapter or an empty position ends the save with the failure toast.
        val item = adapter?.getData(currentPosition) as SketchbookData?
        if (item == null) {
            showToast(getString(R.string.sketchbook_save_fail))
            return
        }

        // The loading overlay doubles as a busy flag: while it is visible a save is in progress,
        // so another tap is ignored.
        if (requireView().findViewById<ConstraintLayout>(R.id.layout_loading).visibility == View.VISIBLE) { return }

        // Only the Glide failure path or the saveToFile subscribers hide it again.
        requireView().findViewById<ConstraintLayout>(R.id.layout_loading).visibility = View.VISIBLE

        // onLoadFailed returns true, so Glide treats the failure as handled there; onResourceReady
        // returns false, so the bitmap still reaches the SimpleTarget below.
        Glide.with(this).asBitmap().load(item.imageUrl).listener(object : RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean
            ): Boolean {
                showToast(getString(R.string.sketchbook_save_fail))
                requireView().findViewById<ConstraintLayout>(R.id.layout_loading).visibility = View.GONE
                return true
            }

            override fun onResourceReady(
                resource: Bitmap?, model: Any?, target: Target<Bitmap>?,
                dataSource: DataSource?, isFirstResource: Boolean
            ): Boolean {
                return false
            }
        }).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Falls back to the app name when the drawing has no title.
                val fileName = getFileNameWithDate(item.title ?: getString(R.string.app_name))
                saveToFile(resource, fileName)
            }
        })
    }

    /**
     * Scales the drawing to exactly the watermark's size, ignoring aspect ratio and without
     * filtering, fills the result with white, and draws the drawing and then the watermark on top.
     * The white fill shows through transparent pixels, and the output is always as large as the
     * watermark.
     */
    private fun overlayBitmap(src: Bitmap): Bitmap {
        val watermark = BitmapFactory.decodeResource(resources, R.drawable.watermark)
        val dest = Bitmap.createScaledBitmap(src, watermark.width, watermark.height, false)
        val result = Bitmap.createBitmap(dest.width, dest.height, dest.config)
        val canvas = Canvas(result)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(dest, Matrix(), null)
        canvas.drawBitmap(watermark, Matrix(), null)
        return result
    }

    @Suppress("DEPRECATION")
    private fun saveToFile(bitmap: Bitmap, fileName: String) {
        // Watermarking, compression and file writing run on the IO scheduler; results are
        // delivered on the main thread, where the UI is updated.
        val disposable = Observable.create<Bitmap> { emitter ->
            val overlayImage = overlayBitmap(bitmap)
            emitter.onNext(overlayImage)
            emitter.onComplete()
        }.flatMap<String> { bitmapWithWaterMark ->
            try {
                val outputStream: OutputStream?
                val saveFile: File
                // On Android 10 and above the image is inserted through MediaStore under
                // DCIM/<sketchbook directory>; saveFile then holds only that relative path, for
                // the scan broadcast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val relativePath = "${Environment.DIRECTORY_DCIM}${File.separator}" +
                            resources.getString(R.string.sketchbook_directory_name)
                    val cr = requireContext().contentResolver
                    val cv = ContentValues()
                    cv.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                    cv.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                    cv.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)

                    // If insert returns null, the !! throws, and the exception is caught and
                    // rethrown below, ending in the failure subscriber.
                    val cuUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv)!!
                    saveFile = File(relativePath, fileName)
                    outputStream = cr.openOutputStream(cuUri)
                } else {
                    // Below Android 10 the file is written directly to a folder at the root of
                    // external storage; mkdir creates only that last directory level.
                    val path = "${Environment.getExternalStorageDirectory()}${File.separator}" +
                            resources.getString(R.string.sketchbook_directory_name)
                    val savePath = File(path)
                    if (!savePath.exists()) {
                        savePath.mkdir()
                    }
                    saveFile = File(savePath, fileName)
                    // A file with the same name is replaced.
                    if (saveFile.exists()) {
                        saveFile.delete()
                    }
                    saveFile.createNewFile()
                    outputStream = FileOutputStream(saveFile)
                }

                // PNG is lossless, so the quality argument of 0 is ignored by compress.
                bitmapWithWaterMark.compress(Bitmap.CompressFormat.PNG, 0, outputStream)
                outputStream?.close()

                // 미디어 스캔 브로드 캐스트 송신
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val fileUri = Uri.fromFile(saveFile)
                intent.data = fileUri
                activity?.sendBroadcast(intent)

            } catch (ie: IOException) {
                com.orhanobut.logger.Logger.e(Log.getStackTraceString(ie))
                throw ie
            } catch (e: Exception) {
                com.orhanobut.logger.Logger.e(Log.getStackTraceString(e))
                throw e
            }

            // The empty string only signals that writing finished; the success subscriber does not
            // use it.
            Observable.just("")
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            showToast(getString(R.string.sketchbook_save_success))
            requireView().findViewById<ConstraintLayout>(R.id.layout_loading).visibility = View.GONE
        }, {
            showToast(getString(R.string.sketchbook_save_fail))
            requireView().findViewById<ConstraintLayout>(R.id.layout_loading).visibility = View.GONE
        })

        // Clearing this in onDestroyView drops a result that arrives after the view is gone.
        compositeDisposable.add(disposable)
    }

    private fun setButtonListener() {
        requireView().findViewById<ImageView>(R.id.btn_next).setOnClickListener {
            // The bound uses the size of sketchbooks, the list taken from the arguments; changing
            // the page fires onPageSelected, which updates currentPosition and the buttons.
            if (currentPosition < sketchbooks.size - 1) {
                requireView().findViewById<ViewPager>(R.id.view_pager).setCurrentItem(currentPosition + 1, true)
                SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
            }
        }

        requireView().findViewById<ImageView>(R.id.btn_prev).setOnClickListener {
            if (currentPosition > 0) {
                requireView().findViewById<ViewPager>(R.id.view_pager).setCurrentItem(currentPosition - 1, true)
                SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
            }
        }

        // throttleLast emits the last click of each 500 ms window, so the pop happens when the
        // window closes; it emits on the computation scheduler, hence the observeOn to the main
        // thread.
        compositeDisposable.add(
            requireView().findViewById<View>(R.id.btn_back).clicks()
            .throttleLast(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                parentFragmentManager.popBackStack()
                ReportCode.CODE_SKETCHBOOK_MY_DRAWING_EXIT.send()
            }
        )

        // throttleFirst passes the first click and drops the rest within 500 ms; together with the
        // overlay check, this keeps rapid taps from starting several saves.
        compositeDisposable.add(
            requireView().findViewById<View>(R.id.btn_save).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                saveImage()
                ReportCode.CODE_SKETCHBOOK_MY_DRAWING_DWN.send()
                SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
            }
        )
    }

    /**
     * Entries in the argument array that are not SketchbookData are dropped. The next offset
     * arrives as a String and is parsed to Int; when it is absent, as with newInstance, no further
     * content is requested.
     */
    private fun setView() {
        var initialPosition = 0
        val nextOffset = if (arguments == null) {
            null
        } else {
            arguments?.let { arg ->
                val argumentDataList = arg.getParcelableArray(ARG_LIST)
                val newContentData = argumentDataList?.filterIsInstance<SketchbookData>()
                sketchbooks.clear()
                if (!newContentData.isNullOrEmpty()) {
                    sketchbooks.addAll(newContentData)
                }
                initialPosition = arg.getInt(ARG_POSITION)
                arg.getString(ARG_NEXT_OFFSET, null)
            }
        }
        loadMoreNextOffset = nextOffset?.toInt()

        adapter = SketchbookPagerAdapter(childFragmentManager).apply {
            setItems(sketchbooks)
        }
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        requireView().findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {

            }
            override fun onPageSelected(position: Int) {
                // Page changes are ignored while isActive is false.
                if (!isActive) {
                    return
                }
                // loadMore and buttonVisibility receive the new position before currentPosition is
                // updated.
                loadMore(position)
                buttonVisibility(position)
                currentPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // Set directly, because no page-selected callback has to fire for the initial page, for
        // example when it is page 0.
        buttonVisibility(initialPosition)
        requireView().findViewById<ViewPager>(R.id.view_pager).setCurrentItem(initialPosition, true)
    }

    /**
     * The Settings button opens this app's details screen, where storage access can be granted
     * manually.
     */
    private fun showMissingPermissionError() {
        if (!isActive) { return }
        val dialog = MessageDialog(requireActivity())
        dialog.setMessage(getString(R.string.sketchbook_save_permission))
        dialog.setPositiveButton(getString(R.string.settings)) {
            val context = dialog.context
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            )
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Shows both buttons, then hides them at the ends. Example: with 5 items, position 0 hides
     * prev and position 4 hides next; a single item hides both. With no adapter the comparison
     * with null is false, so next stays visible.
     */
    private fun buttonVisibility(position: Int) {
        requireView().findViewById<ImageView>(R.id.btn_prev).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.btn_next).visibility = View.VISIBLE

        if (position == 0) {
            requireView().findViewById<ImageView>(R.id.btn_prev).visibility = View.GONE
        }
        if (position == adapter?.count?.minus(1)) {
            requireView().findViewById<ImageView>(R.id.btn_next).visibility = View.GONE
        }
    }

    /**
     * Example: title "Cat" gives "Cat_" plus a 14-digit timestamp plus ".png". Two saves of the
     * same title in the same second get the same name, and below Android 10 the second replaces
     * the first.
     */
    private fun getFileNameWithDate(title: String): String = "${title}_${SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.KOREA).format(Date())}$SAVE_FILE_EXTENSION"

    companion object {
        const val TAG = "SketchbookListFragment"
        const val ARG_LIST = "arg_list"
        const val ARG_TOTAL_COUNT = "arg_total_count"
        const val ARG_POSITION = "arg_position"
        const val ARG_NEXT_OFFSET = "arg_next_offset"

        private const val SAVE_FILE_EXTENSION = ".png"
        /**
         * How many positions before the next offset the next request starts.
         */
        private const val LOAD_MORE_BOUND = 15
        /**
         * Matched in onRequestPermissionsResult to recognise the storage request.
         */
        private const val REQUEST_STORAGE_PERMISSIONS = 101
        private const val DATE_FORMAT_PATTERN = "yyyyMMddHHmmss"

        /**
         * Stores no next offset, so the pager shows only the list it is given.
         */
        fun newInstance(paramList: List<SketchbookData>? = null, totalContentCount: Int, position: Int = 0) =
            SketchbookListFragment().apply {
                arguments = Bundle().apply {
                    paramList?.let { list ->
                        putParcelableArray(ARG_LIST, list.toTypedArray())
                    }
                    putInt(ARG_TOTAL_COUNT, totalContentCount)
                    putInt(ARG_POSITION, position)
                }
            }

        /**
         * The next offset is stored as a String, and setView parses it to Int.
         */
        fun newInstanceWithOffset(paramList: List<SketchbookData>? = null, totalContentCount: Int, position: Int = 0, nextOffset: String? = null) =
            SketchbookListFragment().apply {
                arguments = Bundle().apply {
                    paramList?.let { list ->
                        putParcelableArray(ARG_LIST, list.toTypedArray())
                    }
                    putInt(ARG_TOTAL_COUNT, totalContentCount)
                    putInt(ARG_POSITION, position)
                    putString(ARG_NEXT_OFFSET, nextOffset)
                }
            }
    }
}
