/*
 * Builds two fold-state tables indexed by ordinal. The first numbers NONE, OPENED and FOLDED as 1
 * to 3, and the second marks only OPENED as 1.
 */
package com.naver.prismplayer.ui.component.advertise;

/** Ordinal lookup tables for switches over fold states. */
public final class FoldStateSwitchMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$ui$component$advertise$FoldState = new int[FoldState.values().length];
    public static final int[] $SwitchMap$com$naver$prismplayer$ui$component$advertise$FoldState$;

    static {
        $SwitchMap$com$naver$prismplayer$ui$component$advertise$FoldState[FoldState.NONE.ordinal()] = 1;
        // OPENED is held in a local so that both tables index the same constant.
        FoldState opened = FoldState.OPENED;
        $SwitchMap$com$naver$prismplayer$ui$component$advertise$FoldState[opened.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$ui$component$advertise$FoldState[FoldState.FOLDED.ordinal()] = 3;
        // Every other state, FOLDED and NONE included, reads 0 in this second table.
        $SwitchMap$com$naver$prismplayer$ui$component$advertise$FoldState$ = new int[FoldState.values().length];
        $SwitchMap$com$naver$prismplayer$ui$component$advertise$FoldState$[opened.ordinal()] = 1;
    }
}
