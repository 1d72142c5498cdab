/*
 * Runs the screen where a user picks faces for a song's sing-along and submits it. The launching
 * intent supplies the content, and the view model downloads the song's faces. The face numbers are
 * bound to up to five image slots through imageViewMap. Tapping a slot opens the capture screen,
 * which comes back through onNewIntent; the captured path goes to the view model, and the preview
 * screen opens. The next button asks the view model to create the result, and LiveData observers
 * react with images, loading state, error dialogs or finishing. setupData must run before
 * setupViewModel, which reads serviceNo and contentsNo at once.
 */
package com.nhncorp.jrapp.screen.ddadori

import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.binding.ActivityDdadoriCreateBinding
import android.annotation.TargetApi
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.facebook.rebound.SpringSystem
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.networkConnected
import com.nhncorp.jrapp.wifiConnected
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.common.CircleImageView
import com.nhncorp.jrapp.common.MessageDialog
import com.nhncorp.jrapp.common.PrivacyAgreeDialog
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.history.HistoryManager
import com.nhncorp.jrapp.data.request.GWNaverRequest
import com.nhncorp.jrapp.play.DdadoriManager
import com.nhncorp.jrapp.report.NClicks
import com.nhncorp.jrapp.screen.AbsJrActivity
import com.nhncorp.jrapp.screen.ddadori.capture.DdadoriCaptureActivity
import io.reactivex.exceptions.CompositeException

@TargetApi(21)
class DdadoriCreateActivity : AbsJrActivity() {

  companion object {
    /**
     * Intent extra keys shared with the capture and preview screens; the preview also receives
     * each capture path under its face number as a string key.
     */
    const val INTENT_EXTRA_CONTENTS_DATA = "contentsData"
    const val INTENT_EXTRA_FACE_NO_LIST = "faceNoList"
    const val INTENT_EXTRA_FACE_NO = "faceNo"
    const val INTENT_EXTRA_CAPTURE_IMAGE_PATH = "captureImagePath"
    const val INTENT_EXTRA_IMAGE_PATH = "galleryImagePath"
    const val INTENT_EXTRA_FROM_GALLERY = "fromGallery"

    /**
     * isCreateError values are matched against this code to choose the privacy-consent dialog over
     * the generic network popup.
     */
    const val PRIVACY_ERROR_CODE = 403
    const val OTHER_ERROR_CODE = 999
    const val REQUEST_CODE_PREVIEW = 1000
    /**
     * Boolean extra the preview screen can set in its result to make this screen close.
     */
    const val NAME_PRIVACY_ERROR = "privacy_error"
  }

  override val soundReadyOnCreate: Boolean = true

  private lateinit var binding: ActivityDdadoriCreateBinding

  private lateinit var contentsData: MediaContentData
  private lateinit var serviceNo: String
  private lateinit var contentsNo: String

  private lateinit var viewModel: DdadoriCreateViewModel

  /**
   * Guards against opening the capture screen twice from quick taps; any activity result clears
   * it.
   */
  private var isStartCaptureActivity = false

  /**
   * Maps a face number to the slot view showing it, so taps and capture results find their slot.
   */
  private val imageViewMap = mutableMapOf<Int, ImageView>()

