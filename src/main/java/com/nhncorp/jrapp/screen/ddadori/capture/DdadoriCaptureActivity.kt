/*
 * Shows a live camera preview on a TextureView, takes one still JPEG, crops it to a circle and
 * passes the saved file on to DdadoriCaptureConfirmActivity. onResume starts a HandlerThread and
 * opens the camera picked by cameraDirection. Once both the camera device and a preview size
 * exist, a preview session with a repeating request is built, and onPause tears all of this down
 * again. A shutter press moves the state field through autofocus lock and auto-exposure precapture
 * in captureCallback, then captureStillPictureLocked sends the JPEG capture; the image arrives on
 * jpegImageReader and is decoded, mirrored, cropped and saved. The shutter and switch flags,
 * together with isCameraPicture, keep lens switches, captures and lifecycle teardown from
 * overlapping.
 */
package com.nhncorp.jrapp.screen.ddadori.capture

import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.binding.DdadoriCaptureBinding
import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.SensorManager
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.Image
import android.media.ImageReader
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.util.SparseIntArray
import android.view.OrientationEventListener
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.Button
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.facebook.rebound.SpringSystem
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.showToast
import com.nhncorp.jrapp.common.MessageDialog
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.report.ReportCode
import com.nhncorp.jrapp.screen.AbsJrActivity
import com.nhncorp.jrapp.screen.ddadori.checkAspectsEqual
import com.nhncorp.jrapp.screen.ddadori.saveToCacheFile
import com.nhncorp.jrapp.screen.ddadori.capture.view.AutoFitTextureView
import com.nhncorp.jrapp.screen.ddadori.capture.view.DdadoriCaptureFocusView
import com.orhanobut.logger.Logger
import java.io.IOException
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.doAsync

/**
 * The Camera2 classes used throughout need API level 21, so this screen must only be started on
 * devices at that level or above.
 */
