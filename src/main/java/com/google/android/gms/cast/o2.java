/*
 * Request built by n_2.R; when F runs, it passes G(), the stored double and the custom data to M
 * on the owner's b.
 */
package com.google.android.gms.cast;

import org.json.JSONObject;

final class o2 extends w2 {

    final n_2 x;

    final double v;

    final JSONObject w;

    o2(n_2 owner, com.google.android.gms.common.api.GoogleApiClient client, double value, JSONObject customData) {
        super(owner, client);
        x = owner;
        v = value;
        w = customData;
    }

    @Override
    protected final void F(com.google.android.gms.cast.internal.q0 castClient) throws com.google.android.gms.cast.internal.o_2 {
        x.b.M(G(), v, w);
    }
}
