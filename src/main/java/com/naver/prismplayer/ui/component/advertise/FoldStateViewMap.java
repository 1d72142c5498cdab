/*
 * Gives a switch over fold states its case numbers: OPENED reads 1, FOLDED 2 and CLOSED 3, while
 * any state not listed, NONE among them, reads 0.
 */
package com.naver.prismplayer.ui.component.advertise;

/** Ordinal lookup table for switches over fold states. */
public final class FoldStateViewMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$ui$component$advertise$FoldState = new int[FoldState.values().length];

    static {
        $SwitchMap$com$naver$prismplayer$ui$component$advertise$FoldState[FoldState.OPENED.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$ui$component$advertise$FoldState[FoldState.FOLDED.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$ui$component$advertise$FoldState[FoldState.CLOSED.ordinal()] = 3;
    }
}
