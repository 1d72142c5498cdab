/*
 * Maps end card actions to case numbers by ordinal: REPLAY_VIEW reads 1, NEXT_VIDEO reads 2, and
 * any action not listed reads the array default 0.
 */
package com.naver.prismplayer.ui.component.cast;

import com.naver.prismplayer.ui.EndCardAction;

/** Ordinal lookup table for switches over end card actions. */
public final class EndCardActionSwitchMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$ui$EndCardAction = new int[EndCardAction.values().length];

    static {
        $SwitchMap$com$naver$prismplayer$ui$EndCardAction[EndCardAction.REPLAY_VIEW.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$ui$EndCardAction[EndCardAction.NEXT_VIDEO.ordinal()] = 2;
    }
}
