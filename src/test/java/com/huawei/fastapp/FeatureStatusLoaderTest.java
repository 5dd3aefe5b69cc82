/*
 * Two tests of how feature statuses reach their callers. The first registers a waiting
 * TaskCompletionSource with the FeatureFetchManager singleton under a feature name. It then
 * dispatches a status for that name whose URL and SHA-256 fields are empty, and expects the waiter
 * to complete anyway. The second starts a loopback HttpServer that answers every path with one
 * fixed JSON body and points the store route property at it. It sets the shared QAEnvironment
 * application, initialises the route lookup for "CN", and then queries the shortcut feature for a
 * channel and package other than the launched app. Everything it changes is put back in finally.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.commons.config.FastServer;
import com.huawei.fastapp.ruleengine.bean.FeatureStatus;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.quickapp.framework.QAEnvironment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FeatureStatusLoaderTest {
    /**
     * System property that the second test sets to the loopback server's address before initGrs
     * runs, and clears afterwards.
     */
    private static final String STORE_ROUTE = "grs.com.huawei.fastapp.STORE";

    @Test
    public void statusWithEmptyDownloadUrlIsDeliveredToWaiters() {
        TaskCompletionSource<JSONObject> waiter = new TaskCompletionSource<>();
        // Registered under "demoFeature", the same name that the dispatched JSON carries in its
        // "feature" field.
        FeatureFetchManager.getInstance().addTask("demoFeature", waiter);

        FeatureStatusLoader.dispatchFeatureStatus(new JSONObject().fluentPut("feature", "demoFeature")
            .fluentPut("featureStatusUrl", "").fluentPut("featureStatusSha256", ""));

        // Only completion is checked, not what the task holds, so an empty URL must still end the
        // wait.
        assertTrue(waiter.getTask().isComplete());
    }

    @Test
    @Config(shadows = ShadowMMKV.class)
    public void rulesFetchedForAnotherAppAreFoundForThatApp() throws Exception {
        // The canned reply has code 0, an empty result object and one featureStatus entry for
        // "shortcut". Its single rule carries result "30", the value asserted below.
        byte[] answer = ("{\"code\":0,\"result\":{},\"featureStatus\":[{\"feature\":\"shortcut\","
            + "\"rules\":[{\"ruleName\":\"remote\",\"result\":\"30\"}]}]}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // Kept so the finally block can restore the process-wide field that the next line
        // overwrites.
        Application before = QAEnvironment.sApplication;
        try {
            // The port is read back from the bound address because the system chose it.
            System.setProperty(STORE_ROUTE, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            QAEnvironment.sApplication = RuntimeEnvironment.getApplication();
            FastServer.initGrs(RuntimeEnvironment.getApplication(), "CN");

            // a shortcut query for an app other than the one launched fetches its rules from the server
            FeatureStatus status = FeatureInfoCenter.getInstance()
                .queryFeature(FeatureRegistry.SHORTCUT_FEATURE, new RuleEngineRequestBean("other.channel", "other.rpk"));

            // "30" can only come from the local server's body, so this proves the rules were
            // fetched and then found under the other app's request.
            assertEquals("30", status.getRules().get(0).getResult());
        } finally {
            System.clearProperty(STORE_ROUTE);
            QAEnvironment.sApplication = before;
            server.stop(0);
        }
    }
}
