package com.huawei.fastapp.messagechannel.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Process;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.MessageChannelManager;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.api.module.messagechannel.MessageChannelFactoryModule;
import com.huawei.fastapp.messagechannel.channel.transparentactivity.TransparentActivity;
import com.huawei.quickapp.framework.bridge.QABridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The message channel that a quick app opens to this app (hap.io.MessageChannel to this package): the channel
 * service of this app answers the connect request of the app's card (MessageChannelManager's filter lets it in, on a
 * device where this app is a system app; its see-through screen, which the channel launches first, closes 10 s
 * later), the card's "service_country" message gets the service country back, and its close ends the channel here.
 * A quick app that the filter doesn't know is refused.
 */
@RunWith(RobolectricTestRunner.class)
// the module tests' sandbox, where the launch runs the app's initialisation (ScriptBridge)
@Config(instrumentedPackages = "sandbox.moduletests")
public class ChannelServiceTest {
    private static final byte[] CERTIFICATE = {0x30, 0x05, 0x06, 0x07};

    @Test
    public void theCardsChannelAnswersItsServiceCountry() throws Exception {
        ScriptBridge card = new ScriptBridge("com.huawei.myquickapps", "hap.io.MessageChannel",
            MessageChannelFactoryModule.class, false);
        Application app = RuntimeEnvironment.getApplication();
        // this app as a device ships it: a system app, signed, on a Huawei phone
        ShadowBuild.setManufacturer("HUAWEI");
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        self.signatures = new Signature[] {new Signature(CERTIFICATE)};
        self.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        Intent bind = new Intent("org.hapjs.features.channel.action.BIND").setPackage(app.getPackageName());
        ChannelService service = Robolectric.buildService(ChannelService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
            new ComponentName(app, ChannelService.class), service.onBind(bind));

        String channel = open(card, app, "", "1");
        // interception on (the default): the channel first brings this app up with its see-through screen, which
        // closes itself 10 s later
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("org.hapjs.features.channel.action.LAUNCH_APP", launch.getAction());
        assertEquals(app.getPackageName(), launch.getPackage());
        TransparentActivity front = Robolectric.buildActivity(TransparentActivity.class, launch).setup().get();
        assertFalse(front.isFinishing());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(card.answer("open1") != null);
        QABridgeManager.getInstance().callNativeModule(card.page.getInstanceId(), channel, "send",
            JSONArray.parseArray("[{\"message\":{\"code\":0,\"data\":\"service_country\"}}, \"send1\"]"), null);
        String answer = card.answer("message1");
        assertTrue(answer, answer != null && answer.contains("country_code") && answer.contains("CN"));
        // the card closes its channel: this app no longer sends to it
        assertEquals(1, MessageChannelManager.channelMap.size());
        QABridgeManager.getInstance().callNativeModule(card.page.getInstanceId(), channel, "close",
            JSONArray.parseArray("[{\"reason\":\"done\"}, \"close1\"]"), null);
        ShadowLooper.idleMainLooper();
        assertTrue(MessageChannelManager.channelMap.isEmpty());

        ScriptBridge other = new ScriptBridge("com.example.quickapp", "hap.io.MessageChannel",
            MessageChannelFactoryModule.class, false);
        open(other, app, ",\"intercept\":false", "2");
        String refused = other.answer("error2");
        assertTrue(refused, refused != null && refused.contains("1003"));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(front.isFinishing());
    }

    /** What the script does: creates the channel to this app and sets its callbacks. */
    private static String open(ScriptBridge script, Application app, String options, String id) throws Exception {
        Object created = QABridgeManager.getInstance().callNativeModule(script.page.getInstanceId(),
            "hap.io.MessageChannel", "create", JSONArray.parseArray("[{\"package\":\"" + app.getPackageName()
                + "\",\"sign\":\"" + sha256Hex(CERTIFICATE) + "\"" + options + "}]"), null);
        String name = ((JSONObject) created).getString("moduleName");
        for (String field : new String[] {"onopen:open", "onmessage:message", "onerror:error"}) {
            String[] pair = field.split(":");
            QABridgeManager.getInstance().callNativeModule(script.page.getInstanceId(), name, "__FIELD__" + pair[0],
                JSONArray.parseArray("[\"" + pair[1] + id + "\"]"), null);
        }
        // the channel is created 200 ms later
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return name;
    }

    private static String sha256Hex(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            hex.append(String.format(Locale.ROOT, "%02x", b));
        }
        return hex.toString();
    }
}
