/*
 * Decides how much media the player buffers and when playback may start. Loading continues while
 * the buffered duration is under minBufferUs. Playback starts once the speed-adjusted buffered
 * duration reaches the normal or after-rebuffer threshold, or, when size is not secondary, once
 * the allocator holds the target byte count. onTracksSelected() sets that byte target from an
 * override or the per-track-type table and gives it to the allocator. The lifecycle callbacks
 * reset the target and buffering state, and they clear the allocator on stop and release.
 */
package app.adaptive;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.PriorityTaskManager;
import com.google.android.exoplayer2.util.Util;

public class DefaultLoadControl implements LoadControl {

    /**
     * Also passed as the minimum buffer by the allocator-only constructor, so by default loading
     * stops once 30,000,000 µs are buffered.
     */
    public static final long DEFAULT_MAX_BUFFER_MS = 30000L;
    public static final long DEFAULT_BUFFER_FOR_PLAYBACK_MS = 2500L;
    public static final long DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5000L;
    /**
     * -1 means no override: onTracksSelected() then sums the per-renderer sizes instead.
     */
    public static final int DEFAULT_TARGET_BUFFER_BYTES = -1;
    public static final boolean DEFAULT_PRIORITIZE_TIME_OVER_SIZE_THRESHOLDS = true;
    /**
     * Shared with the player through getAllocator(); its target size follows the last
     * onTracksSelected().
     */
    private final DefaultAllocator allocator;
    private final long bufferForPlaybackUs;
    private final long bufferForPlaybackAfterRebufferUs;
    private final int targetBufferBytesOverride;
    /**
     * When false, shouldStartPlayback() may also start once the allocator holds targetBufferSize
     * bytes, before the time threshold is met.
     */
    private final boolean prioritizeTimeOverSizeThresholds;
    /**
     * May be null; reset() consults it only when it is present.
     */
    private final PriorityTaskManager priorityTaskManager;

    /**
     * Sole cutoff for shouldContinueLoading(); assigned only in the constructor.
     */
    private long minBufferUs;
    /**
     * Read by reset(); when true and a task manager exists, priority 0 is removed from the manager
     * before the flag is cleared.
     */
    private boolean isBuffering;
    /**
     * Byte threshold for the size check in shouldStartPlayback(); 0 after reset() until tracks are
     * selected again.
     */
    private int targetBufferSize;

    public DefaultLoadControl() {
        // DefaultAllocator(true, 65536) trims its memory on reset and hands out allocations of
        // 65536 bytes.
        this(new DefaultAllocator(true, 65536));
    }

    public DefaultLoadControl(DefaultAllocator allocator) {
        this(
                allocator,
                DEFAULT_MAX_BUFFER_MS,
                DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS,
                DEFAULT_TARGET_BUFFER_BYTES,
                DEFAULT_PRIORITIZE_TIME_OVER_SIZE_THRESHOLDS);
    }

    /**
     * Sets only the loading cutoff in milliseconds: 10000 makes loading stop at 10,000,000 µs
     * buffered.
     */
    public DefaultLoadControl(int minBufferMs) {
        this(
                new DefaultAllocator(true, 65536),
                minBufferMs,
                DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS,
                DEFAULT_TARGET_BUFFER_BYTES,
                DEFAULT_PRIORITIZE_TIME_OVER_SIZE_THRESHOLDS);
    }

    public DefaultLoadControl(
            DefaultAllocator allocator,
            long minBufferMs,
            long bufferForPlaybackMs,
            long bufferForPlaybackAfterRebufferMs,
            int targetBufferBytesOverride,
            boolean prioritizeTimeOverSizeThresholds) {
        this(
                allocator,
                minBufferMs,
                bufferForPlaybackMs,
                bufferForPlaybackAfterRebufferMs,
                targetBufferBytesOverride,
                prioritizeTimeOverSizeThresholds,
                null);
    }

    public DefaultLoadControl(
            DefaultAllocator allocator,
            long minBufferMs,
            long bufferForPlaybackMs,
            long bufferForPlaybackAfterRebufferMs,
            int targetBufferBytesOverride,
            boolean prioritizeTimeOverSizeThresholds,
            PriorityTaskManager priorityTaskManager) {
        this.allocator = allocator;
        // Milliseconds become microseconds here, so 2500 ms becomes 2,500,000 µs.
        this.minBufferUs = minBufferMs * 1000;
        this.bufferForPlaybackUs = bufferForPlaybackMs * 1000;
        this.bufferForPlaybackAfterRebufferUs = bufferForPlaybackAfterRebufferMs * 1000;
        this.targetBufferBytesOverride = targetBufferBytesOverride;
        this.prioritizeTimeOverSizeThresholds = prioritizeTimeOverSizeThresholds;
        this.priorityTaskManager = priorityTaskManager;
    }