@RequiresApi(21)
class DdadoriCaptureActivity : AbsJrActivity() {
    /**
     * Assigned in setupView from onCreate, so it is set before onResume, initView or any camera
     * callback reads it.
     */
    private lateinit var textureView: AutoFitTextureView
    /**
     * Installed by initView only when the TextureView has no surface yet. Both size callbacks
     * recompute the transform, and that call also creates the preview session when the chosen
     * preview size differs from the current one.
     */
    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {

        override fun onSurfaceTextureAvailable(
            surfaceTexture: SurfaceTexture, width: Int, height: Int
        ) {
            configureTransform(width, height)
        }

        override fun onSurfaceTextureSizeChanged(
            surfaceTexture: SurfaceTexture, width: Int, height: Int
        ) {
            configureTransform(width, height)
        }

        // Clearing previewSize makes the next configureTransform treat the size as new and rebuild
        // the session. Returning true lets the TextureView release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
            previewSize = null
            return true
        }

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        }
    }

    /**
     * A single permit orders camera opening against closing. openCamera takes it and
     * cameraStateCallback gives it back when the open settles, so closeCamera blocks until an open
     * in flight has finished.
     */
    private val cameraOpenCloseLock = Semaphore(1)
    /**
     * Camera state callbacks, session callbacks, capture results and ImageReader callbacks are all
     * posted to this thread through backgroundHandler. The thread is recreated on every onResume
     * and joined in onPause.
     */
    private var backgroundThread: HandlerThread? = null
    /**
     * Id of the camera chosen by setUpCameraOutputs. openCamera reads it with !! only after that
     * call has returned true.
     */
    private var cameraId: String? = null
    private var captureSession: CameraCaptureSession? = null
    private var cameraDevice: CameraDevice? = null
    /**
     * Set by configureTransform and null until a view size is known. onOpened and
     * configureTransform each build the session only when the other half is ready, so whichever
     * finishes last starts the preview.
     */
    private var previewSize: Size? = null
    /**
     * Characteristics of the lens chosen in setUpCameraOutputs. They drive the preview transform,
     * the JPEG orientation and the 3A mode choices.
     */
    private var characteristics: CameraCharacteristics? = null
    private var backgroundHandler: Handler? = null
    /**
     * Gates for the shutter and switch buttons. Both are cleared when either button is pressed,
     * and both are restored after the switch sequence or on a capture failure. The orientation
     * listener also skips re-layout while either one is false.
     */
    private var avaliableCameraShutter = true
    private var avaliableCameraSwitch = true

    /**
     * Whether the current camera device support AutoFocus or not.
     */
    private var autoFocusSupported = true
    /**
     * Its radius sets the half-width of the square that editBitmap cuts from the captured picture.
     */
    private lateinit var focusView: DdadoriCaptureFocusView

    /**
     * Each callback returns the permit that openCamera took.
     */
    private val cameraStateCallback = object : CameraDevice.StateCallback() {
        // The session is created here only if configureTransform has already set previewSize.
        // Otherwise the surface callbacks create it later.
        override fun onOpened(cameraDevice: CameraDevice) {
            cameraOpenCloseLock.release()
            this@DdadoriCaptureActivity.cameraDevice = cameraDevice
            if (previewSize != null && textureView.isAvailable) {
                Logger.d("createCameraPreviewSessionLocked call")
                createCameraPreviewSessionLocked()
            }
        }

        // The device is closed and dropped. No session is rebuilt until the next openCamera.
        override fun onDisconnected(cameraDevice: CameraDevice) {
            cameraOpenCloseLock.release()
            cameraDevice.close()
            this@DdadoriCaptureActivity.cameraDevice = null
        }

        // Any device error closes the camera and ends the screen.
        override fun onError(cameraDevice: CameraDevice, error: Int) {
            Logger.e("error")
            cameraOpenCloseLock.release()
            cameraDevice.close()
            this@DdadoriCaptureActivity.cameraDevice = null
            finish()
        }
    }

    override val soundReadyOnCreate = true

    /**
     * Created in setUpCameraOutputs and closed in closeCamera. Its surface is the second output of
     * the preview session and the only target of the still capture.
     */
    private var jpegImageReader: ImageReader? = null

    /**
     * [CaptureRequest.Builder] for the camera preview
     */
    private var requestBuilder: CaptureRequest.Builder? = null

    /**
     * Created in setupListener, enabled by initView when the sensor can report orientation, and
     * disabled in onPause.
     */
    private var orientationListener: OrientationEventListener? = null
    /**
     * Written by the orientation listener as either LANDSCAPE or REVERSE_LANDSCAPE.
     */
    private var orientation: Int = 0

    /**
     * This a callback object for the [ImageReader]. "onImageAvailable" will be called when a
     * still image is ready to be saved.
     */
    private val jpegImageAvailableListener = ImageReader.OnImageAvailableListener {
        // The reader posts this callback to backgroundHandler, so saveImage, with its sleep and
        // bitmap work, runs off the main thread.
        saveImage(it)
    }

    /**
     * Starts on the front lens and is toggled by the switch button. setUpCameraOutputs matches
     * cameras against it, and editBitmap uses it to pick the mirroring.
     */
    private var cameraDirection = CameraCharacteristics.LENS_FACING_FRONT
    /**
     * Holds one of the companion STATE_ constants. takePicture and runPreCaptureSequence advance
     * it, and so does process in captureCallback.
     */
    private var state = STATE_PREVIEW

    /**
     * True from the shutter press until the image is handed off or the capture fails. While it is
     * true, onResume and onPause skip opening and closing the camera, so a pause does not tear
     * down a capture in flight.
     */
    private var isCameraPicture = false

    /**
     * Read from the launching intent in onCreate and forwarded to DdadoriCropActivity by the
     * gallery button.
     */
    private var faceNo = 0

    /**
     * A [CameraCaptureSession.CaptureCallback] that handles events related to JPEG capture.
     */
    private val captureCallback = object : CameraCaptureSession.CaptureCallback() {

        // Runs on the background thread for each partial and total result of the repeating preview
        // and of the trigger requests. Example: after the AF trigger the state is WAITING_LOCK. A
        // result with FOCUSED_LOCKED and AE CONVERGED captures at once, while FOCUSED_LOCKED with
        // AE SEARCHING starts precapture. Once the state is PICTURE_TAKEN, no branch matches, so
        // later results never capture twice.
        private fun process(result: CaptureResult) {
            when (state) {
                STATE_PREVIEW -> {
                }// We have nothing to do when the camera preview is working normally.
                STATE_WAITING_LOCK -> {
                    val afState = result.get(CaptureResult.CONTROL_AF_STATE)
                    Logger.e("afstate = $afState")

                    // A device that reports no AF state is captured right away instead of waiting
                    // for a lock.
                    if (afState == null) {
                        state = STATE_PICTURE_TAKEN
                        captureStillPictureLocked()
                    } else {
                        if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED ||
                                afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                            // CONTROL_AE_STATE can be null on some devices
                            val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                            Logger.e("aeState = $aeState")
                            if (aeState == null ||
                                    aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                                state = STATE_PICTURE_TAKEN
                                captureStillPictureLocked()
                            } else {
                                runPreCaptureSequence()
                            }
                        } else if (afState == CaptureResult.CONTROL_AF_STATE_INACTIVE) {
                            state = STATE_PICTURE_TAKEN
                            captureStillPictureLocked()
                        }
                    }
                }
                // Waits until AE reports that precapture has started, or that it needs no further
                // metering, before waiting for precapture to end.
                STATE_WAITING_PRECAPTURE -> {
                    // CONTROL_AE_STATE can be null on some devices
                    val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                    Logger.e("aeState 2 = $aeState")
                    if (aeState == null ||
                            aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE ||
                            aeState == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED ||
                            aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                        state = STATE_WAITING_NON_PRECAPTURE
                    }
                }
                // Once AE has left PRECAPTURE, metering is finished and the still capture is sent.
                STATE_WAITING_NON_PRECAPTURE -> {
                    // CONTROL_AE_STATE can be null on some devices
                    val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                    Logger.e("aeState 3 = $aeState")
                    if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                        state = STATE_PICTURE_TAKEN
                        captureStillPictureLocked()
                    }
                }
            }
        }


        // Partial results go through the same state machine, so a transition can happen before the
        // total result arrives. The state change then makes the later call for the same frame do
        // nothing.
        override fun onCaptureProgressed(
            session: CameraCaptureSession, request: CaptureRequest, partialResult: CaptureResult
        ) {
            process(partialResult)
        }


        override fun onCaptureCompleted(
            session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult
        ) {
            process(result)
        }
    }

    private var permissionDialog: MessageDialog? = null
    private lateinit var viewBinding: DdadoriCaptureBinding

    /**
     * If permissions are missing, openCamera asks for them and returns false, so initView is
     * skipped until a later onResume finds the permissions granted.
     */
    override fun onResume() {
        super.onResume()
        if (isCameraPicture) {
            return
        }

        startBackgroundThread()
        if (!openCamera()) {
            return
        }

        initView()
    }

    /**
     * Teardown is skipped during a capture so the JPEG can still arrive on the background thread.
     * Otherwise the listener, the camera and the thread are stopped in that order.
     */
    override fun onPause() {

        findViewById<ConstraintLayout>(R.id.progressLayout)?.visibility = View.GONE
        if (!isCameraPicture) {
            orientationListener?.disable()
            closeCamera()
            stopBackgroundThread()
        }
        super.onPause()
    }

    override fun onConversationLoaded() {
    }


    /**
     * Returns true at the first camera whose LENS_FACING matches cameraDirection or is not
     * reported. It returns false if none matches or access fails. Example: with cameraDirection
     * BACK and ids [front, back], the front id is skipped and the back id is chosen.
     */
    private fun setUpCameraOutputs(): Boolean {
        val manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager

        try {

            for (cameraId in manager.cameraIdList) {
                val characteristics = manager.getCameraCharacteristics(cameraId)

                val cOrientation = characteristics.get(CameraCharacteristics.LENS_FACING)

                if (cOrientation != null && cOrientation != cameraDirection) {
                    continue
                }

                val displaySize = Point()

                windowManager.defaultDisplay.getSize(displaySize)

                // The reader is created once, sized to the smallest supported JPEG size that covers
                // the display (or the largest one), and holds up to 5 images. It
                // is kept until closeCamera nulls it, so a lens switch gets a fresh one.
                if (jpegImageReader == null) {
                    val jpegSizes = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
                        .getOutputSizes(ImageFormat.JPEG)
                    // Example: a 1080x2280 display with sizes 4032x3024 and 1920x1080 keeps only
                    // 4032x3024, since only that size has a height of at least 2280.
                    val coverSizes = jpegSizes.filter { it.width >= displaySize.x && it.height >= displaySize.y }
                    val jpegSize = if (coverSizes.isNotEmpty()) Collections.min(coverSizes, CompareSizesByArea())
                        else Collections.max(Arrays.asList(*jpegSizes), CompareSizesByArea())
                    jpegImageReader = ImageReader.newInstance(
                        jpegSize.width, jpegSize.height, ImageFormat.JPEG, 5
                    )
                }

                // Set even when the reader is reused, so its callbacks go to the current
                // backgroundHandler, which is recreated on each resume.
                jpegImageReader?.setOnImageAvailableListener(jpegImageAvailableListener, backgroundHandler)
                this.characteristics = characteristics
                this.cameraId = cameraId
                Logger.d("cameraid:$cameraId")

                return true
            }
        } catch (e: CameraAccessException) {
            Logger.e(Log.getStackTraceString(e))
        }

        return false
    }

    /**
     * Returns false when permissions are missing or no camera matches. Otherwise it starts an
     * asynchronous open whose outcome arrives through cameraStateCallback.
     */
    @SuppressLint("MissingPermission")
    private fun openCamera(): Boolean {
        if (!hasAllPermissionsGranted()) {
            requestCameraPermissions()
            return false
        }

        if (!setUpCameraOutputs()) return false

        val manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager

        try {
            // The lock is released by cameraStateCallback, or here when the open call throws.
            if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw RuntimeException("Time out waiting to lock camera opening.")
            }
            // cameraId is non-null here because setUpCameraOutputs has just returned true.
            manager.openCamera(cameraId!!, cameraStateCallback, backgroundHandler)

        } catch (e: CameraAccessException) {
            cameraOpenCloseLock.release()
            Logger.e(Log.getStackTraceString(e))
        } catch (e: InterruptedException) {
            throw RuntimeException(
                "Interrupted while trying to lock camera opening.", e
            )
        }

        // After a CameraAccessException, which frees the lock, this still returns true, so initView runs.
        return true
    }

    /**
     * isCameraPicture is set first so that a pause during the capture leaves the camera open.
     * Without autofocus the still capture is sent at once. With autofocus, a single
     * AF_TRIGGER_START request is sent through captureCallback, and process carries on from its
     * results.
     */
    private fun takePicture() {
        try {
            findViewById<ConstraintLayout>(R.id.progressLayout)?.visibility = View.VISIBLE
            isCameraPicture = true

            if (!autoFocusSupported) {
                Logger.d("AutoFocus not Supported")
                state = STATE_PICTURE_TAKEN
                captureStillPictureLocked()
            } else {
                requestBuilder?.let { builder ->
                    builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START)
                    state = STATE_WAITING_LOCK
                    captureSession?.capture(builder.build(), captureCallback, backgroundHandler)
                }
            }
        } catch (e: CameraAccessException) {
            isCameraPicture = false
            avaliableCameraSwitch = true
            avaliableCameraShutter = true
            Logger.e(Log.getStackTraceString(e))
            findViewById<ConstraintLayout>(R.id.progressLayout)?.visibility = View.GONE
        }

    }

    /**
     * Called from process on the background thread when focus has locked but exposure has not
     * converged. The state is set before the request is sent, so the results of this request reach
     * the WAITING_PRECAPTURE branch.
     */
    private fun runPreCaptureSequence() {
        try {
            requestBuilder?.let { builder ->
                builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START)

                state = STATE_WAITING_PRECAPTURE
                captureSession?.capture( builder.build(), captureCallback, backgroundHandler)
            }
        } catch (e: CameraAccessException) {
            Logger.e(Log.getStackTraceString(e))
            avaliableCameraShutter = true
            findViewById<ConstraintLayout>(R.id.progressLayout)?.visibility = View.GONE
        }

    }

    /**
     * Builds a separate still-capture request whose only target is the JPEG reader, with the same
     * 3A modes and a JPEG_ORIENTATION from sensorToDeviceRotation. No capture callback is given,
     * so the result reaches jpegImageAvailableListener and not process.
     */
    private fun captureStillPictureLocked() {
        try {

            if (isFinishing || cameraDevice == null) {
                Logger.d("isFinising:" + isFinishing + " | mCameraDevice:" + cameraDevice + "   return")
                return
            }

            val captureBuilder = cameraDevice!!.createCaptureRequest(
                CameraDevice.TEMPLATE_STILL_CAPTURE
            )
            captureBuilder.addTarget(jpegImageReader!!.surface)

            setup3AControlsLocked(captureBuilder)

            val rotation = windowManager.defaultDisplay.rotation

            captureBuilder.set(
                CaptureRequest.JPEG_ORIENTATION,
                sensorToDeviceRotation(characteristics, rotation)
            )

            captureSession?.capture(captureBuilder.build(), null, backgroundHandler)

        } catch (e: CameraAccessException) {
            avaliableCameraShutter = true
            Logger.e(Log.getStackTraceString(e))
            findViewById<ConstraintLayout>(R.id.progressLayout)?.visibility = View.GONE
        }
    }

    /**
     * Example: a front lens with sensor 270 at ROTATION_90 gives deviceDegree 90, negated to -90,
     * so (270 + 90 + 360) % 360 = 0. A back lens with sensor 90 at ROTATION_0 gives 90. Null
     * characteristics give 0.
     */
    private fun sensorToDeviceRotation(
        cameraCharacteristics: CameraCharacteristics?, deviceOrientation: Int
    ): Int {
        cameraCharacteristics ?: return 0

        val sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0

        var deviceDegree = ORIENTATIONS.get(deviceOrientation)

        val cOrientation = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING)

        if (cOrientation != null && cOrientation == CameraMetadata.LENS_FACING_FRONT) deviceDegree = -deviceDegree

        val sensorDegree = (sensorOrientation - deviceDegree + 360) % 360

        return sensorDegree
    }

    /**
     * Starts a background thread and its [Handler].
     */
    private fun startBackgroundThread() {
        backgroundThread = HandlerThread("CameraBackground").also { it.start() }

        // Every Handler in this class that serves camera, session or ImageReader callbacks is
        // built on this looper.
        backgroundHandler = backgroundThread?.looper?.let {
            Handler(it)
        }
    }

    /**
     * Stops the background thread and its [Handler].
     */
    private fun stopBackgroundThread() {
        // quitSafely lets messages already queued run before the looper stops, and join waits for
        // them. If the join is interrupted, both fields keep their old references.
        backgroundThread?.quitSafely()

        try {
            backgroundThread?.join()
            backgroundThread = null
            backgroundHandler = null
        } catch (e: InterruptedException) {
            Logger.e(Log.getStackTraceString(e))
        }
    }

    /**
     * Closes the current [CameraDevice].
     */
    private fun closeCamera() {

        try {
            // acquire has no timeout, so this waits for any pending open to settle. The session is
            // closed before the device, and the device before the reader.
            cameraOpenCloseLock.acquire()
            captureSession?.close()
            captureSession = null
            cameraDevice?.close()
            cameraDevice = null
            jpegImageReader?.close()
            jpegImageReader = null
        } catch (e: InterruptedException) {
            throw RuntimeException("Interrupted while trying to lock camera closing.", e)
        } finally {
            cameraOpenCloseLock.release()
        }
    }

    /**
     * Hides the system bars again whenever focus returns, for example after a dialog closes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUI()
        }
    }

    /**
     * Only the camera request code is handled here. A grant does not open the camera in this
     * method.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CAMERA_PERMISSIONS) {
            if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                // 1개라도 권한이 없는 경우
                showMissingPermissionError()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * With a surface already present, the transform is configured now. Otherwise
     * surfaceTextureListener does it on first availability.
     */
    private fun initView() {
        if (textureView.isAvailable) {
            configureTransform(textureView.width, textureView.height)
        } else {
            textureView.surfaceTextureListener = surfaceTextureListener
        }

        orientationListener?.let {
            Logger.d("canDetectOrientation:" + it.canDetectOrientation())
            if (it.canDetectOrientation()) {
                it.enable()
            }
        }
    }

    /**
     * Given `choices` of `Size`s supported by a camera, chooses the smallest one whose
     * width and height are at least as large as the respective requested values, and whose aspect
     * ratio matches with the specified value.
     *
     * @param choices The list of sizes that the camera supports for the intended output class
     * @param width The minimum desired width
     * @param height The minimum desired height
     * @param maxWidth The maximum width
     * @param maxHeight The maximum height
     * @param aspectRatio The aspect ratio
     * @return The optimal `Size`
     */
    private fun chooseOptimalSize(
        choices: Array<Size>, width: Int, height: Int, maxWidth: Int, maxHeight: Int, aspectRatio: Size
    ): Size {

        // Collect the supported resolutions that are at least as big as the preview Surface
        val bigEnough = ArrayList<Size>()
        // The aspect test uses integer math. With aspectRatio 4032x3024, 1440x1080 passes because
        // 1440*3024/4032 = 1080, and 1920x1080 fails because it gives 1440.
        val notBigEnough = ArrayList<Size>()
        val w = aspectRatio.width
        val h = aspectRatio.height
        for (option in choices) {
            if (option.width <= maxWidth && option.height <= maxHeight && option.height == option.width * h / w) {
                if (option.width >= width && option.height >= height) {
                    bigEnough.add(option)
                } else {
                    notBigEnough.add(option)
                }
            }
        }

        // Pick the smallest of those big enough. If there is no one big enough, pick the
        // largest of those not big enough.
        if (bigEnough.size > 0) {
            return Collections.min(bigEnough, CompareSizesByArea())
        } else if (notBigEnough.size > 0) {
            val temp = Collections.max(notBigEnough, CompareSizesByArea())
            // A requested height that is a multiple of 360, such as 1080, returns the largest
            // undersized option as it is. Example for the other branch: temp 1440x1080 and a view
            // of 2340x1000 give Size(1440, 615).
            if (height.toFloat() % 360f == 0f) {
                return Collections.max(notBigEnough, CompareSizesByArea())
            }
            // Otherwise keep the width and match the height to the view's aspect ratio
            return Size(temp.width, (temp.width * (height / width.toFloat())).toInt())
        } else {
            Logger.e("Couldn't find any suitable preview size")
            // Reached when no option both fits the maximum bounds and matches the aspect ratio.
            return choices[0]
        }
    }

    /**
     * All three permissions must be granted. One missing permission gives false.
     */
    private fun hasAllPermissionsGranted(): Boolean {
        for (permission in CAMERA_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun requestCameraPermissions() {
        // Does nothing while the settings dialog from showMissingPermissionError is showing, so
        // dialogs do not stack.
        if (permissionDialog?.isShowing == true) {
            return
        }

        // The rationale dialog appears when the system reports that any of the permissions should
        // show a rationale.
        if (shouldShowRationale()) {
            PermissionConfirmationDialog.newInstance().show(supportFragmentManager, DIALOG_TAG)
        } else {
            ActivityCompat.requestPermissions(this, CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSIONS)
        }
    }

    /**
     * Gets whether you should show UI with rationale for requesting the permissions.
     *
     * @return True if the UI should be shown.
     */
    private fun shouldShowRationale(): Boolean {
        for (requestCameraPermission in CAMERA_PERMISSIONS) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, requestCameraPermission)) {
                return true
            }
        }
        return false
    }

    /**
     * Shows that this app needs the permission, offering the app settings or closing the screen.
     */
    private fun showMissingPermissionError() {
        // The dialog cannot be cancelled, so the user must either open the app details settings or
        // close the screen. Keeping it in permissionDialog lets requestCameraPermissions see that
        // it is showing.
        if (isFinishing) return

        val dialog = MessageDialog(this)
        dialog.setMessage(getString(R.string.ddadori_camera_no_permission_setting))
        dialog.setPositiveButton(getString(R.string.settings)) {
            val intent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", packageName, null)
            }
            ContextCompat.startActivity(this, intent, null)
        }

        dialog.setNegativeButton(getString(R.string.close)) {
            finish()
        }
        dialog.setCancelable(false)

        permissionDialog = dialog
        dialog.show()
    }

    /**
     * Confirm asks for the permissions through the fragment, and Cancel finishes the host
     * activity. setCancelable(false) keeps back presses and outside taps from dismissing it.
     */
    class PermissionConfirmationDialog : DialogFragment() {

        companion object {
            fun newInstance(): PermissionConfirmationDialog {
                return PermissionConfirmationDialog()
            }
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val dialog = MessageDialog(requireActivity())
            dialog.setMessage(getString(R.string.ddadori_camera_no_permission))
            dialog.setPositiveButton(getString(R.string.confirm)) {
                requestPermissions(CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSIONS)
            }
            dialog.setNegativeButton(getString(R.string.cancel)) {
                activity?.finish()
            }
            setCancelable(false)

            return dialog
        }
    }

    /**
     * Compares two `Size`s based on their areas.
     */
    internal class CompareSizesByArea : Comparator<Size> {

        /**
         * Example: 1920x1080 against 1440x1080 gives 2073600 - 1555200 > 0, so the result is 1.
         */
        override fun compare(lhs: Size, rhs: Size): Int {
            // We cast here to ensure the multiplications won't overflow
            return java.lang.Long.signum((lhs.width.toLong() * lhs.height
                    - rhs.width.toLong() * rhs.height))
        }
    }

    /**
     * Chooses the preview size for a `textureView` of the given size, applies the necessary
     * [android.graphics.Matrix] transformation to it and restarts the preview session when
     * the preview size changed.
     *
     * @param viewWidth The width of `textureView`
     * @param viewHeight The height of `textureView`
     */
    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        // Nothing is done while finishing, or before setUpCameraOutputs has set characteristics.
        if (isFinishing) {
            return
        }

        characteristics?.let { characteristics ->
            val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)

            // The largest JPEG size gives the aspect ratio that preview sizes must match in
            // chooseOptimalSize.
            val largestJpeg = Collections.max(
                Arrays.asList(*map!!.getOutputSizes(ImageFormat.JPEG)), CompareSizesByArea()
            )

            val rotation = windowManager.defaultDisplay.rotation
            val displaySize = Point()
            windowManager.defaultDisplay.getSize(displaySize)

            var maxPreviewWidth = displaySize.x
            var maxPreviewHeight = displaySize.y

            // Example: a 1080x2340 display gives bounds of 1080 wide and 1080 high.
            if (maxPreviewWidth > MAX_PREVIEW_SIZE_WIDTH) maxPreviewWidth = MAX_PREVIEW_SIZE_WIDTH
            if (maxPreviewHeight > MAX_PREVIEW_SIZE_HEIGHT) maxPreviewHeight = MAX_PREVIEW_SIZE_HEIGHT

            val outputSizes = map.getOutputSizes(SurfaceTexture::class.java)

            val optimalSize = chooseOptimalSize(
                outputSizes, viewWidth, viewHeight, maxPreviewWidth, maxPreviewHeight, largestJpeg
            )

            textureView.setAspectRatio(optimalSize.width, optimalSize.height)

            val cOrientation = characteristics.get(CameraCharacteristics.LENS_FACING)

            // Examples: a front lens at ROTATION_0 gives 180, a back lens at ROTATION_90 gives
            // 270, and a back lens at ROTATION_0 gives 0.
            val displayRotation = if (cOrientation != null && cOrientation == CameraCharacteristics.LENS_FACING_FRONT) {
                (ORIENTATIONS.get(rotation) + 180) % 360
            } else {
                (360 - ORIENTATIONS.get(rotation)) % 360
            }

            val matrix = Matrix()
            val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
            // Built with the preview height as its width and the preview width as its height.
            val bufferRect = RectF(0f, 0f, optimalSize.height.toFloat(), optimalSize.width.toFloat())
            val centerX = viewRect.centerX()
            val centerY = viewRect.centerY()

            // At 90 or 270 degrees the view rect is mapped onto the centred buffer rect, then
            // scaled by the larger ratio so the preview covers the view. Example: a 2280x1080 view
            // with a 1440x1080 preview gives scale max(1.0, 1.583) = 1.583.
            if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
                bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
                matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)

                val scale = Math.max(
                    viewHeight.toFloat() / optimalSize.height, viewWidth.toFloat() / optimalSize.width
                )

                matrix.postScale(scale, scale, centerX, centerY)
            }
            matrix.postRotate(displayRotation.toFloat(), centerX, centerY)

            textureView.setTransform(matrix)
            val currentPreviewSize = previewSize
            // Runs on every orientation event. The preview session is rebuilt only when there is
            // no preview size yet or checkAspectsEqual reports a difference.
            if (currentPreviewSize == null || !optimalSize.checkAspectsEqual(currentPreviewSize!!)) {
                Logger.d("createCameraPreviewSessionLocked  configureTransform call")
                previewSize = optimalSize
                createCameraPreviewSessionLocked()
            }
        }
    }

    /**
     * The texture buffer is sized to previewSize so the camera fills it at that size. If
     * cameraDevice is null, the safe calls do nothing. captureSession is stored only after the
     * repeating request has started.
     */
    private fun createCameraPreviewSessionLocked() {
        try {
            Logger.d("create camera preview session lock")
            val texture = textureView.surfaceTexture
            previewSize?.let { texture?.setDefaultBufferSize(it.width, it.height) }

            val surface = Surface(texture)
            requestBuilder = cameraDevice?.createCaptureRequest(
                CameraDevice.TEMPLATE_PREVIEW
            )

            requestBuilder?.addTarget(surface)

            val outputs = listOf(surface, jpegImageReader?.surface)
            cameraDevice?.createCaptureSession(
                outputs, object : CameraCaptureSession.StateCallback() {

                    // The device may have been closed between the request and this callback.
                    override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                        if (cameraDevice == null) {
                            return
                        }

                        try {
                            requestBuilder?.let { requestBuilder ->
                                setup3AControlsLocked(requestBuilder)
                                cameraCaptureSession.setRepeatingRequest(
                                    requestBuilder.build(), captureCallback, backgroundHandler
                                )
                            }
                        } catch (e: CameraAccessException) {
                            Logger.e(Log.getStackTraceString(e))
                            return
                        } catch (e: IllegalStateException) {
                            Logger.e(Log.getStackTraceString(e))
                            return
                        }
                        captureSession = cameraCaptureSession
                    }

                    override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                        Logger.e("Failed to configure camera.")
                    }
                }, backgroundHandler
            )
        } catch (e: CameraAccessException) {
            Logger.e(Log.getStackTraceString(e))
        }
    }

    /**
     * Also recomputes autoFocusSupported, which takePicture reads. Examples: AF modes [OFF] give
     * false and AF_MODE_AUTO. Modes [OFF, AUTO, CONTINUOUS_PICTURE] give true and
     * continuous-picture.
     */
    private fun setup3AControlsLocked(builder: CaptureRequest.Builder) {
        builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)

        val availableAfModes = characteristics?.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES) ?: intArrayOf()

        autoFocusSupported =
            (availableAfModes.isNotEmpty() && !(availableAfModes.size == 1 && availableAfModes[0] == CameraMetadata.CONTROL_AF_MODE_OFF))

        if (availableAfModes.contains(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
        } else {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
        }

        val availabelModes = characteristics?.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES) ?: intArrayOf()

        // Uses auto flash when the lens offers it, otherwise plain auto exposure.
        if (availabelModes.contains(CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)
        } else {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
        }

        val availableAwbModes = characteristics?.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES) ?: intArrayOf()
        // When AUTO is not listed, the AWB mode is left at the template default.
        if (availableAwbModes.contains(CameraMetadata.CONTROL_AWB_MODE_AUTO)) {
            builder.set(CaptureRequest.CONTROL_AWB_MODE, CameraMetadata.CONTROL_AWB_MODE_AUTO)
        }
    }

    /**
     * Runs on the background thread and waits CLOSE_CAMERA_MILLISEC before reading. A failure in
     * acquiring, decoding or saving shows a toast and finishes. On success the incoming intent is
     * reused and retargeted, so its extras travel with the image path.
     */
    private fun saveImage(reader: ImageReader?) {
        Logger.d("reader : $reader")

        Thread.sleep(CLOSE_CAMERA_MILLISEC)

        reader ?: return

        try {

            val image = reader.acquireNextImage()

            outputImage(image) { imagePath, error ->
                error?.let { throw it }

                isCameraPicture = false

                val intent = intent

                intent.setClass(this@DdadoriCaptureActivity, DdadoriCaptureConfirmActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("captureImagePath", imagePath)
                intent.putExtra("fromGallery", false)
                startActivity(intent)

                finish()
            }
        } catch (e: Exception) {
            Logger.e(Log.getStackTraceString(e))
            val message = getString(R.string.error_unknown)
            showToast(message)
            isCameraPicture = false
            finish()
        }
    }

    @Throws(IOException::class)
    private fun outputImage(image: Image, completeCallback: ((imagePath: String, error: Exception?) -> Unit)? = null) {
        // A JPEG image carries its encoded bytes in a single plane, which are copied out here.
        val buffer = image.planes[0].buffer
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)

        val bitmap = editBitmap(bytes) // 보정

        bitmap.saveToCacheFile(this@DdadoriCaptureActivity) { imagePath, error ->
            image.close()
            completeCallback?.invoke(imagePath, error)
        }
    }

    /**
     * The bitmap is first scaled when its size differs from the view. In reverse landscape the
     * front lens is flipped vertically and the back lens on both axes. Otherwise the front lens is
     * mirrored horizontally and the back lens is left as it is. Example: 2280x1080 with radius 400
     * cuts rect (740, 140, 1540, 940).
     */
    private fun editBitmap(bytes: ByteArray): Bitmap {
        var bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

        if (textureView.width != bm.width || textureView.height != bm.height) {
            bm = resizeRatioBitmap(bm)
        }

        val matrix = Matrix()

        if (cameraDirection == CameraCharacteristics.LENS_FACING_FRONT) {
            if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                matrix.setScale(1f, -1f)
            } else {
                matrix.setScale(-1f, 1f)
            }
        } else {
            if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                matrix.setScale(-1f, -1f)
            }
        }

        val cx = (bm.width / 2f).toInt()
        val cy = (bm.height / 2f).toInt()
        val halfWidth = focusView.radius
        val rect = Rect(cx - halfWidth, cy - halfWidth, cx + halfWidth, cy + halfWidth)

        return getCroppedBitmap(bm, matrix, halfWidth, rect)
    }

    private fun getCroppedBitmap(bm: Bitmap, matrix: Matrix, width: Int, rect: Rect): Bitmap {
        // The mirroring matrix is applied while the square is cut out.
        val dstBm = Bitmap.createBitmap(bm, rect.left, rect.top, rect.width(), rect.height(), matrix, true)

        val resultBm =
            Bitmap.createBitmap(dstBm.width, dstBm.height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(resultBm)
        val paint = Paint()
        val circleRect = Rect(
            0, 0, dstBm.width, dstBm.height
        )

        paint.isAntiAlias = true

        // The result starts fully transparent, so everything outside the circle stays clear.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = 0xFF424242.toInt()

        canvas.drawCircle(dstBm.width / 2f, dstBm.height / 2f, dstBm.width / 2f, paint)

        // SRC_IN keeps the bitmap's pixels only where the circle has already painted, so the
        // circle acts as a mask.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

        canvas.drawBitmap(dstBm, circleRect, circleRect, paint)
        return resultBm
    }


    /**
     * Rotation alone is ambiguous because natural orientation differs between devices, so it is
     * combined with the actual pixel sizes. Example: ROTATION_90 with width > height gives
     * LANDSCAPE, and ROTATION_270 gives REVERSE_LANDSCAPE.
     */
    private fun getScreenOrientation(): Int {
        val rotation = windowManager.defaultDisplay.rotation
        val result: Int

        val dm = DisplayMetrics()

        windowManager.defaultDisplay.getMetrics(dm)

        val width = dm.widthPixels
        val height = dm.heightPixels

        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            result = if (height > width) {
                if (rotation == Surface.ROTATION_0) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            } else {
                if (rotation == Surface.ROTATION_0) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                else ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }
        } else {
            result = if (width > height) {
                if (rotation == Surface.ROTATION_90) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                else ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            } else {
                if (rotation == Surface.ROTATION_90) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            }
        }

        return result
    }

    /**
     * Example: a 1440x1080 bitmap and a 2280x1080 view give ratio max(1.583, 1.0) = 1.583, so the
     * result is 2280x1710.
     */
    private fun resizeRatioBitmap(origin: Bitmap): Bitmap {
        val textViewWidth = textureView.width
        val textViewHeight = textureView.height
        val bitmapWidth = Math.max(origin.width, textViewWidth)
        val minWidth = Math.min(origin.width, textViewWidth)
        val bitmapHeight = Math.max(origin.height, textViewHeight)
        val minHeight = Math.min(origin.height, textViewHeight)

        val ratio = Math.max(bitmapWidth / minWidth.toFloat(), bitmapHeight / minHeight.toFloat())

        return Bitmap.createScaledBitmap(origin, (minWidth * ratio).toInt(), (minHeight * ratio).toInt(), false)
    }

    /**
     * Must run before onResume, since the camera and transform code read both views.
     */
    private fun setupView() {
        textureView = findViewById(R.id.textureview)
        focusView = findViewById(R.id.focusview)
    }

    private fun setupListener() {
        // One spring system is shared by the rebound effects of the switch and shutter buttons.
        val springSystem = SpringSystem.create()

        findViewById<Button>(R.id.backButton).setOnClickListener {
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_CLOSE)
            ReportCode.CODE_MY_SONG_EDIT_PREV.send(ReportCode.AREA_CODE_MY_SONG)
            finish()
        }

        // The direction is toggled, then on a worker thread the camera is closed, reopened after
        // 200 ms, and the gates are reopened after another 1000 ms. onOpened rebuilds the session
        // when previewSize and the surface are still present.
        findViewById<View>(R.id.switchCameraButton).setOnClickListener {
            if (!avaliableCameraSwitch) {
                return@setOnClickListener
            }
            avaliableCameraShutter = false
            avaliableCameraSwitch = false
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
            ReportCode.CODE_MY_SONG_EDIT_SWITCH.send(ReportCode.AREA_CODE_MY_SONG)
            UIUtil.applyTouchRebound(springSystem, it)
            cameraDirection = if (cameraDirection == CameraCharacteristics.LENS_FACING_BACK) {
                CameraCharacteristics.LENS_FACING_FRONT
            } else {
                CameraCharacteristics.LENS_FACING_BACK
            }
            doAsync {
                closeCamera()
                Thread.sleep(CAMERA_RELOAD_MILLISEC_SHORT)
                openCamera()
                Thread.sleep(CAMERA_RELOAD_MILLISEC)
                avaliableCameraShutter = true
                avaliableCameraSwitch = true
            }
        }

        // Closes both gates so a second press or a lens switch cannot overlap the capture.
        findViewById<Button>(R.id.shutterButton).setOnClickListener {
            Logger.d("avaliableCameraShutter: $avaliableCameraShutter")
            if (!avaliableCameraShutter) {
                return@setOnClickListener
            }
            avaliableCameraShutter = false
            avaliableCameraSwitch = false
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
            ReportCode.CODE_MY_SONG_EDIT_SHUT.send(ReportCode.AREA_CODE_MY_SONG)
            UIUtil.applyTouchRebound(springSystem, it)
            takePicture()
        }

        // Disables itself to block a second launch before the crop screen opens.
        findViewById<View>(R.id.galleryButton).setOnClickListener {
            it.isEnabled = false
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
            ReportCode.CODE_MY_SONG_EDIT_GALLERY.send()
            val intent = Intent(this@DdadoriCaptureActivity, DdadoriCropActivity::class.java)
            intent.putExtra("faceNo", faceNo)
            startActivity(intent)
            finish()
        }

        // Degrees 0 to 179 map to REVERSE_LANDSCAPE and 180 to 359 to LANDSCAPE. An unknown
        // orientation, reported as -1, matches neither. The transform is redone on each event
        // while idle.
        orientationListener = object : OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            override fun onOrientationChanged(orientationDegree: Int) {
                if (orientationDegree in 0..179) {
                    if (orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    }
                } else if (orientationDegree in 180..359 && orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }

                if (textureView.isAvailable && avaliableCameraShutter && avaliableCameraSwitch) {
                    configureTransform(textureView.width, textureView.height)
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = DdadoriCaptureBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Defaults to 0 when the launching intent has no faceNo.
        faceNo = intent.getIntExtra("faceNo", 0)

        setupView()
        setupListener()
        hideSystemUI()
    }

    companion object {

        /**
         * Camera state: Showing camera preview.
         */
        private const val STATE_PREVIEW = 0

        /**
         * Camera state: Waiting for the focus to be locked.
         */
        private const val STATE_WAITING_LOCK = 1

        /**
         * Camera state: Waiting for the exposure to be precapture state.
         */
        private const val STATE_WAITING_PRECAPTURE = 2

        /**
         * Camera state: Waiting for the exposure state to be something other than precapture.
         */
        private const val STATE_WAITING_NON_PRECAPTURE = 3

        /**
         * Camera state: Picture was taken.
         */
        private const val STATE_PICTURE_TAKEN = 4

        /**
         * Conversion from screen rotation to JPEG orientation.
         */
        private val ORIENTATIONS = SparseIntArray().apply {
            // Maps the Surface rotation constants to degrees for sensorToDeviceRotation and
            // configureTransform.
            append(Surface.ROTATION_0, 0)
            append(Surface.ROTATION_90, 90)
            append(Surface.ROTATION_180, 180)
            append(Surface.ROTATION_270, 270)
        }

        /**
         * Request code for camera permissions.
         */
        private const val REQUEST_CAMERA_PERMISSIONS = 1

        /**
         * Permissions required to take a picture.
         */
        private val CAMERA_PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        /**
         * Max preview width.
         */
        private const val MAX_PREVIEW_SIZE_WIDTH = 1920

        /**
         * Max preview height.
         */
        private const val MAX_PREVIEW_SIZE_HEIGHT = 1080

        /**
         * Tag for the permission dialog fragment.
         */
        private const val DIALOG_TAG = "dialog"

        /**
         * 200 ms between close and reopen on a lens switch, 1000 ms before the buttons are
         * re-enabled, and 150 ms before saveImage reads the image.
         */
        private const val CAMERA_RELOAD_MILLISEC_SHORT = 200L
        private const val CAMERA_RELOAD_MILLISEC = 1000L
        private const val CLOSE_CAMERA_MILLISEC = 150L
    }
}
