// Stand-in for the HMS account kit's sign-in screen (both its account and its older HUAWEI ID API open it): "Sign in"
// signs the device's account in (see DeviceAccount) and answers it; "Cancel" (or Back) answers canceled.
package com.huawei.hms.account.internal.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.hms.support.account.DeviceAccount;

import org.json.JSONException;

public class AccountSignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(view -> signIn());
        buttons.addView(signIn);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(view -> finish());
        buttons.addView(cancel);
        setContentView(buttons);
    }

    private void signIn() {
        try {
            setResult(RESULT_OK, new Intent().putExtra(DeviceAccount.EXTRA_ACCOUNT, DeviceAccount.signIn(this)));
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
