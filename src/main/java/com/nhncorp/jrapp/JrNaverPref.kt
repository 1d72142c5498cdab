/*
 * Keeps the app's settings in a Kotpref model whose delegated properties read and write shared
 * preferences. Many values are exposed both as a property and as getter or setter functions that
 * all go through one stored field, so every name stays in step. List-valued entries are held as
 * JSON strings and parsed by Gson on each read, so a returned list is a fresh copy and changes
 * reach storage only when the list is assigned back. Several private fields pass an explicit
 * preference key instead of using the property name.
 */
package com.nhncorp.jrapp

import com.chibatching.kotpref.KotprefModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nhncorp.jrapp.play.Settings

/**
 * The app's preferences (Kotpref, initialized in JrNaverApplication). Members read under several
 * names are stored once; the other names read the same value.
 */
object JrNaverPref : KotprefModel() {
    /**
     * Three aliases for this same object, so callers using any of these names reach the one
     * instance.
     */
    val instance get() = this
    val jrNaverPref get() = this
    val pref get() = this

    /** "real", "stg" or "dev": the API server phase chosen in the debug settings. */
    var serverType by stringPref("real")
    /**
     * Both return the stored phase string, which is "real" until another phase is stored.
     */
    val serverPhase get() = serverType
    fun getDevEnv() = serverType

    var devOptionEnabled by booleanPref(false)
    /**
     * The debug toast follows the developer option flag; there is no separate toast setting.
     */
    fun isDebugToastEnabled() = devOptionEnabled

    /** Viewer age preset: 0 (all), 3, 5 or 7. */
    var agePreset by intPref(0)
    var agePresetChangedTime by longPref(0L)
    fun getAppViewerAge() = agePreset
    fun getUserAge() = agePreset
    /**
     * Maps the stored age to its list position: 3 gives 1, 5 gives 2, 7 gives 3, and 0 or any
     * other value gives 0.
     */
    fun getAgePresetIndex() = when (agePreset) { 3 -> 1; 5 -> 2; 7 -> 3; else -> 0 }
    /** The "age" sent with list requests; none when all ages are shown. */
    fun getAgeLimitValue(): Int? = agePreset.takeIf { it > 0 }
    /**
     * Same result as getAgeLimitValue, so preset 3 gives 3 while the all-ages preset 0 gives null.
     */
    fun contentQueryOption() = getAgeLimitValue()

    var bgmEnabled by booleanPref(true)
    var effectSoundEnabled by booleanPref(true)
    /**
     * The BGM getter reads bgmEnabled and the voice getter reads effectSoundEnabled; both are true
     * until changed.
     */
    fun getFoundationBGMEffectSound() = bgmEnabled
    fun getFoundationVoiceEffectSound() = effectSoundEnabled

    var mobileDataEnabled by booleanPref(false)
    /**
     * useMobileData and the three functions below all read or write mobileDataEnabled, which is
     * false until set, so non-Wi-Fi play starts off.
     */
    var useMobileData: Boolean
        get() = mobileDataEnabled
        set(value) { mobileDataEnabled = value }
    fun isAllowMobileData() = mobileDataEnabled
    fun setAllowMobileData(allow: Boolean) { mobileDataEnabled = allow }
    fun isNonWifiPlayAllowed() = mobileDataEnabled

    var notificationEnabled by booleanPref(true)
    var alwaysOnLimitMode by booleanPref(false)
    /** The play time limit, a mode key and a number (TimeLimitManager.saveSettings); "" for none. */
    var playTimeLimitSetting by stringPref("")

    /** NNB cookie from the LCS server, sent with click logs. */
    var NNB by stringPref("")
    val reportNaverNnBId get() = NNB

    var naverId by stringPref("")
    fun getStoredUserId() = naverId
    fun setStoredUserId(id: String) { naverId = id }
    var jrautologin by booleanPref(false)

    var isCheckedAgreement by booleanPref(false)
    fun isThirdPartyAgreed() = isCheckedAgreement
    /**
     * Writable only through updatePromotionAgreementDataAgreed, because the setter is private.
     */
    var contractAgreed by booleanPref(false)
        private set
    fun updatePromotionAgreementDataAgreed(agreed: Boolean) { contractAgreed = agreed }

    /**
     * Stored under the explicit keys "childInfoRequired" and "lastChildClearTime"; this object
     * only writes them.
     */
    private var childInfoRequiredValue by booleanPref(false, "childInfoRequired")
    private var lastChildClearTimeValue by longPref(0L, "lastChildClearTime")
    fun setChildInfoRequired(required: Boolean) { childInfoRequiredValue = required }
    fun setLastChildClearTime(millis: Long) { lastChildClearTimeValue = millis }

