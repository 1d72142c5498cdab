/*
 * Picks which track of an ExoPlayer track group to play by comparing per-track thresholds, scaled
 * from track bitrates, against the playback position. On each updateSelectedTrack() call it reads
 * the clock and collects the bitrates of tracks not blacklisted at that time. It passes them
 * through an IndexListFilter and rebuilds the threshold table before determineIdealIndex() scans
 * the tracks. A move to a higher index is kept only if the position plus the buffered duration
 * still supports it, and any kept change sets the selection reason to 3. The nested factory builds
 * selections that share its duration value, filter and clock.
 */
package app.adaptive;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Clock;

import java.util.ArrayList;
import java.util.List;

public class AdaptiveTrackSelection extends BaseTrackSelection {
    /**
     * Passed by the no-argument factory constructor as minDurationMs, which reaches each selection
     * as its playbackSpeed and so scales the threshold table: 30000 makes the first allowed
     * bitrate map to 30,000,000.
     */
    public static final long DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS = 30_000L;
    public static final IndexListFilter DEFAULT_INDEX_FILTER = PassThroughFilter.instance;
    public static final String TAG = AdaptiveTrackSelection.class.getSimpleName();

    /**
     * Each track's Format in selection order, read at every update to refresh bitrateIndices.
     */
    private final Format[] formats;
    private final int[] bitrates;
    /**
     * Holds each track's bitrate value by track index, refreshed at every update; allowedIndices
     * lookups compare against these values.
     */
    private final int[] bitrateIndices;

    /**
     * Receives the factory's minDurationMs; its only use is as the multiplier in
     * updateBitrateTable().
     */
    private final long playbackSpeed;
    /**
     * Read once per update; its elapsedRealtime() value is the time used for every blacklist check
     * in that update.
     */
    private final Clock bandwidthProvider;

    /**
     * Bitrate values, not track indices, of tracks that passed the blacklist and the filter, in
     * track order; rebuilt on each update.
     */
    private List<Integer> allowedIndices;
    private IndexListFilter indexFilter;
    /**
     * Parallel to allowedIndices: entry i is the threshold derived from allowedIndices.get(i).
     */
    private int[] adjustedBitrates;

    /**
     * Starts at 0, so track 0 is reported until the first update.
     */
    private int selectedIndex;
    private int reason;

