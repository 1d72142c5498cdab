// Stand-in for the login SDK's login and account-info screens (not served). As the login screen it signs
// in with the account set up on this device (NLoginManager.setAccount) and returns RESULT_OK, or
// RESULT_CANCELED when there is none; as the info screen it shows the signed-in id and a logout button.
package com.nhn.android.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getIntent().getBooleanExtra(NLoginManager.EXTRA_PROFILE, false)) {
            setResult(NLoginManager.login(this) ? RESULT_OK : RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView id = new TextView(this);
        id.setText(String.valueOf(NLoginManager.getNaverFullId()));
        Button logout = new Button(this);
        logout.setText("Log out");
        logout.setOnClickListener(v -> {
            NLoginManager.logout(getApplicationContext(), null);
            finish();
        });
        layout.addView(id);
        layout.addView(logout);
        setContentView(layout);
    }
}
