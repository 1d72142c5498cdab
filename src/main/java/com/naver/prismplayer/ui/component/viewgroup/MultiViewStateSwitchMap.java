package com.naver.prismplayer.ui.component.viewgroup;

/** Ordinal lookup table for switches over multi view layout states. */
public final class MultiViewStateSwitchMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$MultiViewLayout$State = new int[MultiViewLayout.State.values().length];

    static {
        // Only WAITING_AT_70P is a case; every other state reads 0.
        $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$MultiViewLayout$State[MultiViewLayout.State.WAITING_AT_70P.ordinal()] = 1;
    }
}
