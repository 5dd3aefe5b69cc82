/*
 * Relays a menu launch: the launching intent, wrapped in SafeIntent, is handed on to AppContext,
 * and the activity ends without showing anything.
 */
package com.huawei.fastapp.app.menu;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 *
 * MenuJumpActivity
 *
 */
public class MenuJumpActivity extends AppCompatActivity {

   public static final String TAG = "MenuJumpActivity";

   /**
    * Trampoline with no layout: forwards its own intent to AppContext with the application
    * context, then finishes immediately.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      FastLogUtils.iF(TAG, "MenuJumpActivity onCreate");
      SafeIntent intent = new SafeIntent(getIntent());
      Context context =  getApplicationContext();
      AppContext.getInstance().launchActivity(context, intent, null);
      // Finishing right after the hand-off keeps this relay out of the back stack.
      ActivityUtils.finishActivity(this);
   }
}