    var loginDirtyMills by longPref(0L)
    var lockCharacterDirtyMills by longPref(0L)
    fun setLockChangedTime(millis: Long) { lockCharacterDirtyMills = millis }

    /**
     * Starts as true, so needTutorial() reports true until setNeedTutorial(false) stores a value.
     */
    private var tutorialNeededValue by booleanPref(true, "needTutorial")
    fun needTutorial() = tutorialNeededValue
    fun setNeedTutorial(need: Boolean) { tutorialNeededValue = need }

    private var migrationPromptSeenValue by booleanPref(false, "migrationPromptSeen")
    private var lastMigrationEndMillisValue by longPref(0L, "lastMigrationEndMillis")
    fun isMigrationPromptSeen() = migrationPromptSeenValue
    fun setMigrationPromptSeen(seen: Boolean) { migrationPromptSeenValue = seen }
    fun setLastMigrationEndMillis(millis: Long) { lastMigrationEndMillisValue = millis }
    /**
     * Migration counts as done once any positive end time is stored; the default 0 means not done.
     */
    fun isMigrationDone() = lastMigrationEndMillisValue > 0L

    /**
     * Nullable, so getVersionPref returns null until setVersionPref has stored a version.
     */
    private var versionPrefValue by nullableStringPref(null, "versionPref")
    fun getVersionPref() = versionPrefValue
    fun setVersionPref(version: String) { versionPrefValue = version }

    private var activeUserReportTimeValue by longPref(0L, "activeUserReportTime")
    fun getActiveUserReportTime() = activeUserReportTimeValue
    fun setActiveUserReportTime(millis: Long) { activeUserReportTimeValue = millis }

    var skipEventSeq by intPref(0)
    var skipEventTime by longPref(0L)

    /** The BBC audio option chosen (its group key) and when it was chosen. */
    private var groupKeyValue by stringPref("", "groupKey")
    private var bbcAgreedDateValue by stringPref("", "bbcAgreedDate")
    fun getGroupKey() = groupKeyValue
    fun getBbcAgreedDate() = bbcAgreedDateValue
    /**
     * Stores the option key and stamps the choice time as epoch milliseconds in string form, so
     * the two change together.
     */
    fun setBbcAudioOption(key: String) {
        groupKeyValue = key
        bbcAgreedDateValue = System.currentTimeMillis().toString()
    }

    /** The server settings (play/SettingsManager), kept as JSON. */
    private var settingsJson by stringPref("[]", "settings")
    fun saveSettings(json: String) { settingsJson = json }
    /**
     * Parses the whole stored JSON on every call and returns the value of the first entry whose
     * key matches; an empty list, no match or a null parse result gives null.
     */
    fun getSetting(key: String): String? =
        Gson().fromJson<List<Settings>>(settingsJson, object : TypeToken<List<Settings>>() {}.type)
            ?.firstOrNull { it.key == key }?.value

    /** "My face song" contents: the service's videos and the user's own. */
    private var ddadoriVideoListJson by stringPref("[]", "ddadoriVideoList")
    /**
     * The default is a JSON list holding one empty string, so an unset myDdadoriContentIds reads
     * as a one-element list, not an empty one.
     */
    private var myDdadoriContentIdsJson by stringPref("[\"\"]", "myDdadoriContentIds")
    /**
     * Each read parses the stored JSON anew, so edits to a returned list are not saved until the
     * whole list is assigned back.
     */
    var ddadoriVideoList: List<String>
        get() = fromJsonList(ddadoriVideoListJson)
        set(value) { ddadoriVideoListJson = Gson().toJson(value) }
    var myDdadoriContentIds: MutableList<String>
        get() = fromJsonList(myDdadoriContentIdsJson)
        set(value) { myDdadoriContentIdsJson = Gson().toJson(value) }
    val mySongList get() = myDdadoriContentIds

    /**
     * True when reading the Kotpref context does not throw, so callers can check setup before
     * touching any preference.
     */
    fun isInitialized() = runCatching { context }.isSuccess

    /**
     * Falls back to an empty mutable list when Gson returns null for the stored text.
     */
    private fun fromJsonList(json: String): MutableList<String> =
        Gson().fromJson<MutableList<String>>(json, object : TypeToken<MutableList<String>>() {}.type) ?: mutableListOf()
}
