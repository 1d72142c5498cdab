/*
 * Lets a switch tell PIN (1) and LIST (2) apart by ordinal; NORMAL and any other mode read the
 * default 0.
 */
package com.naver.prismplayer.ui.component.viewgroup;

/** Ordinal lookup table for switches over auto cam layout modes. */
public final class AutoCamModeSwitchMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$AutoCamLayout$Mode = new int[AutoCamLayout.Mode.values().length];

    static {
        $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$AutoCamLayout$Mode[AutoCamLayout.Mode.PIN.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$ui$component$viewgroup$AutoCamLayout$Mode[AutoCamLayout.Mode.LIST.ordinal()] = 2;
    }
}
