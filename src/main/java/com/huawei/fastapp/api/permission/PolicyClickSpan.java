/*
 * A clickable text span that opens a privacy policy when tapped. When its context is an Activity,
 * it starts an in-app webview activity. Otherwise it reads a URL from a bundled JSON config and
 * opens it with ACTION_VIEW. The link is drawn without an underline.
 */
package com.huawei.fastapp.api.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.huawei.fastapp.AssetReader;
import com.huawei.fastapp.ActivityLauncher;

/**
 * PolicyClickSpan
 */
public class PolicyClickSpan extends ClickableSpan {
    public Context context;

    public PolicyClickSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (null == view) {
            return;
        }

        // Only an Activity context opens the in-app policy page. Any other context falls back to
        // the external link.
        if (context instanceof Activity) {
            Intent intent = new Intent(context, BaiduPolicyWebviewActivity.class);
            ActivityLauncher.startActivity(context, intent);
        } else {
            openPolicyUrl();
        }
    }

    public final void openPolicyUrl() {
        String thirdPrivacyPolicyUrl = AssetReader
            .getConfigValue(context, "fast_sdk_server_config.json", "baiduMapPrivacy");
        Uri uri = Uri.parse(thirdPrivacyPolicyUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ActivityLauncher.startActivity(context, intent);
        } catch (Exception e) {
            // the policy page is not opened when no activity can handle the link
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The superclass sets the link colour, and only the underline is removed.
        ds.setUnderlineText(false);
    }
}
