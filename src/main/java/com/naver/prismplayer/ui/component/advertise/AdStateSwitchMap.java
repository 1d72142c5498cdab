/*
 * Holds two ordinal-indexed case tables, one for player states and one for ad event types, both
 * filled once when the class initializes. Each array is sized by its enum's constant count, so
 * every constant has a slot and those not listed read 0.
 */
package com.naver.prismplayer.ui.component.advertise;

import com.naver.prismplayer.ad.ui.AdEvent2;
import com.naver.prismplayer.playback.Player;

/** Ordinal lookup tables for switches over player states and ad event types. */
public final class AdStateSwitchMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$player$Player$State = new int[Player.State.values().length];
    /**
     * Left unassigned here and set in the static block, once the player state table has been
     * filled.
     */
    public static final int[] $SwitchMap$com$naver$prismplayer$ad$AdEvent$Type;

    static {
        // PAUSED reads 1 through FINISHED at 4; LOADING, for one, stays 0.
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.PAUSED.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.PLAYING.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.STOPPED.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.FINISHED.ordinal()] = 4;
        $SwitchMap$com$naver$prismplayer$ad$AdEvent$Type = new int[AdEvent2.AdEventType.values().length];
        $SwitchMap$com$naver$prismplayer$ad$AdEvent$Type[AdEvent2.AdEventType.LOADED.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$ad$AdEvent$Type[AdEvent2.AdEventType.SKIPPED.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$ad$AdEvent$Type[AdEvent2.AdEventType.COMPLETED.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$ad$AdEvent$Type[AdEvent2.AdEventType.CONTENT_RESUME_REQUESTED.ordinal()] = 4;
    }
}