    /**
     * Resets state but keeps the allocator's memory; onStopped() and onReleased() also reset the allocator.
     */
    @Override
    public void onPrepared() {
        reset(false);
    }

    @Override
    public Allocator getAllocator() {
        return allocator;
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        // No media is kept behind the playback position; getBackBufferDurationUs() reports 0 to
        // match.
        return false;
    }

    @Override
    public long getBackBufferDurationUs() {
        return 0L;
    }

    @Override
    public void onStopped() {
        reset(true);
    }

    @Override
    public void onReleased() {
        reset(true);
    }

    /**
     * Runs on every new track selection; the result both sizes the allocator and is the byte
     * threshold shouldStartPlayback() compares against.
     */
    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, ExoTrackSelection[] trackSelections) {
        int targetBufferBytes = targetBufferBytesOverride;
        if (targetBufferBytes == DEFAULT_TARGET_BUFFER_BYTES) {
            targetBufferBytes = calculateTargetBufferSize(renderers, trackSelections);
        }
        this.targetBufferSize = targetBufferBytes;
        allocator.setTargetBufferSize(targetBufferBytes);
    }

    @Override
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
        // Only the buffered duration counts, and position and speed are ignored. With a 30,000,000
        // µs cutoff, 29,999,999 µs keeps loading and 30,000,000 µs stops.
        return bufferedDurationUs < minBufferUs;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
        // Playout time becomes media time at the current speed, so 2,000,000 µs buffered at speed
        // 2.0 counts as 4,000,000 µs.
        bufferedDurationUs = Util.getMediaDurationForPlayoutDuration(bufferedDurationUs, playbackSpeed);
        // With the defaults, a rebuffer raises the bar from 2,500,000 µs to 5,000,000 µs.
        long minBufferDurationUs = rebuffering ? bufferForPlaybackAfterRebufferUs : bufferForPlaybackUs;
        // A threshold of zero or less starts playback at once; otherwise time decides, and bytes
        // count only when time is not prioritized. Example: 3,000,000 µs buffered against
        // 2,500,000 µs starts playback.
        return minBufferDurationUs <= 0
                || bufferedDurationUs >= minBufferDurationUs
                || (!prioritizeTimeOverSizeThresholds && allocator.getTotalBytesAllocated() >= targetBufferSize);
    }

    /**
     * Adds one table size for each renderer that has a non-null selection at the same array
     * position, so renderers of types 1 and 2 give 3538944 + 32768000 = 36306944 bytes.
     * trackSelectionArray must be at least as long as renderers.
     */
    protected int calculateTargetBufferSize(Renderer[] renderers, ExoTrackSelection[] trackSelectionArray) {
        int targetBufferSize = 0;
        for (int i = 0; i < renderers.length; i++) {
            if (trackSelectionArray[i] != null) {
                targetBufferSize += getBufferSizeForTrackType(renderers[i].getTrackType());
            }
        }
        return targetBufferSize;
    }

    // buffer size in bytes for a renderer's track type
    private static int getBufferSizeForTrackType(int trackType) {
        switch (trackType) {
            case 0:
                return 36438016;
            case 1:
                return 3538944;
            case 2:
                return 32768000;
            case 3:
            case 4:
            case 5:
                return 131072;
            case 6:
                return 0;
            default:
                // Any track type outside 0 to 6 throws, and the exception propagates out of
                // onTracksSelected().
                throw new IllegalArgumentException();
        }
    }

    private void reset(boolean resetAllocator) {
        // Dropped so a stale target does not carry over; onTracksSelected() sets it again.
        targetBufferSize = 0;
        if (priorityTaskManager != null && isBuffering) {
            priorityTaskManager.remove(0);
        }
        isBuffering = false;
        if (resetAllocator) {
            // With the default and int constructors, the allocator was built with trimOnReset
            // true, so it also frees its memory here.
            allocator.reset();
        }
    }
}
