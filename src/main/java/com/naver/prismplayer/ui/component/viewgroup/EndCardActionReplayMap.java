/*
 * Gives REPLAY_VIEW case 1 and NEXT_VIDEO case 2 through their ordinals, in an array with one slot
 * per end card action, so unlisted actions read 0.
 */
package com.naver.prismplayer.ui.component.viewgroup;

import com.naver.prismplayer.ui.EndCardAction;

/** Ordinal lookup table for switches over end card actions. */
public final class EndCardActionReplayMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$ui$EndCardAction = new int[EndCardAction.values().length];

    static {
        $SwitchMap$com$naver$prismplayer$ui$EndCardAction[EndCardAction.REPLAY_VIEW.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$ui$EndCardAction[EndCardAction.NEXT_VIDEO.ordinal()] = 2;
    }
}
