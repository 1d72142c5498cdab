// Stand-in for the player SDK's native library (libprismplayer): its key table. The keys are the
// library's secrets, so none is given (every lookup is null and the secure-live resolvers pass
// requests through). Java, as the library's class is: its keys are platform-typed to Kotlin callers.
package com.naver.prismplayer.nativesupport;

import android.content.Context;

public final class NativeSupport {
    private NativeSupport() {}

    /** The secret of slot {@code index}; none here. */
    public static String getKey(Context context, int index) {
        return null;
    }
}
