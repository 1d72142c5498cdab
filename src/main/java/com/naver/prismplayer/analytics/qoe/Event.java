/*
 * Holds one QoE entry that QoeAnalytics builds and then serializes as the event field of a report.
 * The constructor fixes the name and log time; setMediaTime and the action methods then fill in
 * whichever values the event carries. Log and media time are primitives and always appear in the
 * JSON. Every other field is boxed and stays null until its setter runs, so a Gson instance that
 * skips nulls leaves it out of the report.
 */
package com.naver.prismplayer.analytics.qoe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.naver.prismplayer.playback.PrismPlayerException;

/**
 * One QoE report entry: the event [name], when it was logged, the media time, and the values the
 * actions of this package set on it. Serialized with Gson (exposed fields only).
 */
public class Event {
    /**
     * The JSON keys are the short SerializedName values: renaming a field leaves the JSON
     * unchanged, but changing a key changes the report format.
     */
    @Expose @SerializedName("e") private final String name;
    @Expose @SerializedName("lt") private long logTime;
    @Expose @SerializedName("mt") private long mediaTime;
    @Expose @SerializedName("pa") private Boolean playApi;
    @Expose @SerializedName("la") private Boolean liveApi;
    @Expose @SerializedName("aa") private Boolean amsApi;
    @Expose @SerializedName("bf") private Boolean buffering;
    @Expose @SerializedName("bt") private Long bufferingTime;
    @Expose @SerializedName("sk") private Boolean seeking;
    @Expose @SerializedName("ec") private String errorCode;
    @Expose @SerializedName("em") private String errorMessage;
    @Expose @SerializedName("so") private String screenOrientation;
    @Expose @SerializedName("sm") private String screenMode;
    @Expose @SerializedName("pm") private String playMode;
    @Expose @SerializedName("ps") private String playbackStatus;
    @Expose @SerializedName("pr") private Float playbackRate;
    @Expose @SerializedName("il") private Long integratedLoudness;
    @Expose @SerializedName("ld") private Long loudnessDifference;
    @Expose @SerializedName("pd") private Long pumpingDetection;
    @Expose @SerializedName("ac") private Boolean adClick;
    @Expose @SerializedName("ae") private Boolean adError;
    @Expose @SerializedName("as") private Boolean adSkip;
    @Expose @SerializedName("abr") private Boolean abr;
    @Expose @SerializedName("fps") private Integer fps;
    @Expose @SerializedName("vw") private Integer videoWidth;
    @Expose @SerializedName("vh") private Integer videoHeight;
    @Expose @SerializedName("vtn") private Integer videoTrackNumber;
    @Expose @SerializedName("pw") private Integer viewportWidth;
    @Expose @SerializedName("ph") private Integer viewportHeight;
    @Expose @SerializedName("vol") private Integer volume;

    public Event(String name, long logTime) {
        this.name = name;
        this.logTime = logTime;
    }

    public String getName() { return name; }

    public long getLogTime() { return logTime; }

    public void setLogTime(long logTime) { this.logTime = logTime; }

    public long getMediaTime() { return mediaTime; }

    public void setMediaTime(long mediaTime) { this.mediaTime = mediaTime; }

    /**
     * The no-argument forms set the flag to true. The boolean forms can also write an explicit
     * false, which then appears in the JSON, unlike a flag that was never set.
     */
    public void playApi() { playApi(true); }

    public void playApi(boolean on) { playApi = on; }

    public void liveApi() { liveApi(true); }

    public void liveApi(boolean on) { liveApi = on; }

    public void amsApi() { amsApi(true); }

    public void amsApi(boolean on) { amsApi = on; }

    /** Marks the event as logged while buffering. */
    public void bufferingTime(boolean on) { buffering = on; }

    /** Resets the buffering time measured so far. */
    public void bufferingTime() { bufferingTime = 0L; }

    public void seeking(boolean on) { seeking = on; }

    /**
     * Copies the code and message from the exception. A null argument throws, which is why
     * QoeAnalytics adds the error action only when an exception is present.
     */
    public void error(PrismPlayerException error) {
        errorCode = error.getGeneratedCode();
        errorMessage = error.getMessage();
    }

    public void screenOrientation(String orientation) { screenOrientation = orientation; }

    public void screenMode(String mode) { screenMode = mode; }

    public void playMode(String mode) { playMode = mode; }

    public void playbackStatus(String status) { playbackStatus = status; }

    public void playbackRate(float rate) { playbackRate = rate; }

    public void audioOutputIntegratedLoudness(long loudness) { integratedLoudness = loudness; }

    public void audioLoudnessDifference(long difference) { loudnessDifference = difference; }

    public void audioPumpingDetection(long pumping) { pumpingDetection = pumping; }

    /**
     * The ad flags can only be set to true; nothing here clears them once they are set on this
     * event.
     */
    public void adClick() { adClick = true; }

    public void adError() { adError = true; }

    public void adSkip() { adSkip = true; }

    public void abr(boolean on) { abr = on; }

    /**
     * Takes a boxed value, so passing null leaves the frame rate out of the report, unlike the int
     * setters below, which always set a value.
     */
    public void fps(Integer fps) { this.fps = fps; }

    public void videoWidth(int width) { videoWidth = width; }

    public void videoHeight(int height) { videoHeight = height; }

    public void videoTrackNumber(int number) { videoTrackNumber = number; }

    public void viewportWidth(int width) { viewportWidth = width; }

    public void viewportHeight(int height) { viewportHeight = height; }

    public void volume(int volume) { this.volume = volume; }
}
