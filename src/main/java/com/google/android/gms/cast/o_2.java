/*
 * Interface with a nullable JSONObject getter c() and a long getter l() marked KeepForSdk.
 */
package com.google.android.gms.cast;

import androidx.annotation.RecentlyNullable;

import org.json.JSONObject;

public interface o_2 {

    @RecentlyNullable
    JSONObject c();

    @com.google.android.gms.common.annotation.KeepForSdk
    long l();
}
