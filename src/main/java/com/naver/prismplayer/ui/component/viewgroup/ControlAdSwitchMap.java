/*
 * Holds three ordinal-indexed case tables, for player states, ad event types and control actions,
 * each filled in turn by one static initializer. Every array is sized by its enum's full constant
 * count, so any constant left unlisted reads 0 rather than falling outside the array.
 */
package com.naver.prismplayer.ui.component.viewgroup;

import com.naver.prismplayer.ad.ui.AdEvent2;
import com.naver.prismplayer.playback.Player;
import com.naver.prismplayer.ui.systemui.ControlAction;

/** Ordinal lookup tables for switches over player states, ad event types and control actions. */
public final class ControlAdSwitchMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$player$Player$State = new int[Player.State.values().length];
    /**
     * Both later tables are blank finals, so each is created in the static block just before its
     * entries are written.
     */
    public static final int[] $SwitchMap$com$naver$prismplayer$ad$AdEvent$Type;
    public static final int[] $SwitchMap$com$naver$prismplayer$ui$control$ControlAction;

    static {
        // LOADING reads 1, FINISHED 2, PLAYING 3 and PAUSED 4; STOPPED, for example, stays 0.
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.LOADING.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.FINISHED.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.PLAYING.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.PAUSED.ordinal()] = 4;
        $SwitchMap$com$naver$prismplayer$ad$AdEvent$Type = new int[AdEvent2.AdEventType.values().length];
        // Pause and resume requests read 1 and 2, and COMPLETED and SKIPPED read 3 and 4.
        $SwitchMap$com$naver$prismplayer$ad$AdEvent$Type[AdEvent2.AdEventType.CONTENT_PAUSE_REQUESTED.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$ad$AdEvent$Type[AdEvent2.AdEventType.CONTENT_RESUME_REQUESTED.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$ad$AdEvent$Type[AdEvent2.AdEventType.COMPLETED.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$ad$AdEvent$Type[AdEvent2.AdEventType.SKIPPED.ordinal()] = 4;
        $SwitchMap$com$naver$prismplayer$ui$control$ControlAction = new int[ControlAction.values().length];
        // The action table runs from 1 to 6 with UNKNOWN last at 6, so UNKNOWN gets its own case
        // instead of the 0 default.
        $SwitchMap$com$naver$prismplayer$ui$control$ControlAction[ControlAction.SHOW.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$ui$control$ControlAction[ControlAction.PLAY.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$ui$control$ControlAction[ControlAction.PAUSE.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$ui$control$ControlAction[ControlAction.FAST_FORWARD.ordinal()] = 4;
        $SwitchMap$com$naver$prismplayer$ui$control$ControlAction[ControlAction.REWIND.ordinal()] = 5;
        $SwitchMap$com$naver$prismplayer$ui$control$ControlAction[ControlAction.UNKNOWN.ordinal()] = 6;
    }
}
