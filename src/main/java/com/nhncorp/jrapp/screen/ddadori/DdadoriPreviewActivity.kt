package com.nhncorp.jrapp.screen.ddadori

import air.com.nhncorp.jrapp.R
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.screen.ddadori.play.DdadoriPlayLayout

/**
 * The preview of a "my face song" made on DdadoriCreateActivity: the captured faces (one image path
 * per face number, under the number as the extra's name) on the song's face places, from the song's
 * mocha data (DdadoriPreviewViewModel). Closing returns to the create screen.
 */
class DdadoriPreviewActivity : AppCompatActivity() {
    private lateinit var viewModel: DdadoriPreviewViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ddadori_preview)
        val data = intent.getParcelableExtra<MediaContentData>(DdadoriCreateActivity.INTENT_EXTRA_CONTENTS_DATA)
        if (data == null) {
            finish()
            return
        }
        val playLayout = findViewById<DdadoriPlayLayout>(R.id.layout_ddadori_play)
        val faces = intent.getIntegerArrayListExtra(DdadoriCreateActivity.INTENT_EXTRA_FACE_NO_LIST).orEmpty()
        playLayout.setEntityImageWithBitmapPath(faces.mapNotNull { no -> intent.getStringExtra(no.toString())?.let { no to it } }.toMap())
        findViewById<ImageView>(R.id.btn_close).setOnClickListener { finish() }

        viewModel = ViewModelProvider(this)[DdadoriPreviewViewModel::class.java]
        viewModel.ddadoriMochaData.observe(this) {
            findViewById<View>(R.id.loading_view).visibility = View.GONE
        }
        viewModel.getDdadoriMochaData(data.serviceNo.orEmpty(), data.contentsNo.orEmpty())
    }

    override fun onDestroy() {
        findViewById<DdadoriPlayLayout>(R.id.layout_ddadori_play)?.onDestroy()
        super.onDestroy()
    }
}
