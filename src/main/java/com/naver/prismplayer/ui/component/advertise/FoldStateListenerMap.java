/*
 * Maps the OPENED, FOLDED and CLOSED fold states to case numbers 1, 2 and 3 by ordinal; any other
 * fold state, such as NONE, keeps the default 0.
 */
package com.naver.prismplayer.ui.component.advertise;

/** Ordinal lookup table for switches over fold states. */
public final class FoldStateListenerMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$ui$component$advertise$FoldState = new int[FoldState.values().length];

    static {
        $SwitchMap$com$naver$prismplayer$ui$component$advertise$FoldState[FoldState.OPENED.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$ui$component$advertise$FoldState[FoldState.FOLDED.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$ui$component$advertise$FoldState[FoldState.CLOSED.ordinal()] = 3;
    }
}
