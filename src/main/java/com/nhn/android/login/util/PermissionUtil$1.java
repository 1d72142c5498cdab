/*
 * Click listener that asks for the READ_PHONE_STATE permission through ActivityCompat on the
 * stored activity, tagging the result with the stored request code.
 */
package com.nhn.android.login.util;

import android.app.Activity;
import android.view.View;

import androidx.core.app.ActivityCompat;

final class PermissionUtil$1 implements View.OnClickListener {
    Activity activity;
    int requestCode;

    @Override
    public final void onClick(View view) {
        ActivityCompat.requestPermissions(this.activity,
                new String[] {
                        "android.permission.READ_PHONE_STATE"
                },
                this.requestCode);
    }
}
