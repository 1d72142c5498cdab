/*
 * Plays short sounds from three SoundPools (effects, menu voices, character voices) and a looping
 * background track from one MediaPlayer, gated by two preference flags. Sound constants get
 * indices from post-incremented counters when the object initializes, and initSoundPool sizes each
 * id array from the final counter value before mapping every constant to a loaded sample id.
 * Background methods do nothing until createBgmPlayer sets `created`, and stopBgmPlayer clears it
 * again. Recognition mode blocks background starts, pause and playBgmPlayer pair autoPause with
 * autoResume, and release drops the pools so initSoundPool can rebuild them.
 */
package com.nhncorp.jrapp

import air.com.nhncorp.jrapp.R
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Build
import com.orhanobut.logger.Logger

/**
 * 효과음, 메뉴 음성, 주니 음성과 배경음 재생을 관리한다.
 */
object SoundEffectManager {
    private val TAG = SoundEffectManager::class.java.simpleName

    //설정 값을 읽어서 1회 생성 후 사용
    private var useBGM = false
    /**
     * Both flags are read in init and re-read by restorePreferences and prepareAndPlayBgmPlayer;
     * useEffectSound gates all three play methods, while useBGM gates starting and pausing the
     * background track.
     */
    private var useEffectSound = false

    /**
     * These arrays are assigned only inside initSoundPool, so playMenuSound needs initSoundPool to
     * have run first, because it reads its array before checking the pool.
     */
    private lateinit var effectPoolIdArray : Array<Int?>
    private lateinit var menuPoolIdArray : Array<Int?>
    private lateinit var juniePoolIdArray : Array<Int?>
    private var effectPool :SoundPool? = null
    private var menuPool  :SoundPool? = null
    private var juniePool  :SoundPool? = null
    private var bgmPlayer : MediaPlayer? = null

    /**
     * Set by createBgmPlayer and cleared by stopBgmPlayer; every background method except
     * isPlayingBgmPlayer and pause returns early while it is false.
     */
    private var created = false
    val isCreated : Boolean
        get() = created

    // 음성 인식 중에는 배경음을 재생하지 않는다.
    private var recognitionMode = false
    val isRecognizingMode : Boolean
        get() = recognitionMode

    /**
     * Object properties initialize in declaration order, so the counter must come before its
     * constants: SOUND_FLING is 0, SOUND_DELETE is 7, and the counter ends at 8, which becomes the
     * effect array size.
     */
    private var effectIdIncrement = 0
    val SOUND_FLING : Int = effectIdIncrement ++
    val SOUND_TOUCH  : Int  = effectIdIncrement ++
    val SOUND_LIKE : Int =  effectIdIncrement ++
    val SOUND_UNLIKE : Int =  effectIdIncrement ++
    val SOUND_CLOSE : Int =  effectIdIncrement ++
    val SOUND_LOCK : Int =  effectIdIncrement ++
    val SOUND_UNLOCK : Int =  effectIdIncrement ++
    val SOUND_DELETE : Int =  effectIdIncrement ++

    private var menuIdIncrement = 0
    /**
     * Menu constants run from 0 to 8, giving an array of 9; SOUND_MENU_PAPAGO (5) is never loaded,
     * so its slot stays null and playMenuSound skips it.
     */
    val SOUND_MENU_RECOMMEND : Int = menuIdIncrement ++
    val SOUND_MENU_SONG  : Int = menuIdIncrement ++
    val SOUND_MENU_STORY  : Int = menuIdIncrement ++
    val SOUND_MENU_TV  : Int = menuIdIncrement ++
    val SOUND_MENU_PLAY  : Int = menuIdIncrement ++
    val SOUND_MENU_PAPAGO  : Int = menuIdIncrement ++
    val SOUND_MENU_FAVORITE  : Int = menuIdIncrement ++
    val SOUND_MENU_SEARCH  : Int = menuIdIncrement ++
    val SOUND_MENU_PLAY_ZONE : Int = menuIdIncrement ++

