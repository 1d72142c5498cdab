/*
 * Numbers seven player states by ordinal, from IDLE as 1 through FINISHED as 7, and is filled once
 * when the class initializes. The array holds one slot per state, so any state not listed, STOPPED
 * among them, reads 0.
 */
package com.naver.prismplayer.ui.component.viewgroup;

import com.naver.prismplayer.playback.Player;

/** Ordinal lookup table for switches over player states. */
public final class PlaybackStateFullSwitchMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$player$Player$State = new int[Player.State.values().length];

    static {
        // A lookup reads table[state.ordinal()], so PAUSED yields 5 and ERROR yields 6.
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.IDLE.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.LOADING.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.INITIAL_BUFFERING.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.PLAYING.ordinal()] = 4;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.PAUSED.ordinal()] = 5;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.ERROR.ordinal()] = 6;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.FINISHED.ordinal()] = 7;
    }
}
