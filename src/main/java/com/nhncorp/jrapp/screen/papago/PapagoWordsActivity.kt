/*
 * Shows a swipeable pager of word cards for one category passed in the launching intent, with
 * language buttons, an auto-play toggle, and buttons to close or open the conversation screen.
 * WordsViewModel carries the shared state: selectedPosition, selectedLang, isAutoPlaying and
 * autoPlayingPosition, each observed here and mirrored into the pager, radio group and toggle. The
 * chosen language and the auto-play state are saved in PapagoKidsPref and restored in onCreate. A
 * user drag, a language change, opening the conversation screen or media volume at zero turns
 * auto-play off. The isAutoPlaying observer then resets the toggle, the preference and the
 * keep-screen-on flag.
 */
package com.nhncorp.jrapp.screen.papago

import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.binding.PapagoWordsBinding
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.facebook.rebound.SpringSystem
import com.nhncorp.jrapp.PapagoKidsPref
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.common.InfiniteViewPager
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.PapagoCategoryData
import com.nhncorp.jrapp.data.WordsViewModel
import com.nhncorp.jrapp.etc.createVolumeChangeObserver
import com.nhncorp.jrapp.etc.isVolumeTurnedOff
import com.nhncorp.jrapp.screen.AbsJrActivity

class PapagoWordsActivity : AbsJrActivity() {
    override val soundReadyOnCreate: Boolean
        get() = true

    lateinit var viewBinding: PapagoWordsBinding

    val springSystem = SpringSystem.create()
    val adapter = PapagoWordsAdapter(supportFragmentManager)
    private lateinit var viewModel: WordsViewModel
    /**
     * Kept as fields because the same position observer is attached both in onCreate, when
     * auto-play was saved as on, and again when the toggle is switched on.
     */
    private lateinit var autoPlayPositionObserver: Observer<Int>
    private lateinit var autoPlayObserver: Observer<Boolean>
    private var categoryData: PapagoCategoryData? = null
    private var title: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = PapagoWordsBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Must run before anything below that reads viewModel, including the volume callback, the
        // auto-play restore and the radio button check.
        initViewModel()

        if(!intent.getBooleanExtra(TOAST_SHOWN_KEY, false)){
            showToastView(getString(R.string.message_touch_to_listen), 59f)
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC)
        // Runs on media volume changes; at zero it shows the no-volume toast and stops auto-play.
        createVolumeChangeObserver(this){ volume ->
            if (volume == 0) {
                showToastView(getString(R.string.papago_no_media_volume), 59f)
                viewModel.disableAutoPlay()
            }
        }

        // Without this extra, categoryData and title stay null and the pager is attached with no
        // contents set.
        categoryData = intent.getParcelableExtra(CATEGORY_TITLE_KEY)
        title = categoryData?.title?.get(0)?.value

        // Only the toggle's selected state and the position observer are restored here;
        // isAutoPlaying itself is not set from the preference.
        if (PapagoKidsPref.getIsAutoPlaying()) {
            findViewById<TextView>(R.id.tv_auto_play).isSelected = true
            viewModel.autoPlayingPosition.observe(this, autoPlayPositionObserver)
        }

