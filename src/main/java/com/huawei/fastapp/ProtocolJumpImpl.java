/*
 * Holds quick app launches behind the agreement screen ShowProtocolActivity. It decides whether a
 * launch may go on and builds the intents that open the screen. canJumpToProtocol checks whether
 * the user has agreed. If not, it starts the screen with an intent chosen by the jump type and
 * reports that the launch must stop. buildLaunchIntent and buildRpkLoadIntent copy the launch's
 * page, process and package details into extras for the screen. The agreement state itself comes
 * from AgreementUtils.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.fastapp.app.protocol.ShowProtocolActivity;

public class ProtocolJumpImpl implements ProtocolHandler {
    public static final String TAG = "ProtocolImpl";

    @Override
    public Intent buildProtocolIntent(Context packageContext, String quickAppManifestUrl, Intent intent) {
        Intent protocolIntent = new Intent(packageContext, ShowProtocolActivity.class);
        protocolIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        protocolIntent.putExtra("pwa_manifest_url", quickAppManifestUrl);
        protocolIntent.putExtras(intent);
        return protocolIntent;
    }

    @Override
    public void startProtocol(Context context, LaunchParams launchParams) {
        Intent intent = buildLaunchIntent(context, launchParams);
        AccountLoginManager.getInstance().checkAccount(null, false, intent);
    }

    @Override
    public boolean isProtocolEnabled(Context context) {
        return AgreementUtils.isAgreementEnabled(context);
    }

    @Override
    public boolean canJumpToProtocol(Context context, LaunchParams launchParams) {
        // False once the protocol screen is started for a user who has not agreed; true when the
        // launch goes on.
        if (context == null || launchParams == null) {
            // Missing input does not block the launch.
            return true;
        }
        boolean hasAgreed = AgreementUtils.hasAgreed(context);
        Intent intent;
        if (!hasAgreed) {
            LaunchParams.JumpType type = launchParams.getJumpType();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("JumpType type =");
            stringBuilder.append(type);
            // Any jump before the agreement returns false, even a type that starts nothing.
            switch (type) {
                case LAUNCH_JUMP:
                    intent = buildLaunchIntent(context, launchParams);
                    ActivityStarter.startContextActivity(context, intent);
                    break;
                case RPK_LOADER_JUMP:
                    intent = buildRpkLoadIntent(context, launchParams);
                    ActivityStarter.startContextActivity(context, intent);
                    break;
                case DEEPLINK_JUMP:
                    // Deep links get a new intent that carries only the page info. Combined with
                    // NEW_TASK, CLEAR_TASK replaces any existing task with the screen.
                    intent = new Intent(context, ShowProtocolActivity.class);
                    RpkPageInfo rpkPageInfo = launchParams.getRpkPageInfo();
                    intent.putExtra("rpk_load_page", rpkPageInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ActivityStarter.startContextActivity(context, intent);
                    break;
                default:
                    break;
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean isProtocolAgreed(Context context) {
        return AgreementUtils.isAgreed(context);
    }

    /**
     * The inverse of hasAgreed, the same check canJumpToProtocol uses. isProtocolAgreed calls a
     * different method, isAgreed.
     */
    @Override
    public boolean needsProtocol(Context context) {
        return !AgreementUtils.hasAgreed(context);
    }

    /**
     * Exactly one group of extras is added. Page info wins over a swan deep link URL, which wins
     * over the package fields. The launch info must be non-null here, unlike in
     * buildRpkLoadIntent.
     */
    public final Intent buildLaunchIntent(Context context, LaunchParams launchParams) {
        String process = launchParams.getProcessName();
        LaunchInfo info = launchParams.getLaunchInfo();
        Intent protocolIntent = new Intent(context, ShowProtocolActivity.class);
        protocolIntent.putExtra("PROCESS", process);
        protocolIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (info.getPageInfo() != null) {
            protocolIntent.putExtra("rpk_load_page", info.getPageInfo());
        } else if (!TextUtils.isEmpty(launchParams.getSwanLaunchDeeplinkUrl())) {
            protocolIntent.putExtra("swanUrl",
                    launchParams.getSwanLaunchDeeplinkUrl());
        } else {
            protocolIntent.putExtra("appid", info.getAppId());
            protocolIntent.putExtra("downloadUrl", info.getRpkPath());
            protocolIntent.putExtra("digest", info.getHash());
            protocolIntent.putExtra("packageName", info.getPackageName());
            protocolIntent.putExtra("rpk_load_source", info.getSource());
            protocolIntent.putExtra("rpk_load_pageuri", info.getPageUri());
        }
        return protocolIntent;
    }

    /**
     * Accepts null launch info and an empty process name, adding only what is present. The params'
     * page info takes priority over the package fields, and versionCode is always sent as an empty
     * string.
     */
    public final Intent buildRpkLoadIntent(Context context, LaunchParams launchParams) {
        Intent protocolIntent = new Intent(context, ShowProtocolActivity.class);
        LaunchInfo info = launchParams.getLaunchInfo();
        RpkPageInfo pageInfo = launchParams.getRpkPageInfo();
        String process = launchParams.getProcessName();
        if (!TextUtils.isEmpty(process)) {
            protocolIntent.putExtra("PROCESS", process);
        }
        if (pageInfo != null) {
            protocolIntent.putExtra("rpk_load_page", pageInfo);
        } else if (info != null) {
            protocolIntent.putExtra("packageName", info.getPackageName());
            protocolIntent.putExtra("appid", info.getAppId());
            protocolIntent.putExtra("downloadUrl", info.getRpkPath());
            protocolIntent.putExtra("versionCode", "");
            protocolIntent.putExtra("digest", info.getHash());
            protocolIntent.putExtra("rpk_load_source", info.getSource());
            protocolIntent.putExtra("rpk_load_pageuri", info.getPageUri());
            protocolIntent.putExtra("rpk_load_type", launchParams.getAppType());
        }
        protocolIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return protocolIntent;
    }
}