  private val ddadoriNClicks = NClicks.AREA_CODE_MY_SONG

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Cleared before checking the request code, because the capture screen is started with request
    // code 0 and is otherwise ignored here.
    isStartCaptureActivity = false
    when (requestCode) {
      REQUEST_CODE_PREVIEW -> {
        when (resultCode) {
          // A result code of 0 with the privacy flag set closes this screen as well; other results
          // leave it open.
          0 -> {
            val isPrivacyError = data?.getBooleanExtra(NAME_PRIVACY_ERROR, false) ?: false
            if (isPrivacyError) {
              finish()
            }
          }
        }
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = DataBindingUtil.setContentView(this, R.layout.activity_ddadori_create)
    hideSystemUI()

    setupData()
    setupViewModel()
    setupListener()
  }

  private fun setupData() {
    // The intent must carry the content data, since contentsData is read on the next line with no
    // other source.
    intent.getParcelableExtra<MediaContentData>(INTENT_EXTRA_CONTENTS_DATA)?.let {
      contentsData = it
    }
    // The IDs are only copied when both are present, and downloadDdadoriInfo in setupViewModel
    // needs both.
    if (contentsData.serviceNo != null && contentsData.contentsNo != null) {
      serviceNo = contentsData.serviceNo!!
      contentsNo = contentsData.contentsNo!!
    }
  }

  private fun setupViewModel() {
    viewModel = ViewModelProvider(this)[DdadoriCreateViewModel::class.java].apply {
      binding.title = contentsData.title
      binding.isLoading = false
      // Starts in the error state with the spinner hidden; the first isLoading emission clears the
      // error state.
      binding.isError = View.VISIBLE
      binding.isLoadingVisibility = View.GONE

      ddadoriFaceList.observe(this@DdadoriCreateActivity) { map ->
        HistoryManager.put(contentsData) //히스토리 저장
        binding.count = map.size
        // The map's key order picks the slot: keys 7 then 3 put face 7 in iv_entity1 and face 3 in
        // iv_entity2. The five views limit the faces that can be shown.
        listOf<ImageView>(
          findViewById<CircleImageView>(R.id.iv_entity1),
          findViewById<CircleImageView>(R.id.iv_entity2),
          findViewById<CircleImageView>(R.id.iv_entity3),
          findViewById<CircleImageView>(R.id.iv_entity4),
          findViewById<CircleImageView>(R.id.iv_entity5),
        ).also { list ->
          map.keys.forEachIndexed { index, faceNo ->
            imageViewMap[faceNo] = list[index]
            map[faceNo]?.let {
              downloadDdadoriLine(this@DdadoriCreateActivity, faceNo, it)
            }
          }
        }
      }

      // The emitted value is a View visibility constant, passed straight to the binding.
      isLoading.observe(this@DdadoriCreateActivity) { isVisible ->
        binding.isError = View.GONE
        binding.isLoadingVisibility = isVisible
      }

      captureImages.observe(this@DdadoriCreateActivity) { // 캡쳐 결과
        // The flag is set back to false after use, which fires this observer again; the early
        // return ignores that second call.
        if (it == false) return@observe
        captureImagePaths.forEach { mapEntity ->
          setCaptureImage(mapEntity.key, mapEntity.value)
        }
        captureImages.value = false
      }

      isCompleteFinish.observe(this@DdadoriCreateActivity) { // 따라부르기 완료 이후 처리
        finish()
      }

      isCreateError.observe(this@DdadoriCreateActivity) {
        when (it) {
          // On a privacy error the manager is cleared and a consent dialog offers three outcomes:
          // retry the download, show the network popup, or close the screen.
          PRIVACY_ERROR_CODE -> {
            DdadoriManager.clear()
            PrivacyAgreeDialog(
              this@DdadoriCreateActivity,
              {
                downloadDdadoriInfo(serviceNo, contentsNo)
              },
              {
                UIUtil.networkFailPopup(this@DdadoriCreateActivity).show()
              },
              {
                finish()
              }
            ).show()
          }
          else -> {
            UIUtil.networkFailPopup(this@DdadoriCreateActivity).also { dialog ->
              dialog.setPositiveButton(getString(R.string.confirm)) {
                finish()
              }
              dialog.show()
            }
          }
        }
      }

      // Unlike onErrorOccur, this path closes the screen when the popup is confirmed.
      onError.observe(this@DdadoriCreateActivity) {
        if (!isTimeMissMatchException(it)) {
          UIUtil.networkFailPopup(this@DdadoriCreateActivity).also { dialog ->
            dialog.setPositiveButton(getString(R.string.confirm)) {
              finish()
            }
            dialog.show()
          }
        }
      }
      // Failures reported here hide the spinner and leave the screen open so the user can retry.
      onErrorOccur.observe(this@DdadoriCreateActivity) {
        showLoading(false)
        if (!isTimeMissMatchException(it)) {
          UIUtil.networkFailPopup(this@DdadoriCreateActivity).show()
        }
      }

      downloadDdadoriInfo(serviceNo, contentsNo)
    }
  }

  private fun setupListener() {
    // One spring system drives the touch rebound for every button set up below.
    val springSystem = SpringSystem.create()

    findViewById<Button>(R.id.button_upload_prev).also { view ->
      view.setOnClickListener {
        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_CLOSE)
        NClicks.CODE_MY_SONG_EDIT_PREV.send(ddadoriNClicks)
        finish()
      }
    }

    // 등록된 얼굴이 없는 이미지뷰면 -1
    fun findFaceNo(view: ImageView): Int {
      // Finds the slot by comparing view references against the map values.
      imageViewMap.forEach {
        if (it.value == view) return it.key
      }
      return -1
    }

    // The rebound plays on every tap, but capture only opens for a slot that has a face.
    val itemClickListener = { view: View, faceNo: Int ->
      UIUtil.applyTouchRebound(springSystem, view)
      if (faceNo != -1) {
        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        startDdadoriCaptureActivity(faceNo)
      }
    }

    findViewById<ConstraintLayout>(R.id.layout_entity_one).also { layout ->
      layout.setOnClickListener {
        itemClickListener(it, findFaceNo(findViewById<CircleImageView>(R.id.iv_entity1)))
      }
    }
    findViewById<ConstraintLayout>(R.id.layout_entity_two).also { layout ->
      layout.setOnClickListener {
        itemClickListener(it, findFaceNo(findViewById<CircleImageView>(R.id.iv_entity2)))
      }
    }
    findViewById<ConstraintLayout>(R.id.layout_entity_three).also { layout ->
      layout.setOnClickListener {
        itemClickListener(it, findFaceNo(findViewById<CircleImageView>(R.id.iv_entity3)))
      }
    }
    findViewById<ConstraintLayout>(R.id.layout_entity_four).also { layout ->
      layout.setOnClickListener {
        itemClickListener(it, findFaceNo(findViewById<CircleImageView>(R.id.iv_entity4)))
      }
    }
    findViewById<ConstraintLayout>(R.id.layout_entity_five).also { layout ->
      layout.setOnClickListener {
        itemClickListener(it, findFaceNo(findViewById<CircleImageView>(R.id.iv_entity5)))
      }
    }

    findViewById<ConstraintLayout>(R.id.button_upload_next).also { view ->
      view.setOnClickListener {
        // The view model's result arrives through the observers set up in setupViewModel, such as
        // isCompleteFinish or isCreateError.
        UIUtil.applyTouchRebound(springSystem, it)
        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        NClicks.CODE_MY_SONG_EDIT_COMPLETE.send(ddadoriNClicks)
        showLoading(true)
        viewModel.createDdadori(serviceNo, contentsNo)
      }
    }
  }

