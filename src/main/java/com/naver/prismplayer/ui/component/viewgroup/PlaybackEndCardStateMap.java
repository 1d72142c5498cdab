/*
 * Holds two ordinal-indexed tables. Player states LOADING, INITIAL_BUFFERING, PLAYING and PAUSED
 * read 1 to 4, and end card actions REPLAY_VIEW and NEXT_VIDEO read 1 and 2; FINISHED, ERROR and
 * other unlisted states read 0.
 */
package com.naver.prismplayer.ui.component.viewgroup;

import com.naver.prismplayer.playback.Player;
import com.naver.prismplayer.ui.EndCardAction;

/** Ordinal lookup tables for switches over player states and end card actions. */
public final class PlaybackEndCardStateMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$player$Player$State = new int[Player.State.values().length];
    /**
     * A blank final, created in the static block once the state table has been filled.
     */
    public static final int[] $SwitchMap$com$naver$prismplayer$ui$EndCardAction;

    static {
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.LOADING.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.INITIAL_BUFFERING.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.PLAYING.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.PAUSED.ordinal()] = 4;
        $SwitchMap$com$naver$prismplayer$ui$EndCardAction = new int[EndCardAction.values().length];
        $SwitchMap$com$naver$prismplayer$ui$EndCardAction[EndCardAction.REPLAY_VIEW.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$ui$EndCardAction[EndCardAction.NEXT_VIDEO.ordinal()] = 2;
    }
}
