/*
 * Holds two ordinal-indexed case tables, one for player states and one for end card actions, both
 * set once at class initialization. Each array has one slot per enum constant, so unlisted
 * constants read 0.
 */
package com.naver.prismplayer.ui.component.viewgroup;

import com.naver.prismplayer.playback.Player;
import com.naver.prismplayer.ui.EndCardAction;

/** Ordinal lookup tables for switches over player states and end card actions. */
public final class PlaybackEndCardSwitchMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$player$Player$State = new int[Player.State.values().length];
    public static final int[] $SwitchMap$com$naver$prismplayer$ui$EndCardAction;

    static {
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.LOADING.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.INITIAL_BUFFERING.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.PLAYING.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.PAUSED.ordinal()] = 4;
        // After LOADING through PAUSED at 1 to 4, ERROR takes case 5 here, while FINISHED stays 0.
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.ERROR.ordinal()] = 5;
        // The action table is created only after the state table is complete; REPLAY_VIEW reads 1
        // and NEXT_VIDEO 2.
        $SwitchMap$com$naver$prismplayer$ui$EndCardAction = new int[EndCardAction.values().length];
        $SwitchMap$com$naver$prismplayer$ui$EndCardAction[EndCardAction.REPLAY_VIEW.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$ui$EndCardAction[EndCardAction.NEXT_VIDEO.ordinal()] = 2;
    }
}