  private fun setCaptureImage(faceNo: Int, imagePath: String) {
    imageViewMap[faceNo]?.let {
      // The file is decoded to a Bitmap on the calling thread before Glide gets it; a face number
      // with no slot is ignored.
      Glide.with(this).load(BitmapFactory.decodeFile(imagePath)).into(it)
    }
  }

  /**
   * Keeps the binding flag and the Lottie animation in step; the safe call allows the animation
   * view to be absent.
   */
  private fun showLoading(show: Boolean) {
    binding.isLoading = show
    findViewById<LottieAnimationView>(R.id.loading_animation)?.let {
      when (show) {
        true -> it.resumeAnimation()
        else -> it.pauseAnimation()
      }
    }
  }

  private fun startDdadoriCaptureActivity(faceNo: Int) {
    if (isStartCaptureActivity) return
    isStartCaptureActivity = true
    val i = Intent(this, DdadoriCaptureActivity::class.java).apply {
      putExtra(INTENT_EXTRA_FACE_NO, faceNo)
    }
    // Request code 0 only matters to onActivityResult, which resets the launch guard for it.
    this.startActivityForResult(i, 0)
  }

  private fun startPreview(data: MediaContentData) {
    if (!networkConnected) {
      UIUtil.networkFailPopup(this).show()
      return
    }
    // Wi-Fi 가 아니면 모바일 데이터 사용 여부를 먼저 확인
    if (!wifiConnected && !JrNaverPref.useMobileData) {
      val dialog = MessageDialog(this, false)
      dialog.setMessage(getString(R.string.main_wifi_alert_popup_message))
      dialog.setNegativeButton(getString(R.string.cancel), null)
      dialog.setPositiveButton(getString(R.string.main_system_option_change_message)) {
        JrNaverPref.useMobileData = true
        startPreview(data)
      }
      dialog.show()

      return
    }

    val i = Intent(this, DdadoriPreviewActivity::class.java)

    i.putExtra(INTENT_EXTRA_CONTENTS_DATA, data)
    val faceNoArrayList = arrayListOf<Int>()

    // Copied into an ArrayList so the list can go in as a serializable extra.
    faceNoArrayList.addAll(viewModel.faceNoList)
    i.putExtra(INTENT_EXTRA_FACE_NO_LIST, faceNoArrayList)
    // Each capture path is keyed by its face number as text: face 3 goes under "3".
    viewModel.captureImagePaths.forEach {
      i.putExtra(it.key.toString(), it.value)
    }
    startActivityForResult(i, REQUEST_CODE_PREVIEW)
  }

  private fun isTimeMissMatchException(throwable: Throwable): Boolean {
    // With a CompositeException, any wrapped time-mismatch exception counts.
    val missMatchException = when (throwable) {
      is CompositeException -> throwable.exceptions.firstOrNull { exception ->
        exception is GWNaverRequest.TimeMissMatchException
      } != null
      is GWNaverRequest.TimeMissMatchException -> true
      else -> false
    }
    if (missMatchException) {
      // If no faces are loaded yet, confirming closes the screen, since nothing on it can be used.
      // Otherwise the dialog keeps its default button.
      UIUtil.timeMissMatchPopup(this@DdadoriCreateActivity).also { dialog ->
        if (imageViewMap.isEmpty()) {
          dialog.setPositiveButton(getString(R.string.confirm)) {
            finish()
          }
        }
        dialog.show()
      }
    }

    // A true result tells callers that the time-mismatch popup is already shown, so they skip the
    // generic one.
    return missMatchException
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    // The system UI is hidden again each time this window regains focus, for example after a
    // dialog closes.
    if (hasFocus) {
      hideSystemUI()
    }
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    intent?.run {
      // The capture screen delivers its result as a new intent. A missing face number reads as 0,
      // and nothing happens without a capture path.
      val faceNo = getIntExtra(INTENT_EXTRA_FACE_NO, 0)
      getStringExtra(INTENT_EXTRA_CAPTURE_IMAGE_PATH)?.run {
        viewModel.setCaptureResult(faceNo, this)
        // The confirmed face is shown in the song at once.
        startPreview(contentsData)
      }
    }
  }

  override fun onResume() {
    super.onResume()
    // Sound preferences are restored each time the screen comes back to the front.
    SoundEffectManager.restorePreferences()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Drops the view references held in the map when the activity is destroyed.
    imageViewMap.clear()
  }
}
