/*
 * Numbers end card actions for a switch by their ordinals: REPLAY_VIEW is case 1 and NEXT_VIDEO is
 * case 2, while an unlisted action stays 0.
 */
package com.naver.prismplayer.ui.component.viewgroup;

import com.naver.prismplayer.ui.EndCardAction;

/** Ordinal lookup table for switches over end card actions. */
public final class EndCardActionMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$ui$EndCardAction = new int[EndCardAction.values().length];

    static {
        $SwitchMap$com$naver$prismplayer$ui$EndCardAction[EndCardAction.REPLAY_VIEW.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$ui$EndCardAction[EndCardAction.NEXT_VIDEO.ordinal()] = 2;
    }
}
