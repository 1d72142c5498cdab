/*
 * Maps ad event types to case numbers by ordinal: SHOW_AD_BREAK_NOTICE reads 1,
 * HIDE_AD_BREAK_NOTICE reads 2, and every other type keeps the int array default 0.
 */
package com.naver.prismplayer.ui.component.advertise;

import com.naver.prismplayer.ad.ui.AdEvent2;

/** Ordinal lookup table for switches over ad event types. */
public final class AdNoticeSwitchMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$ad$AdEvent$Type = new int[AdEvent2.AdEventType.values().length];

    static {
        $SwitchMap$com$naver$prismplayer$ad$AdEvent$Type[AdEvent2.AdEventType.SHOW_AD_BREAK_NOTICE.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$ad$AdEvent$Type[AdEvent2.AdEventType.HIDE_AD_BREAK_NOTICE.ordinal()] = 2;
    }
}
