/*
 * Fetches settings and campaign videos, saves the settings and caches selected values, then cycles
 * through the campaigns on a timer. loadSettings zips both requests into initSettings, and
 * onSettingsLoaded appends the campaigns on the main thread and starts CampaignTimer. When the
 * timer finishes, onFinish raises isCampaignStarted for isCampaignStartNow to report, while
 * moveToNext, moveToPrev, startCampaignTimer and stopCampaign clear it. currentCampaignIndex picks
 * the entry that currentCampaignData copies into a MediaContentData marked as a campaign.
 */
package com.nhncorp.jrapp.play

import com.google.gson.Gson
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.Model.CampaignVideoData
import com.nhncorp.jrapp.TimeLimitManager
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.api.handleResponse
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.etc.CampaignTimer
import com.nhncorp.jrapp.etc.TimerEventListener
import com.nhncorp.jrapp.showToast
import com.nhncorp.jrapp.unlessRelease

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

import com.orhanobut.logger.Logger

import io.reactivex.schedulers.Schedulers

object CampaignManager : TimerEventListener {
    private val TAG = javaClass.simpleName
    private val campaignList = arrayListOf<CampaignVideoData>()
    private var currentCampaignIndex = 0
    private var isCampaignStarted = false

    /**
     * Stays -1 until settings load, and a negative value keeps startCampaignTimer from doing
     * anything.
     */
    var campaignIntervalSeconds = -1
    var faceSongServiceNumber: String? = null
    var playABCServiceNumber: String? = null
    var touchPangServiceNumber: String? = null
    var arServiceNumber: String? = null
    var arModelHost: String? = null


    /**
     * The whole settings list is saved as JSON before the listed keys are read back through
     * JrNaverPref; both lists are returned unchanged.
     */
    private fun initSettings(listSetting: List<Settings>, listCampaigns: List<CampaignVideoData>): Pair<List<Settings>, List<CampaignVideoData>> {
        JrNaverPref.saveSettings(Gson().toJson(listSetting))
        val intervalSeconds = JrNaverPref.getSetting("CAMPAIGN_INTERVAL_SECONDS")
        // If the value is not numeric, 1800 is used and the reads after this line still run.
        campaignIntervalSeconds = (intervalSeconds ?: "1800").toIntOrNull() ?: 1800
        faceSongServiceNumber = JrNaverPref.getSetting("MYFACESONG_SERVICE_NO")
        DdadoriManager.init()
        playABCServiceNumber = JrNaverPref.getSetting("PLAYABC_SERVICE_NO")
        touchPangServiceNumber = JrNaverPref.getSetting("TOUCHPANG_SERVICE_NO")
        arServiceNumber = JrNaverPref.getSetting("AR_SERVICE_NO")
        arModelHost = JrNaverPref.getSetting("AR_MODEL_HOST")
        return Pair(listSetting, listCampaigns)
    }

    private fun onSettingsLoaded(result: Pair<List<Settings>?, List<CampaignVideoData>?>?) {
        if (result != null) {
            // Campaigns are appended to any already held; a null list still calls
            // startCampaignTimer, which does nothing while the list is empty.
            result.second?.let { campaignList.addAll(it) }
            startCampaignTimer()
        }
    }

    private fun onSettingsError(error: Throwable) {
        Logger.e(error.message ?: error.localizedMessage ?: "")
    }

    /**
     * Wraps around: with 3 campaigns, index 2 moves to 0. With false only the index changes,
     * leaving the timer and flag as they are.
     */
    fun moveToNext(restartCampaignTimer: Boolean = true) {
        currentCampaignIndex++
        if (currentCampaignIndex >= campaignList.size) {
            currentCampaignIndex = 0
        }
        if (restartCampaignTimer) {
            isCampaignStarted = false
            startCampaignTimer()
        }
    }

    fun moveToPrev(restartCampaignTimer: Boolean = true) {
        currentCampaignIndex--
        if (currentCampaignIndex < 0) {
            currentCampaignIndex = campaignList.size - 1
        }
        if (restartCampaignTimer) {
            isCampaignStarted = false
            startCampaignTimer()
        }
    }

    /**
     * A running timer is stopped first, so each call restarts the full interval, 1800 seconds by
     * default.
     */
    fun startCampaignTimer() {
        if (campaignIntervalSeconds >= 0 && campaignList.size > 0) {
            isCampaignStarted = false
            if (CampaignTimer.isStarted()) {
                CampaignTimer.stopTimer()
            }
            CampaignTimer.startTimer(campaignIntervalSeconds, this)

            unlessRelease {
                if (JrNaverPref.isDebugToastEnabled()) showToast("캠페인 주기가 시작되었습니다. $campaignIntervalSeconds 초 후 캠페인 시작", false)
            }
        }
    }

    /**
     * Indexes campaignList directly, so the list must not be empty.
     */
    fun currentCampaignData(): MediaContentData {
        val campaignData = campaignList[currentCampaignIndex]
        return MediaContentData().apply {
            this.serviceNo = campaignData.serviceNo
            this.contentsNo = campaignData.contentsNo
            this.title = campaignData.title
            this.thumbnailUrl = campaignData.thumbnailUrl
            this.playTime = campaignData.playTime
            this.contentsType = campaignData.contentsType
            this.isCampaign = true
        }
    }

    /**
     * zipWith emits only once both requests succeed; an error from either goes to onSettingsError
     * and adds no campaigns.
     */
    fun loadSettings() {
        val service = JrServiceFactory.jrService
        service.getSettings().handleResponse().zipWith(
                service.getCampaignList().handleResponse(),
                BiFunction<List<Settings>, List<CampaignVideoData>, Pair<List<Settings>, List<CampaignVideoData>>> { settings, campaigns ->
                    initSettings(settings, campaigns)
                }
        )
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ this.onSettingsLoaded(it) }, { this.onSettingsError(it) })
    }

    /**
     * True only for data flagged isCampaign whose non-null contentsNo and serviceNo both equal a
     * listed campaign's.
     */
    fun isCampaign(data: MediaContentData) = campaignList.any {
        data.isCampaign && data.contentsNo != null && data.contentsNo == it.contentsNo &&
                data.serviceNo != null && data.serviceNo == it.serviceNo
    }

    fun isCampaignStartNow(): Boolean {
        val isLimitMode = TimeLimitManager.isTimeLimitMode()
        // With time-limit mode on and a limit below 60, campaigns never start, whatever the timer
        // state.
        if(isLimitMode && TimeLimitManager.setLimitTime!=null && TimeLimitManager.setLimitTime!! < 60) {
            return false
        }
        return isCampaignStarted && campaignList.size > 0
    }

    fun stopCampaign() {
        if (CampaignTimer.isStarted()) {
            CampaignTimer.stopTimer()
        }
        isCampaignStarted = false
    }

    fun isFaceSongContents(serviceNo: String?): Boolean {
        serviceNo ?: return false
        // False when either number is null or empty, so an unset setting matches nothing.
        return if (faceSongServiceNumber.isNullOrEmpty() || serviceNo.isNullOrEmpty()) false else {
            serviceNo == faceSongServiceNumber
        }
    }

    override fun onTick(seconds: Int) {
    }

    /**
     * Only raises the flag; callers learn of it through isCampaignStartNow.
     */
    override fun onFinish() {
        isCampaignStarted = true
        unlessRelease {
            if (JrNaverPref.isDebugToastEnabled()) showToast("시간이 되었습니다. 캠페인을 시작합니다.", false)
        }
    }
}
