/*
 * Builds three ordinal-indexed tables over multi view layout states in one static block. The first
 * numbers LOADING, WAITING_AT_70P and LAST_FRAME as 1 to 3. The second and third hold the same two
 * entries, LOADING as 1 and LAST_FRAME as 2, so WAITING_AT_70P reads 0 in both.
 */
package com.naver.prismplayer.ui.component.viewgroup;

/** Ordinal lookup tables for switches over multi view layout states. */
public final class MultiViewLayoutSwitchMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$MultiViewLayout$State = new int[MultiViewLayout.State.values().length];
    public static final int[] $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$MultiViewLayout$State$;
    public static final int[] $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$MultiViewLayout$State$$;

    static {
        // LOADING and LAST_FRAME are kept in locals because all three tables index them.
        MultiViewLayout.State loading = MultiViewLayout.State.LOADING;
        $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$MultiViewLayout$State[loading.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$MultiViewLayout$State[MultiViewLayout.State.WAITING_AT_70P.ordinal()] = 2;
        MultiViewLayout.State lastFrame = MultiViewLayout.State.LAST_FRAME;
        $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$MultiViewLayout$State[lastFrame.ordinal()] = 3;
        // Each later table gets its own array sized by the state count, so a write to one never
        // shows up in another.
        $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$MultiViewLayout$State$ = new int[MultiViewLayout.State.values().length];
        $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$MultiViewLayout$State$[loading.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$MultiViewLayout$State$[lastFrame.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$MultiViewLayout$State$$ = new int[MultiViewLayout.State.values().length];
        $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$MultiViewLayout$State$$[loading.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$MultiViewLayout$State$$[lastFrame.ordinal()] = 2;
    }
}