    private var junieIdIncrement = 0
    /**
     * Junie constants run from 0 to 4, giving an array of 5.
     */
    val JUNIE_A : Int = junieIdIncrement ++
    val JUNIE_B : Int = junieIdIncrement ++
    val JUNIE_C : Int = junieIdIncrement ++
    val JUNIE_D : Int = junieIdIncrement ++
    val JUNIE_E : Int = junieIdIncrement ++

    init {
        // The init block runs after all the constant initializers above, so the counters already
        // hold their final values here.
        useBGM = JrNaverPref.getFoundationBGMEffectSound()
        useEffectSound = JrNaverPref.getFoundationVoiceEffectSound()
    }

    /**
     * Each pool is built only while its field is null, so repeated calls do nothing until release
     * clears the fields. Every pool allows one stream at a time and loads each sample with
     * priority 1.
     */
    fun initSoundPool(context: Context) {
        if(effectPool == null) {
            effectPool = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                SoundPool.Builder().setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                    .setMaxStreams(1)
                    .build()
            } else {
                SoundPool(1, AudioManager.STREAM_MUSIC, 0)
            }?.also { pool : SoundPool ->
                effectPoolIdArray = arrayOfNulls(effectIdIncrement)
                val touchId = pool.load(context, R.raw.touch, 1)
                val scrollId = pool.load(context, R.raw.scroll, 1)
                val likeOn = pool.load(context, R.raw.like_on, 1)
                val likeOff = pool.load(context, R.raw.like_off, 1)
                val layerClose = pool.load(context, R.raw.layer_close, 1)
                val lockOn = pool.load(context, R.raw.lock_on, 1)
                val lockOff = pool.load(context, R.raw.lock_off, 1)
                val songDelete = pool.load(context, R.raw.delete, 1)
                // Slots are filled by constant rather than by load order, so reordering the load
                // calls does not change which sound a constant plays.
                effectPoolIdArray[SOUND_FLING] = scrollId
                effectPoolIdArray[SOUND_TOUCH] = touchId
                effectPoolIdArray[SOUND_LIKE] = likeOn
                effectPoolIdArray[SOUND_UNLIKE] = likeOff
                effectPoolIdArray[SOUND_CLOSE] = layerClose
                effectPoolIdArray[SOUND_LOCK] = lockOn
                effectPoolIdArray[SOUND_UNLOCK] = lockOff
                effectPoolIdArray[SOUND_DELETE] = songDelete
            }
        }

