/*
 * Feeds live-cloud play-info JSON, wrapped in ApiErrorInfo, through PlayInfoResolvingLoader over
 * LivePlayInfoLoader and checks the Media it yields. The first JSON has an HLS entry with token
 * protection and three tracks, plus a DASH entry. The second has a lone HLS entry with no tracks.
 * Each test registers its own AppComponent with service id 7 before loading.
 */
package com.naver.prismplayer.api.live

import android.app.Application
import com.naver.prismplayer.ApiErrorInfo
import com.naver.prismplayer.DrmType
import com.naver.prismplayer.LivePlayInfoLoader
import com.naver.prismplayer.MediaLoader2
import com.naver.prismplayer.PlayInfoResolvingLoader
import com.naver.prismplayer.SourceType
import com.naver.prismplayer.live.LiveCloudProvider
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.live.createDefaultLiveProvider
import com.naver.prismplayer.playback.AppComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A live-cloud play-info handed to the loader becomes the live's streams through LiveCloud's mediaOf. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveCloudTest {
    /**
     * The 1080 track is portrait at 1080x1920. Its shorter side, 1080, beats the 720 of the
     * 1280x720 track, which is why it comes before 720 in the expected order despite its smaller
     * width. The protocol is spelled hls here but DASH for the other entry.
     */
    private val json = """{"meta":{"liveId":"L1","streamSeq":3},"live":{"status":"started"},"media":[
        {"protocol":"hls","path":"https://cdn.example/L1/master",
         "contentProtection":{"algorithm":"akamai-smp","suTokenName":"tk","suExpireSeconds":60},
         "encodingTrack":[{"id":"720","label":"720p","path":"https://cdn.example/L1/720","videoWidth":1280,"videoHeight":720},
           {"id":"1080","label":"1080p","path":"https://cdn.example/L1/1080","videoWidth":1080,"videoHeight":1920},
           {"id":"a","label":"audio","path":"https://cdn.example/L1/a","audioOnly":true}]},
        {"protocol":"DASH","path":"https://cdn.example/L1/manifest.mpd",
         "encodingTrack":[{"id":"d","label":"720p","path":"https://cdn.example/L1/d.mpd","videoWidth":1280,"videoHeight":720}]}]}"""

    @Test
    fun liveCloudPlayInfoLoadsIntoLiveStreams() {
        AppComponent.init(AppComponent(RuntimeEnvironment.getApplication(), serviceId = 7))
        val media = PlayInfoResolvingLoader(LivePlayInfoLoader())
            .load(ApiErrorInfo(json), MediaLoader2.LoadParams()).blockingGet()

        // The HLS entry plays: its AUTO stream, then video tracks by their shorter side, the
        // audio-only track left out; the protocol names the type even without a .m3u8 path.
        assertEquals(listOf("master", "1080", "720"), media.streams.map { it.uri.lastPathSegment })
        assertTrue(media.streams.all { it.protocol == SourceType.HLS })
        // Only the AUTO stream carries the Akamai token parameters.
        val protection = media.streams[0].contentProtections!!.single()
        assertEquals(DrmType.SECURE_LIVE_SMP, protection.drmType)
        // _tn and _es carry suTokenName and suExpireSeconds as strings. _ta reads as an empty
        // string because the JSON gives no value for it.
        assertEquals(listOf("tk", "60", ""), listOf("_tn", "_es", "_ta").map { protection.requestProperties!![it] })
        assertNull(media.streams[1].contentProtections)
        // The DASH entry is offered beside them.
        assertEquals(listOf(SourceType.DASH, SourceType.DASH), media.alternativeStreams!!.map { it.protocol })
        // The live status string started maps to LiveStatus.STARTED.
        assertEquals(LiveStatus.STARTED, media.metadata.liveStatus)
        // The live provider chosen by default for this Media is the live-cloud one.
        assertTrue(createDefaultLiveProvider(media) is LiveCloudProvider)
    }

    @Test
    fun hlsEntryWithoutTracksPlaysItsAutoStream() {
        AppComponent.init(AppComponent(RuntimeEnvironment.getApplication(), serviceId = 7))
        // Here the media array holds one HLS entry with no encodingTrack and no live status.
        val noTracks = """{"meta":{"liveId":"L2","streamSeq":1},"media":[{"protocol":"HLS","path":"https://cdn.example/L2/master"}]}"""
        val media = PlayInfoResolvingLoader(LivePlayInfoLoader())
            .load(ApiErrorInfo(noTracks), MediaLoader2.LoadParams()).blockingGet()

        assertEquals(listOf("master"), media.streams.map { it.uri.lastPathSegment })
    }
}