        // Set before the change listener exists, so the saved language from initViewModel makes no
        // sound and does not stop auto-play. The language observer's first delivery then checks
        // the same button, which changes nothing.
        findViewById<RadioGroup>(R.id.rg_lang).check(langButtonId(viewModel.selectedLang.value ?: LangType.ENGLISH))
        initContentList()
        setClickListeners()
    }

    private fun setClickListeners() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_CLOSE)
            this.finish()
        }
        findViewById<Button>(R.id.btn_conversation).setOnClickListener {
            viewModel.disableAutoPlay()
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
            this.startActivity(Intent(this, PapagoConversationActivity::class.java))
        }
        findViewById<RadioGroup>(R.id.rg_lang).setOnCheckedChangeListener { radioGroup, i ->
            UIUtil.applyTouchRebound(springSystem, findViewById<View>(i))
            SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
            viewModel.disableAutoPlay()
            // A checked id outside these four still plays the sound and stops auto-play but
            // changes no language.
            when (i) {
                R.id.btn_kor -> {
                    selectLanguage(LangType.KOREAN)
                }
                R.id.btn_eng -> {
                    selectLanguage(LangType.ENGLISH)
                }
                R.id.btn_jp -> {
                    selectLanguage(LangType.JAPANESE)
                }
                R.id.btn_ch -> {
                    selectLanguage(LangType.CHINESE_CN)
                }
            }
        }
        findViewById<TextView>(R.id.tv_auto_play).setOnClickListener {
            // isSelected still holds the old state here. The preference gets the new state before
            // the view flips; turning off is left to the auto-play observer. A muted return leaves
            // both unchanged.
            if (!it.isSelected){
                if(isVolumeTurnedOff()){
                    showToastView(getString(R.string.papago_no_media_volume), 59f)
                    return@setOnClickListener
                }
                viewModel.autoPlayingPosition.observe(this, autoPlayPositionObserver)
                viewModel.enableAutoPlay()
            }else{
                viewModel.disableAutoPlay()
                return@setOnClickListener
            }
            PapagoKidsPref.setIsAutoPlaying(!it.isSelected)
            it.isSelected = !it.isSelected
        }

    }

    private fun selectLanguage(langType: LangType) {
        // Stored as the enum name so initViewModel can turn it back with LangType.valueOf.
        viewModel.selectedLang.setValue(langType)
        PapagoKidsPref.putSelectedLang(langType.name)
    }


    private fun initContentList() {
        categoryData?.let {
            findViewById<TextView>(R.id.tv_title).text = it.title[0].value
            adapter.setContents(it.contents)
        }
        findViewById<InfiniteViewPager>(R.id.vp_words).adapter = adapter
        // A negative margin makes neighbouring cards overlap; at a density of 2, 14dp becomes
        // 28px, giving a margin of -28.
        findViewById<InfiniteViewPager>(R.id.vp_words).pageMargin = UIUtil.dp2px(this, 14f) * -1
        findViewById<InfiniteViewPager>(R.id.vp_words).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                viewModel.selectedPosition.setValue(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Only a finger drag counts here: auto-play moves pages with setCurrentItem, which
                // scrolls in the settling state, so it does not cancel itself.
                if(state == ViewPager.SCROLL_STATE_DRAGGING){
                    if(viewModel.isAutoPlaying.value == true){
                        viewModel.disableAutoPlay()
                    }
                }
            }

        })
        // onPageSelected does not fire for the starting page, so selectedPosition is seeded by
        // hand; its observer then sets the same item, which moves nothing and triggers no further
        // onPageSelected.
        viewModel.selectedPosition.setValue(findViewById<InfiniteViewPager>(R.id.vp_words).currentItem)
    }

    private fun initViewModel(){
        viewModel = ViewModelProvider(this).get(WordsViewModel::class.java)
        // Each auto-play step updates both the shared position and the pager; the selectedPosition
        // observer then repeats the same setCurrentItem, which has no further effect.
        autoPlayPositionObserver = Observer<Int> {
            it?.let {
                viewModel.selectedPosition.setValue(it)
                findViewById<InfiniteViewPager>(R.id.vp_words).setCurrentItem(it, true)
            }
        }
        autoPlayObserver = Observer<Boolean> {
            if(it==true){
                // Starts playback from the card on screen and keeps the display awake while it
                // runs.
                viewModel.autoPlayingPosition.setValue(findViewById<InfiniteViewPager>(R.id.vp_words).currentItem)
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }else{
                // Turning auto-play off resets the toggle view and the preference here, which is
                // why the click handler's off path only calls disableAutoPlay and returns.
                findViewById<TextView>(R.id.tv_auto_play).isSelected = false
                PapagoKidsPref.setIsAutoPlaying(false)
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
        val observer = Observer<Int> {
            if(it==null){
                return@Observer
            }
            val idx = it
            findViewById<InfiniteViewPager>(R.id.vp_words).apply {
                setCurrentItem(idx, true)

            }
        }
        viewModel.apply {
            isAutoPlaying.observe(this@PapagoWordsActivity, autoPlayObserver)
            selectedPosition.observe(this@PapagoWordsActivity, observer)
            // The saved language is set before observing, so the observer's first delivery already
            // has a value; a stored name that is not a LangType makes valueOf throw.
            selectedLang.setValue(LangType.valueOf(PapagoKidsPref.getSelectedLang()))
            selectedLang.observe({this@PapagoWordsActivity.lifecycle}, {
                it ?: return@observe
                findViewById<RadioGroup>(R.id.rg_lang).check(langButtonId(it))
            })
        }
    }

    /**
     * An expression when over an enum must cover every LangType, so a new language needs a branch
     * here as well as in the radio group listener.
     */
    private fun langButtonId(langType: LangType) = when (langType) {
        LangType.ENGLISH -> R.id.btn_eng
        LangType.KOREAN -> R.id.btn_kor
        LangType.JAPANESE -> R.id.btn_jp
        LangType.CHINESE_CN -> R.id.btn_ch
    }

    override fun onResume() {
        super.onResume()

        SoundEffectManager.playBgmPlayer(false)
        // Checked on every resume because the volume can change while another screen is in front.
        if(isVolumeTurnedOff()){
            showToastView(getString(R.string.papago_no_media_volume), 59f)
            viewModel.disableAutoPlay()
        }

        // Rebinds the cards on each return, such as after the conversation screen.
        adapter.notifyDataSetChanged()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if(hasFocus){
            // Re-applied each time the window regains focus.
            hideSystemUI2()
        }
    }

    override fun onConversationLoaded() {

    }

    companion object {
        /**
         * Despite its name, this key carries the whole PapagoCategoryData, not only the title.
         */
        const val CATEGORY_TITLE_KEY = "category_title"
        const val TOAST_SHOWN_KEY = "isToastShown"
    }
}