        if(menuPool == null){
            menuPool = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                SoundPool.Builder().setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                    .setMaxStreams(1)
                    .build()
            } else {
                SoundPool(1, AudioManager.STREAM_MUSIC, 0)
            }?.let { pool : SoundPool ->
                menuPoolIdArray = arrayOfNulls(menuIdIncrement)
                val menuRecommend = pool.load(context, R.raw.menu_recommend, 1)
                val menuSong = pool.load(context, R.raw.menu_song, 1)
                val menuStory = pool.load(context, R.raw.menu_story, 1)
                val menuTv = pool.load(context, R.raw.menu_tv, 1)
                val menuKidsEnt = pool.load(context, R.raw.menu_kids_ent, 1)
                val menuFavorite = pool.load(context, R.raw.menu_favorite, 1)
                val menuSearch = pool.load(context, R.raw.menu_search, 1)
                val menuPlayzone = pool.load(context, R.raw.menu_playzone, 1)
                menuPoolIdArray[SOUND_MENU_RECOMMEND] = menuRecommend
                menuPoolIdArray[SOUND_MENU_SONG] = menuSong
                menuPoolIdArray[SOUND_MENU_STORY] = menuStory
                menuPoolIdArray[SOUND_MENU_TV] = menuTv
                // SOUND_MENU_PLAY is backed by the menu_kids_ent resource.
                menuPoolIdArray[SOUND_MENU_PLAY] = menuKidsEnt
                menuPoolIdArray[SOUND_MENU_FAVORITE] = menuFavorite
                menuPoolIdArray[SOUND_MENU_SEARCH] = menuSearch
                menuPoolIdArray[SOUND_MENU_PLAY_ZONE] = menuPlayzone
                // The let block must end with the pool so that the pool becomes the assigned
                // value; the effect branch uses also, which returns the receiver on its own.
                pool
            }
        }

        if(juniePool == null) {
            juniePool = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                SoundPool.Builder().setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                    .setMaxStreams(1)
                    .build()
            } else {
                SoundPool(1, AudioManager.STREAM_MUSIC, 0)
            }?.let { pool ->
                juniePoolIdArray = arrayOfNulls(junieIdIncrement)
                val juniesA = pool.load(context, R.raw.junis_a, 1)
                val juniesB = pool.load(context, R.raw.junis_b, 1)
                val juniesC = pool.load(context, R.raw.junis_c, 1)
                val juniesD = pool.load(context, R.raw.junis_d, 1)
                val juniesE = pool.load(context, R.raw.junis_e, 1)
                juniePoolIdArray[JUNIE_A] = juniesA
                juniePoolIdArray[JUNIE_B] = juniesB
                juniePoolIdArray[JUNIE_C] = juniesC
                juniePoolIdArray[JUNIE_D] = juniesD
                juniePoolIdArray[JUNIE_E] = juniesE
                pool
            }
        }
    }

    /**
     * The player loops but starts muted at volume 0, and prepareAndPlayBgmPlayer later raises it
     * to 1. If MediaPlayer.create returns null, the safe calls are skipped and `created` still
     * becomes true.
     */
    fun createBgmPlayer(context: Context) {
        if(created) return
        bgmPlayer = MediaPlayer.create(context, R.raw.backsound)
        try {
            bgmPlayer?.isLooping = true
            bgmPlayer?.setVolume(0F, 0F)
        } catch (e: IllegalStateException) {
            Logger.e(e.localizedMessage ?: "")

        }
        created = true
    }

    /**
     * bgm 상태를 알아본다
     */
    fun isPlayingBgmPlayer(): Boolean {
        // isPlaying throws IllegalStateException on a player in an invalid state, for example
        // after stopBgmPlayer released it, and that case reports false.
        return try {
            bgmPlayer?.isPlaying ?: false
        }catch (e : IllegalStateException) {
            //not initialized
            false
        }
    }

    /**
     * 음성 인식 모드를 설정하고, 켜질 때는 배경음만 일시 정지한다.
     */
    fun setRecognitionMode(enabled: Boolean) {
        // Turning the mode off resumes nothing; the caller must call resume or playBgmPlayer to
        // restart the background track.
        recognitionMode = enabled
        if(recognitionMode == true)
            pause(true)
    }

    /**
     * 배경음 사용 여부를 바꾸고 그에 맞춰 배경음을 재생하거나 멈춘다.
     */
    fun useBGM(turnOn: Boolean) {
        // Before createBgmPlayer has run, the call returns without recording turnOn.
        if(!created) return
        useBGM = turnOn
        // Turning on always rewinds to 0, so the track restarts from the beginning, unless
        // recognition mode holds it back.
        if (useBGM == true) {
            if (recognitionMode == true) {
                return
            }
            try {
                bgmPlayer?.seekTo(0)
                bgmPlayer?.start()
            }catch (e : IllegalStateException) {
                Logger.e(e.localizedMessage ?: "")
            }
        } else if (useBGM == false) {
            try {
                bgmPlayer?.pause()
            }catch (e : IllegalStateException) {
                Logger.e(e.localizedMessage ?: "")
            }
        }
    }


    /**
     * `created` is cleared before stop, so later background calls are skipped even if stop throws.
     * The field keeps the released player until createBgmPlayer replaces it.
     */
    fun stopBgmPlayer() {
        if(!created) return
        created = false
        try {
            bgmPlayer?.stop()
            bgmPlayer?.release()
        }catch (e : IllegalStateException) {
            Logger.e(e.localizedMessage ?: "")
        }
    }

    /**
     * soundType must be one of the SOUND_ effect constants; any other index throws on the array
     * access, and an unfilled slot throws on the non-null assertion.
     */
    fun playEffectSound(soundType: Int) {
        if (useEffectSound == false) {
            return
        }
        effectPool?.play(effectPoolIdArray[soundType]!!, 1F, 1F, 1, 0, 1F)
    }

    fun playJunieSound(soundType: Int) {
        if (useEffectSound == false) {
            return
        }
        // soundType must be one of the JUNIE_ constants, which index juniePoolIdArray.
        juniePool?.play(juniePoolIdArray[soundType]!!, 1F, 1F, 1, 0, 1F)
    }

    fun playMenuSound(soundType: Int) {
        if (useEffectSound == false) {
            return
        }
        // A null slot is skipped, so an unloaded menu sound plays nothing instead of throwing.
        menuPoolIdArray.get(soundType)?.let{
            menuPool?.play(it, 1F, 1F, 1, 0, 1F)
        }
    }

    /**
     * This changes only the in-memory flag; restorePreferences or prepareAndPlayBgmPlayer
     * overwrite it with the stored value.
     */
    fun useEffectSound(turnOn: Boolean) {
        useEffectSound = turnOn
    }

    fun restorePreferences() {
        useBGM = JrNaverPref.getFoundationBGMEffectSound()
        useEffectSound = JrNaverPref.getFoundationVoiceEffectSound()
    }

    /**
     * The order matters: preferences are refreshed, then the player is rewound and unmuted, and
     * playBgmPlayer(false) starts it only if useBGM is on and recognition mode is off.
     */
    fun prepareAndPlayBgmPlayer()  {
        if(!created) return
        useBGM = JrNaverPref.getFoundationBGMEffectSound()
        useEffectSound = JrNaverPref.getFoundationVoiceEffectSound()
        try {
            bgmPlayer?.seekTo(0)
            bgmPlayer?.setVolume(1F, 1F)
        } catch (e: IllegalStateException) {
            Logger.e(e.localizedMessage ?: "")
        }
        playBgmPlayer(false)
    }

    /**
     * bgOnly 가 true 이면 배경음만 일시 정지한다.
     */
    fun pause(bgOnly: Boolean = false) {
        // autoPause pauses every active stream in a pool; juniePool is not paused here, and
        // playBgmPlayer does not resume it either.
        if(bgOnly == false) {
            effectPool?.autoPause()
            menuPool?.autoPause()
        }
        // The background track is paused only while useBGM is on.
        if (useBGM == true) {
            try {
                bgmPlayer?.pause()
            }catch (e : IllegalStateException) {
                Logger.e(e.localizedMessage ?: "")
            }
        }
    }

    /**
     * 일시 정지된 효과음을 되살리고, withBgm 이면 배경음도 다시 재생한다.
     */
    fun resume(withBgm: Boolean = true) = playBgmPlayer(!withBgm)

    /**
     * 효과음 풀을 해제한다. 다시 쓰려면 initSoundPool 을 호출한다.
     */
    fun release() {
        // The fields are nulled so that initSoundPool rebuilds the pools; the id arrays keep their
        // old ids until they are reassigned.
        effectPool?.release()
        menuPool?.release()
        juniePool?.release()
        effectPool = null
        menuPool = null
        juniePool = null
    }

    /**
     * The pools resume even in recognition mode; only the background start is blocked. For
     * example, resume(false) passes true here, so only the pools resume. A background track that
     * is not playing is rewound to 0 before it starts, so resuming restarts it from the beginning.
     */
    fun playBgmPlayer(excudeBgm: Boolean = false) {
        menuPool?.autoResume()
        effectPool?.autoResume()
        if (recognitionMode == true) {
            return
        }

        if(!created) return
        if (excudeBgm == false && useBGM == true) {
            try {
                if (bgmPlayer?.isPlaying == false) {
                    bgmPlayer?.seekTo(0)
                    bgmPlayer?.start()
                }
            }catch (e : IllegalStateException) {
                Logger.e(e.localizedMessage ?: "")
            }
        }
    }
}
