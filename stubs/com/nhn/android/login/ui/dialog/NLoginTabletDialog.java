// Stand-in for the login SDK's dialogs (not served), as idp/NidIDPContainer calls them.
package com.nhn.android.login.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

public final class NLoginTabletDialog {
    private NLoginTabletDialog() {
    }

    public static void showConfirmDlgNoTitleOneBtn(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
