/*
 * Sends one whitelist request for eight named keys, run on the Activity UI thread where
 * CheckUpdate.checkWhitelistUpdate posts it. The request carries the version of the previously
 * stored whitelist JSON, and the response goes to a WhiteListCallBack that owns this task.
 */
package com.huawei.fastapp.app.checkrpkupdate;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.app.management.server.WhiteListRequest;
import com.huawei.fastapp.utils.Logger2;

import java.util.concurrent.CountDownLatch;

final class WhiteListUpdateTask implements Runnable {
    final Context context;

    final CountDownLatch latch;

    /**
     * Read by WhiteListCallBack: false allows one forced retry after a failure, true allows none.
     */
    final boolean force;

    WhiteListUpdateTask(Context context, CountDownLatch latch, boolean force) {
        this.context = context;
        this.latch = latch;
        this.force = force;
    }

    @Override
    public void run() {
        String originWhitelist = FastAppPreferenceManager.getInstance(context).getStringByProvider("key_fasy_app_whitelist", "");
        String version = "1";
        JSONObject whitelist = JSON.parseObject(originWhitelist);
        // When the stored text parses to null or to an empty object, the request carries version
        // 1; otherwise it carries the stored version field.
        if (whitelist != null && whitelist.size() != 0) {
            version = whitelist.getString("version");
        }
        WhiteListRequest.getInstance(context)
                .addKey("hwAppAllowList")
                .addKey("shortcutNotPromptCountryList")
                .addKey("adBlockedH5QuickappList")
                .addKey("exposureThreshold")
                .addKey("customMenuList")
                .addKey("rpkCallAllowedPkg")
                .addKey("agdAllowedRpk")
                .addKey("noRecordRpk")
                .request(version, new WhiteListCallBack(this));
        Logger2.i("CheckUpdate", "checkWhitelistUpdate isOevrtime= true" + version);
    }
}
