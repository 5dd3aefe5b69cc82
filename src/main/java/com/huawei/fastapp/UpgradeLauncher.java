/*
 * Reacts to an rpk platform check by opening UpgradeActivity for a result, handing it the check
 * result serialized to JSON.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.app.upgrade.UpgradeActivity;
import com.huawei.quickapp.hooks.IPlatformVersionHook;
import com.huawei.quickapp.hooks.RpkCheckResult;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the upgrade page with the rpk platform check result.
 */
public class UpgradeLauncher implements IPlatformVersionHook {

    @Override
    public void rpkPlatformChecked(@NotNull Activity activity, @NotNull RpkCheckResult checkResult) {
        Intent intent = new Intent(activity, UpgradeActivity.class);
        // The check result travels as a fastjson string under the "rpkCheckResult" extra, and 1024
        // is passed as the request code.
        intent.putExtra("rpkCheckResult", JSON.toJSONString(checkResult));
        ActivityNavigator.startActivityForResult(activity, intent, 1024);
    }
}
