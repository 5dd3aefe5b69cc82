/*
 * Each test builds a ScriptBridge that hosts service.share in a loader activity and page, sends it
 * JSON-encoded arguments whose last element is the callback id, and reads back what the module
 * sent under that id with answer. Screens the module opens are read from Robolectric's
 * started-activity queues instead of being run. The WeChat test plays out the whole round trip: it
 * builds the share screen from the captured intent, stops it, sends WeChat's answer through the
 * SDK's channel, and hands the screen's result back to the loader.
 */
package com.huawei.fastapp.api.service.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * service.share as ApiRegistry registers it: with WeChat not installed the available platforms are the system
 * share alone, and a share to WeChat's platforms is refused as not installed (-1001); a share to the system platform
 * of an app that declares the feature opens the system share screen with the script's title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class ServiceShareModuleTest {
    @Test
    public void withoutWeChatOnlyTheSystemShareIsOfferedAndOpened() throws Exception {
        // The loader activity is where the module starts its share screens for a result, so the
        // later checks read that activity's queue.
        ScriptBridge script = new ScriptBridge("com.example.photos", "service.share", ServiceShareModule.class, false);
        Activity activity = script.loader;

        // getAvailablePlatforms takes no options, so the callback id is its only argument.
        script.call("getAvailablePlatforms", "[\"cb1\"]");
        String platforms = script.answer("cb1");
        assertTrue(platforms, platforms != null && platforms.contains("SYSTEM"));
        // No package for WeChat is installed in this test, so its platforms must not be offered.
        assertFalse(platforms, platforms.contains("WEIXIN"));

        // Both platforms in this request belong to WeChat, and the feature is not yet declared at
        // this point; the answer is the not-installed refusal.
        script.call("share", "[\"{\\\"shareType\\\":0,\\\"title\\\":\\\"Sea\\\",\\\"summary\\\":\\\"Blue\\\","
            + "\\\"platforms\\\":[\\\"WEIXIN\\\",\\\"WEIXIN_CIRCLE\\\"]}\", \"cb2\"]");
        String refused = script.answer("cb2");
        assertTrue(refused, refused != null && refused.contains("THE_SHARE_APP_NOT_INSTALLED")
            && refused.contains("-1001"));

        // the manifest's "features": [{"name": "service.share"}]
        script.page.getPackageInfo().features.put("service.share", new JSONObject());
        // Once the feature is in the page's package info, a SYSTEM share goes on to open a screen
        // rather than being answered at once.
        script.call("share", "[\"{\\\"shareType\\\":0,\\\"title\\\":\\\"Sea\\\",\\\"summary\\\":\\\"Blue\\\","
            + "\\\"platforms\\\":[\\\"SYSTEM\\\"]}\", \"cb3\"]");
        // getNextStartedActivityForResult removes the entry from the loader's queue, so each start
        // can be read only once.
        ShadowActivity.IntentForResult system = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SystemShareActivity.class.getName(), system.intent.getComponent().getClassName());
        // The request code is pinned to 18, the code under which the loader receives the screen's
        // result.
        assertEquals(18, system.requestCode);
        String title = system.intent.getStringExtra("__share_title__");
        // endsWith rather than equals, because the title extra may carry text ahead of the
        // script's title.
        assertTrue(title, title.endsWith("Sea"));
    }

    @Test
    public void aShareToAnEmptyPlatformListIsAnswered() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.photos", "service.share", ServiceShareModule.class, false);

        // An empty platform list is answered on the callback with "error platform" and 202.
        script.call("share", "[\"{\\\"shareType\\\":0,\\\"title\\\":\\\"Sea\\\",\\\"platforms\\\":[]}\", \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("error platform") && answer.contains("202"));
    }

    /**
     * A share to WeChat: the share screen hands the request to WeChat, which comes to the front and stops the screen;
     * the screen waits for WeChat's answer, and the user's cancel there reaches the script as a cancel.
     */
    @Test
    public void aShareCancelledInWeChatAnswersCancel() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.photos", "service.share", ServiceShareModule.class, false);
        Activity activity = script.loader;
        // The feature is declared first so that the WeChat share gets as far as its screen.
        script.page.getPackageInfo().features.put("service.share", new JSONObject());
        // WeChat, signed with the certificate that the WeChat SDK checks
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The certificate is read from the SDK's own static field, so the installed package passes
        // the signature check the SDK makes.
        weChat.signatures = new Signature[] {new Signature(
            (String) ReflectionHelpers.getStaticField(
            Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(activity.getPackageManager()).installPackage(weChat);

        // shareType 1 with the WEIXIN platform only, now that a signed WeChat package is
        // installed.
        script.call("share", "[\"{\\\"shareType\\\":1,\\\"title\\\":\\\"Sea\\\",\\\"platforms\\\":[\\\"WEIXIN\\\"]}\", \"cb1\"]");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WEIXINShareActivity.class.getName(), started.intent.getComponent().getClassName());
        ActivityController<WEIXINShareActivity> share =
            Robolectric.buildActivity(WEIXINShareActivity.class, started.intent).setup();
        Intent request = null;
        // Drains the application's started-activity queue and keeps the last intent addressed to
        // WeChat's package, skipping any others.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && "com.tencent.mm".equals(next.getComponent().getPackageName())) {
                request = next;
            }
        }
        assertNotNull("the request reaches WeChat", request);

        // WeChat in front
        share.pause().stop();
        // Runs any work the stop posted; a screen that is not finishing afterwards is one that
        // waits for WeChat's answer.
        ShadowLooper.idleMainLooper();
        assertFalse(share.get().isFinishing());

        // WeChat answers through the SDK's channel: the user cancelled; the entry hands the answer on to the screen
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The answer carries the request's transaction, copied from the request's extra, so it can
        // be matched to that request.
        cancelled.transaction = request.getStringExtra("_wxapi_basereq_transaction");
        Bundle answer = new Bundle();
        cancelled.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        // The target is the host's wxapi.WXEntryActivity, the entry class the channel delivers
        // WeChat's answers to.
        args.targetClassName = activity.getPackageName() + ".wxapi.WXEntryActivity";
        args.bundle = answer;
        args.launchMode = 0;
        // Reports WeChat's package name, so the send appears to come from WeChat.
        Context weChatContext = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // send returns true here once it has started the entry activity.
        assertTrue(MMessageActV2.send(weChatContext, args));
        // The entry's intent is copied and pointed at the share screen with __is_req__ false, so
        // the screen reads it as an answer and not as a new request.
        Intent reply = new Intent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        reply.setClass(activity, WEIXINShareActivity.class).putExtra("__is_req__", false);
        share.newIntent(reply);
        // The cancel answer finishes the screen.
        assertTrue(share.get().isFinishing());

        // A screen built with Robolectric does not return its result to the loader on its own, so
        // its result code and intent are passed to the loader by hand; the module then answers
        // cb1.
        shadowOf(activity).receiveResult(started.intent, shadowOf(share.get()).getResultCode(),
            shadowOf(share.get()).getResultIntent());
        String result = script.answer("cb1");
        assertTrue(result, result != null && result.contains("cancel"));
    }
}
