/*
 * Describes each animation clip as one segment of a per-language Lottie JSON file, given by a
 * start frame, an end frame and whether to play it backwards, and exposes these through
 * LottiePreset. All three languages share one frame layout: idle loop 0–360, idle/listening
 * 361–390, listening loop 391–720, listening/talking 721–760, talking loop 761–1080 and
 * talking/idle 1081–1110. Each backward transition reuses the forward segment with isReverse true;
 * for example, LISTENING_TO_IDLE plays 361–390 backwards.
 */
package com.nhncorp.jrapp.screen.papago

import com.nhncorp.jrapp.common.effect.LottiePreset

@Suppress("EnumEntryName")
enum class PapagoLottiePreset(
    private val lottieFileName : String,
    override val startFrame: Int,
    override val endFrame : Int,
    private val reverse : Boolean)
    : LottiePreset {
    IDLE_LOOP_ENGLISH("papago_kids_symbol_usa",0,360,false),
    IDLE_TO_LISTENING_ENGLISH("papago_kids_symbol_usa",361,390,false),
    /**
     * IDLE_TO_TALKING has no segment of its own; it plays the talking-to-idle range 1081–1110
     * backwards.
     */
    IDLE_TO_TALKING_ENGLISH("papago_kids_symbol_usa",1081,1110,true),
    LISTENING_LOOP_ENGLISH("papago_kids_symbol_usa",391,720,false),
    LISTENING_TO_IDLE_ENGLISH("papago_kids_symbol_usa",361,390,true),
    LISTENING_TO_TALKING_ENGLISH("papago_kids_symbol_usa",721,760,false),
    TALKING_LOOP_ENGLISH("papago_kids_symbol_usa",761,1080,false),
    TALKING_TO_IDLE_ENGLISH("papago_kids_symbol_usa",1081,1110 ,false),
    TALKING_TO_LISTENING_ENGLISH("papago_kids_symbol_usa",721,760 ,true),

    IDLE_LOOP_CHINESE("papago_kids_symbol_china",0,360,false),
    IDLE_TO_LISTENING_CHINESE("papago_kids_symbol_china",361,390,false),
    IDLE_TO_TALKING_CHINESE("papago_kids_symbol_china",1081,1110,true),
    LISTENING_LOOP_CHINESE("papago_kids_symbol_china",391,720,false),
    LISTENING_TO_IDLE_CHINESE("papago_kids_symbol_china",361,390,true),
    LISTENING_TO_TALKING_CHINESE("papago_kids_symbol_china",721,760,false),
    TALKING_LOOP_CHINESE("papago_kids_symbol_china",761,1080,false),
    TALKING_TO_IDLE_CHINESE("papago_kids_symbol_china",1081,1110,false),
    TALKING_TO_LISTENING_CHINESE("papago_kids_symbol_china",721,760,true),

    IDLE_LOOP_JAPANESE("papago_kids_symbol_japan",0,360,false),
    IDLE_TO_LISTENING_JAPANESE("papago_kids_symbol_japan",361,390,false),
    IDLE_TO_TALKING_JAPANESE("papago_kids_symbol_japan",1081,1110,true),
    LISTENING_LOOP_JAPANESE("papago_kids_symbol_japan",391,720,false),
    LISTENING_TO_IDLE_JAPANESE("papago_kids_symbol_japan",361,390,true),
    LISTENING_TO_TALKING_JAPANESE("papago_kids_symbol_japan",721,760,false),
    TALKING_LOOP_JAPANESE("papago_kids_symbol_japan",761,1080,false),
    TALKING_TO_IDLE_JAPANESE("papago_kids_symbol_japan",1081,1110 ,false),
    TALKING_TO_LISTENING_JAPANESE("papago_kids_symbol_japan",721,760 ,true);

    /**
     * resPath returns only the bare file name, such as "papago_kids_symbol_usa", with no directory
     * or extension.
     */
    override val resPath: String
        get() = lottieFileName

    /**
     * Joins the asset directory, the name and the extension, so JAPANESE entries give
     * "lottie/papago/papago_kids_symbol_japan.json".
     */
    override val fileName: String
        get() = RES_PATH + lottieFileName + EXTENSION

    override val isReverse: Boolean
        get() = reverse


    companion object {
        const val RES_PATH = "lottie/papago/"
        const val EXTENSION = ".json"
    }
}
