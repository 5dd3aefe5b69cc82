/*
 * Checks the incoming launch intent, device support for the sdkForGame channel and whether the
 * caller is trusted, then rebuilds the intent and hands it to LaunchManager. Any failed check
 * cancels the launch and returns before a session is stored. buildLaunchIntent copies the intent
 * and drops any rpk load path and hash. When a deeplink URL is present, it turns the URL into an
 * AppPage that carries the token and referrer extras. The session read from the rebuilt intent is
 * stored under sdkForGame, and this::finish is passed to launch as its callback.
 */
package com.huawei.fastapp.app.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.AppPage;
import com.huawei.fastapp.CallerUtils;
import com.huawei.fastapp.GameSupportUtils;
import com.huawei.fastapp.LaunchManager;
import com.huawei.fastapp.PageFactory;
import com.huawei.fastapp.TrustedAppChecker;
import com.huawei.fastapp.ViewUtils;
import com.huawei.fastapp.app.base.activity.SafeActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ui.SafeIntent;
import com.huawei.quickapp.LaunchOptions;

/**
 * FastGameSDK游戏快应用安装加载界面，该类只用来加载游戏
 *
 */
public class LaunchGameActivity extends SafeActivity {
    public static final String LAUNCH_GAME_TAG = "LaunchGameActivity";

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent == null || ViewUtils.isInvalidIntent(intent)) {
            FastLogUtils.eF(LAUNCH_GAME_TAG, "getIntent() == null");
            ViewUtils.cancelLaunch(this);
            return;
        }
        // not support sdk channel to launch game
        if (GameSupportUtils.isUnsupported(this, "sdkForGame")) {
            FastLogUtils.eF(LAUNCH_GAME_TAG, "current device is not support, shortcut launcher cancel");
            ViewUtils.cancelLaunch(this);
            return;
        }

        String callerPackageName = CallerUtils.getCallerPackageName(this);
        if (TrustedAppChecker.getInstance().isTrustedApp(getApplicationContext(), callerPackageName)) {
            FastLogUtils.iF(LAUNCH_GAME_TAG, "is trust app, callerPackageName: " + callerPackageName);
        } else {
            FastLogUtils.eF(LAUNCH_GAME_TAG, "is not trust app, callerPackageName: " + callerPackageName);
            // An untrusted caller gets is_same_stack_game forced to false whatever it sent; a
            // trusted caller's value passes through unchanged.
            intent.putExtra("is_same_stack_game", false);
        }
        Intent newIntent = buildLaunchIntent(intent);
        GameSupportUtils.storeSession(GameSupportUtils.getSession(newIntent), "sdkForGame");
        LaunchManager.getInstance().launch(this, newIntent, this::finish);
    }

    @NonNull
    public final Intent buildLaunchIntent(Intent intent) {
        // Edits go to a SafeIntent copy, so the rebuilt intent never carries a load path or hash
        // taken from the caller.
        Intent newIntent = new SafeIntent(intent);
        newIntent.removeExtra("rpk_load_path");
        newIntent.removeExtra("rpk_load_hash");
        String url = newIntent.getStringExtra("deeplink_url");
        if (!TextUtils.isEmpty(url)) {
            LaunchOptions options = new LaunchOptions.Builder().build();
            AppPage appPage = PageFactory.createPage(this, Uri.parse(url), options);
            // If the URL yields no page, the intent goes on without rpk_load_page and without any
            // of the token params.
            if (appPage != null) {
                String providerToken = newIntent.getStringExtra("provider_token");
                // Each extra is copied into the page params only when non-empty: a provider_token
                // of "abc" becomes providerToken="abc", while an empty or absent one adds no key.
                if (!TextUtils.isEmpty(providerToken)) {
                    appPage.getParams().put("providerToken", providerToken);
                }

                String campaignToken = newIntent.getStringExtra("campaign_token");
                if (!TextUtils.isEmpty(campaignToken)) {
                    appPage.getParams().put("campaignToken", campaignToken);
                }

                String referrer = newIntent.getStringExtra("referrer");
                if (!TextUtils.isEmpty(referrer)) {
                    appPage.getParams().put("referrer", referrer);
                }
                newIntent.putExtra("rpk_load_page", appPage);
            }
        }
        return newIntent;
    }
}
