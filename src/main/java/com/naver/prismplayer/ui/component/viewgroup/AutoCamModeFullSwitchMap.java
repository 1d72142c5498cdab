/*
 * Numbers the auto cam layout modes NORMAL, LIST and PIN as 1, 2 and 3 through their ordinals. The
 * array has one slot per mode, so a mode not listed reads 0.
 */
package com.naver.prismplayer.ui.component.viewgroup;

/** Ordinal lookup table for switches over auto cam layout modes. */
public final class AutoCamModeFullSwitchMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$AutoCamLayout$Mode = new int[AutoCamLayout.Mode.values().length];

    static {
        $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$AutoCamLayout$Mode[AutoCamLayout.Mode.NORMAL.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$AutoCamLayout$Mode[AutoCamLayout.Mode.LIST.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$AutoCamLayout$Mode[AutoCamLayout.Mode.PIN.ordinal()] = 3;
    }
}
