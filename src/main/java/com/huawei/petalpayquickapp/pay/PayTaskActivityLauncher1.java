/*
 * Declares an activity identical in behaviour to PayTaskActivity, because its onCreate and
 * onActivityResult overrides only forward their arguments to the superclass.
 */
package com.huawei.petalpayquickapp.pay;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.petalpaysdk.pay.PayTaskActivity;

public class PayTaskActivityLauncher1 extends PayTaskActivity {
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