    public AdaptiveTrackSelection(TrackGroup trackGroup, int[] tracks, long playbackSpeed, IndexListFilter filter, Clock bandwidthProvider) {
        super(trackGroup, tracks);
        this.playbackSpeed = playbackSpeed;
        this.indexFilter = filter;
        this.bandwidthProvider = bandwidthProvider;

        // Starts at 1; updateSelectedTrack() turns a 0 into 1 and sets 3 when the selection changes.
        reason = 1;

        formats = new Format[length];
        bitrates = new int[length];
        // Allocated but not filled here; updateSelectedTrack() fills it with the format bitrates.
        bitrateIndices = new int[length];

        for (int i = 0; i < length; i++) {
            Format format = getFormat(i);
            formats[i] = format;
            bitrates[i] = formats[i].bitrate;
        }
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getSelectionReason() {
        return reason;
    }

    @Override
    public Object getSelectionData() {
        return null;
    }

    @Override
    public void updateSelectedTrack(long periodDurationUs, long playbackPositionUs, long bufferedDurationUs, List<? extends MediaChunk> queue, MediaChunkIterator[] iterator) {
        // Clock.elapsedRealtime() is in milliseconds; this value is passed both as the blacklist
        // time and as determineIdealIndex()'s second argument.
        long timeUs = bandwidthProvider.elapsedRealtime();

        for (int i = 0; i < formats.length; i++) {
            bitrateIndices[i] = formats[i].bitrate;
        }

        // 블랙리스트되지 않은 트랙의 값 목록
        List<Integer> bytePerSecond = getAllowedIndices(timeUs);

        // 필터
        // 없다면 기본 리스트
        allowedIndices = indexFilter.filter(bytePerSecond);
        if (allowedIndices.size() == 0) {
            allowedIndices = bytePerSecond;
        }

        // Resized to the allowed count so updateBitrateTable() can write one threshold per allowed
        // bitrate.
        adjustedBitrates = new int[allowedIndices.size()];

        // Must follow the filter step, because the table is scaled by the first entry of the final
        // allowedIndices; an empty list makes that get(0) throw IndexOutOfBoundsException.
        updateBitrateTable();

        if (reason == 0) {
            reason = 1;
            // This branch sets reason back to 1 and returns without comparing against the previous
            // index.
            selectedIndex = determineIdealIndex(playbackPositionUs, timeUs);
            return;
        }

        int oldIndex = selectedIndex;
        int newIndex = determineIdealIndex(playbackPositionUs, timeUs);
        selectedIndex = newIndex;
        // An unchanged pick returns before reason is touched, so a reason of 3 from an earlier
        // change stays in place.
        if (newIndex == oldIndex) {
            return;
        }

        // 새양반 퀄리티가 좋은데요 ... 버퍼를 확인합니다...
        // 만약 구린게 버퍼된 길이를 더하고 더 좋은 것도 써 집니까
        if (newIndex > oldIndex) {
            // 해당 매체가 계속 재생하기 부드럽게 재생되는지 체크하자?
            int extendedBufferIndex = determineIdealIndex(playbackPositionUs + bufferedDurationUs, timeUs);

            // selectedIndex still equals newIndex here. Example: old 0 and new 1, but the pick at
            // position plus buffer is 0, so 1 > 0 restores index 0 and reason is left unchanged.
            if (selectedIndex > extendedBufferIndex) {
                selectedIndex = oldIndex;
            }
        }

        // Reached by downgrades and by upgrades that passed the buffer check; a reverted upgrade
        // equals oldIndex and skips this.
        if (selectedIndex != oldIndex) {
            reason = 3;
        }
    }

    /**
     * Scans track indices from the last down to 0 and returns the first whose allowed threshold
     * exceeds playbackPositionUs, otherwise 0. The second argument is the clock time from
     * updateSelectedTrack(); Long.MIN_VALUE would skip both the blacklist and the allowed-list
     * checks. Example: bitrates [500000, 1000000], both allowed, thresholds [30,000,000,
     * 60,000,000]. Position 45,000,000 returns 1, while position 70,000,000 fails both tracks and
     * returns 0.
     */
    private int determineIdealIndex(long playbackPositionUs, long bufferedDuration) {
        for (int i = length - 1; i >= 0; i--) {
            if (bufferedDuration != Long.MIN_VALUE
                    && (isBlacklisted(i, bufferedDuration) || !isInAllowedIndices(i))) {
                // 죄송합니다, 선택하실수없습니다
                continue;
            }

            // 현재 플레이 포지션의 비트레이트가 현재 비트레이트보다 크다면 return
            int allowedPosition = allowedIndices.indexOf(bitrateIndices[i]);
            if (allowedPosition >= 0 && adjustedBitrates[allowedPosition] > playbackPositionUs) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Collects the bitrate values, not indices, of tracks not blacklisted at randomTime, in track
     * order with duplicates kept.
     */
    private List<Integer> getAllowedIndices(long randomTime) {
        List<Integer> allowedIndices = new ArrayList<>();
        for (int i = 0; i < bitrateIndices.length; i++) {
            if (!isBlacklisted(i, randomTime)) {
                allowedIndices.add(bitrateIndices[i]);
            }
        }

        return allowedIndices;
    }

    /**
     * Membership is by bitrate value, so tracks with equal bitrates are allowed or excluded
     * together.
     */
    private boolean isInAllowedIndices(int index) {
        return allowedIndices.contains(bitrateIndices[index]);
    }

    /**
     * Scales each allowed bitrate so that the first becomes playbackSpeed × 1000, giving entry i =
     * allowed[i] × playbackSpeed × 1000 / allowed[0]. Example: allowed [500000, 1000000] with
     * playbackSpeed 30000 gives firstBitrate ≈ 16.67 and thresholds of about 30,000,000 and
     * 60,000,000, subject to float rounding.
     */
    private void updateBitrateTable() {
        float firstBitrate = (float) allowedIndices.get(0) / playbackSpeed;
        for (int i = 0; i < allowedIndices.size(); i++) {
            adjustedBitrates[i] = (int) (allowedIndices.get(i) / firstBitrate * 1000);
        }
    }

    /**
     * True when the bitrate scaled by the playback speed, after rounding, fits the effective
     * bitrate: 1,000,000 at speed 1.5 gives 1,500,000, which passes against 2,000,000 and fails
     * against 1,400,000.
     */
    protected boolean canSelectFormat(Format format, int bitrate, float effectivePlaybackSpeed, long effectiveBitrate) {
        return Math.round(bitrate * effectivePlaybackSpeed) <= effectiveBitrate;
    }

    /**
     * Must return a non-null list; an empty result makes updateSelectedTrack() use the unfiltered list.
     */
    public interface IndexListFilter {
        @NonNull
        List<Integer> filter(@NonNull List<Integer> indexes);
    }

    /**
     * Builds AdaptiveTrackSelection instances that share this factory's duration value, filter and
     * clock.
     */
    public static final class AdaptiveFactory implements ExoTrackSelection.Factory {
        private final long minDurationMs;
        private IndexListFilter indexFilter;
        private final Clock bandwidthProvider;

        /**
         * Defaults are 30000 for the duration value and the pass-through filter; the two-argument
         * constructor then adds Clock.DEFAULT.
         */
        public AdaptiveFactory() {
            this(DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS, DEFAULT_INDEX_FILTER);
        }

        public AdaptiveFactory(long minDurationMs, IndexListFilter filter) {
            this(minDurationMs, filter, Clock.DEFAULT);
        }

        public AdaptiveFactory(long minDurationMs, IndexListFilter filter, Clock bandwidthProvider) {
            this.minDurationMs = minDurationMs;
            this.indexFilter = filter;
            this.bandwidthProvider = bandwidthProvider;
        }

        @Override
        public final ExoTrackSelection[] createTrackSelections(ExoTrackSelection.Definition[] definitions, BandwidthMeter bandwidthMeter, MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) {
            // The library helper decides which definitions receive a selection from the lambda;
            // bandwidthMeter is passed along but never reaches the selection's constructor.
            return TrackSelectionUtil.createTrackSelectionsForDefinitions(definitions, d -> createSelectionFor(bandwidthMeter, d));
        }

        /**
         * Varargs entry point that delegates to createTrackSelection().
         */
        public AdaptiveTrackSelection a(TrackGroup group, BandwidthMeter bandwidthMeter, int... tracks) {
            return createTrackSelection(group, bandwidthMeter, tracks);
        }

        protected AdaptiveTrackSelection createTrackSelection(TrackGroup group, BandwidthMeter bandwidthMeter, int[] tracks) {
            // minDurationMs fills the constructor's playbackSpeed parameter.
            return new AdaptiveTrackSelection(group, tracks, minDurationMs, indexFilter, bandwidthProvider);
        }

        private ExoTrackSelection createSelectionFor(BandwidthMeter bandwidthMeter, ExoTrackSelection.Definition definition) {
            return createTrackSelection(definition.group, bandwidthMeter, definition.tracks);
        }
    }
}
