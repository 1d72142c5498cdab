/*
 * Drives the face-song flow across its screens under Robolectric: create, privacy dialog, gallery
 * crop, capture confirm, preview, upload and a later video-info request. Each screen's next intent
 * is handed on by hand. Rx work runs on the calling thread and the main looper is idled after each
 * step, so stub server replies have been handled before the asserts. Faces travel by number: the
 * gallery picture is face 2 in the intent extras, the upload body and the fetched image path.
 */
package com.nhncorp.jrapp.screen.ddadori

import air.com.nhncorp.jrapp.R
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.chibatching.kotpref.Kotpref
import com.google.gson.JsonParser
import com.naver.prismplayer.ServiceProvider
import com.naver.prismplayer.SourceMappingLoader
import com.naver.prismplayer.VodPlayInfoLoader
import com.naver.prismplayer.playback.ActionQueue
import com.naver.prismplayer.playback.AppComponent
import com.naver.prismplayer.playback.Player
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.api.StubServer
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.common.CircleImageView
import com.nhncorp.jrapp.common.PrivacyAgreeDialog
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.request.VideoInfoRequestHelper
import com.nhncorp.jrapp.play.CampaignManager
import com.nhncorp.jrapp.play.DdadoriManager
import com.nhncorp.jrapp.screen.ddadori.capture.DdadoriCaptureConfirmActivity
import com.nhncorp.jrapp.screen.ddadori.capture.DdadoriCropActivity
import com.nhncorp.jrapp.screen.ddadori.composite.Composite
import com.nhncorp.jrapp.screen.ddadori.play.DdadoriPlayLayout
import io.realm.Realm
import io.realm.RealmConfiguration
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Refused (403) until agreed in the app's privacy dialog; then a gallery face is cropped, confirmed, shown over the playing preview, uploaded, and played with the song. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DdadoriFaceFlowTest {
    @Before
    fun setUp() {
        StubServer.start()
        StubServer.reset()
        appContext = RuntimeEnvironment.getApplication()
        Kotpref.init(appContext)
        Realm.init(appContext)
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().build())
        // Gives the player library the app's service id and a loader mapping sources through the
        // VOD play-info loader, so the preview video can be handed to the player.
        AppComponent.init(AppComponent(RuntimeEnvironment.getApplication(), ServiceProvider.JRNAVER.id, mediaLoader = SourceMappingLoader(VodPlayInfoLoader())))
        JrNaverPref.useMobileData = true
        // io, computation and main-thread work all run on the calling thread, so each click's
        // requests and their results finish before it returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        // Clears the face-song service number the test sets, so it does not reach other tests.
        CampaignManager.faceSongServiceNumber = null
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun galleryFaceIsCroppedConfirmedPreviewedUploadedAndPlayed() {
        CampaignManager.faceSongServiceNumber = "1" // the face-song service, as the server's settings name it
        val song = MediaContentData().apply { serviceNo = "1"; contentsNo = "102"; title = "Song" }
        val create = Robolectric.buildActivity(DdadoriCreateActivity::class.java,
            Intent(appContext, DdadoriCreateActivity::class.java).putExtra(DdadoriCreateActivity.INTENT_EXTRA_CONTENTS_DATA, song)).setup()
        idle()
        // Refused (403) before the privacy agreement: the app's agreement dialog; agreeing loads the faces.
        val agree = ShadowDialog.getLatestDialog() as PrivacyAgreeDialog
        assertTrue(agree.isShowing)
        // The dialog names the face-song category from the app's strings.
        assertEquals(appContext.getString(R.string.ddadori_dialog_category), agree.findViewById<TextView>(R.id.categoryText).text.toString())
        agree.findViewById<android.view.View>(R.id.agreeButton).performClick()
        idle()
        // After agreeing, the faces load into the view model, keyed by face numbers 1 and 2.
        assertEquals(setOf(1, 2), ViewModelProvider(create.get())[DdadoriCreateViewModel::class.java].ddadoriFaceList.value!!.keys)

        // The gallery hands the crop screen a picture.
        val picture = File(appContext.cacheDir, "gallery.png").apply {
            // A 64 by 64 PNG at full quality gives the crop screen a real image to decode.
            outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The crop screen opens for face 2 and asks the gallery for a picture as it starts.
        val crop = Robolectric.buildActivity(DdadoriCropActivity::class.java,
            Intent(appContext, DdadoriCropActivity::class.java).putExtra(DdadoriCreateActivity.INTENT_EXTRA_FACE_NO, 2)).setup().get()
        val pick = shadowOf(crop).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The picture's file Uri comes back as the pick result.
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        crop.findViewById<android.view.View>(R.id.btn_confirm).performClick()

        val confirmIntent = shadowOf(crop).nextStartedActivity
        assertEquals(DdadoriCaptureConfirmActivity::class.java.name, confirmIntent.component!!.className)
        // The confirm screen gets the cropped file's path, and that file must not be empty.
        val cropped = confirmIntent.getStringExtra(DdadoriCreateActivity.INTENT_EXTRA_CAPTURE_IMAGE_PATH)!!
        assertTrue(File(cropped).length() > 0)
        val confirm = Robolectric.buildActivity(DdadoriCaptureConfirmActivity::class.java, confirmIntent).setup().get()
        confirm.findViewById<android.view.View>(R.id.btn_using_picture).performClick()

        // Back on the create screen, the confirmed face opens the preview.
        create.newIntent(shadowOf(confirm).nextStartedActivity)
        val previewIntent = shadowOf(create.get()).nextStartedActivity
        assertEquals(DdadoriPreviewActivity::class.java.name, previewIntent.component!!.className)
        // The preview intent keys the cropped path by the face number as a string.
        assertEquals(cropped, previewIntent.getStringExtra("2"))

        val previewController = Robolectric.buildActivity(DdadoriPreviewActivity::class.java, previewIntent).setup()
        val preview = previewController.get()
        idle()
        val composite = ViewModelProvider(preview)[DdadoriPreviewViewModel::class.java].ddadoriMochaData.value
        assertNotNull(composite)
        // Both face ids, 1 and 2, are in the composite's loading set.
        assertEquals(setOf("1", "2"), composite!!.loadingSet)
        val playLayout = preview.findViewById<DdadoriPlayLayout>(R.id.layout_ddadori_play)
        // The play layout holds one CircleImageView per face.
        assertEquals(2, (0 until playLayout.childCount).count { playLayout.getChildAt(it) is CircleImageView })
        // The song plays under the faces: the content's preview video goes to the player.
        assertTrue(StubServer.requests.any { it.path.endsWith("video/preview") && it.query["contentsNo"] == "102" })
        // The current focus's player has left IDLE, so the preview video reached it.
        assertNotEquals(Player.State.IDLE, ActionQueue.current()!!.player.state)
        preview.findViewById<android.view.View>(R.id.btn_close).performClick()
        assertTrue(preview.isFinishing)
        // Destroys the preview before the create screen goes on.
        previewController.destroy()

        // "Next" uploads the faces: the cropped one as face 2.
        create.get().findViewById<android.view.View>(R.id.button_upload_next).performClick()
        idle()
        // The upload is the last PUT. Its path ends with service 1 and content 102, and its body
        // holds face 2.
        val put = StubServer.requests.last { it.method == "PUT" }
        assertTrue(put.path, put.path.endsWith("myfacesong/1/102"))
        assertTrue(put.body, put.body.contains("\"faceNo\":2"))
        // After the upload, the create screen finishes and 102 counts as the user's own face song.
        assertTrue(create.get().isFinishing)
        assertTrue(DdadoriManager.isMyDdadoriContent("102"))

        // The song then plays with the uploaded faces: the player's request fetches each from the server.
        val uploaded = JsonParser.parseString(put.body).asJsonArray.associate { face ->
            face.asJsonObject["faceNo"].asInt to Base64.decode(face.asJsonObject["image"].asString, Base64.DEFAULT)
        }
        var played: Pair<Map<Int, ByteArray>?, Composite?>? = null
        // Keeps only the last two of the eight callback values: the face images by number and the
        // composite.
        VideoInfoRequestHelper.reqVideoInfo(appContext, song, { _, _, _, _, _, _, faces, mocha -> played = faces to mocha }).subscribe()
        idle()
        val (faces, mocha) = played!!
        assertNotNull(mocha)
        assertEquals(setOf(1, 2), faces!!.keys)
        // Each face the player gets must match, byte for byte, the image uploaded as Base64 under
        // that number.
        uploaded.forEach { (faceNo, image) -> assertArrayEquals(image, faces[faceNo]) }
        // Face 2's image is fetched by service, content and face number: 1, 102 and 2.
        assertTrue(StubServer.requests.any { it.method == "GET" && it.path == "/static/face/1/102/2.png" })
    }
}
