package com.naver.prismplayer.ui.component.advertise;

import com.naver.prismplayer.ad.ui.AdEvent2;

/** Ordinal lookup table for switches over ad event types. */
public final class HideAdNoticeSwitchMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$ad$AdEvent$Type = new int[AdEvent2.AdEventType.values().length];

    static {
        // Only HIDE_AD_BREAK_NOTICE is a case (1); every other type reads 0.
        $SwitchMap$com$naver$prismplayer$ad$AdEvent$Type[AdEvent2.AdEventType.HIDE_AD_BREAK_NOTICE.ordinal()] = 1;
    }
}
