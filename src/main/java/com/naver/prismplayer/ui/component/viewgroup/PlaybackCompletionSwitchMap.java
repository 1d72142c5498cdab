/*
 * Numbers six player states 1 to 6 by ordinal: LOADING, INITIAL_BUFFERING, PLAYING, PAUSED,
 * FINISHED and ERROR. The array has one slot per state, so IDLE or STOPPED read 0.
 */
package com.naver.prismplayer.ui.component.viewgroup;

import com.naver.prismplayer.playback.Player;

/** Ordinal lookup table for switches over player states. */
public final class PlaybackCompletionSwitchMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$player$Player$State = new int[Player.State.values().length];

    static {
        // Slots are found by ordinal() at class load, so the case numbers do not depend on where
        // each state sits in the enum.
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.LOADING.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.INITIAL_BUFFERING.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.PLAYING.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.PAUSED.ordinal()] = 4;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.FINISHED.ordinal()] = 5;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.ERROR.ordinal()] = 6;
    }
}
