package com.huawei.fastapp.api.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Binder;
import android.os.IInterface;
import android.telephony.SmsManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Proxy;

/**
 * system.sms as ApiRegistry registers it: send shows the user the address and text and, on OK, hands them to the
 * device's SMS manager; the radio's sent report reaches the script as success. A send to an address that is no
 * phone number is refused (202) before any dialog or permission request, and the refusal reaches the script's
 * callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class QASendMessageModuleTest {
    @Test
    public void sendRefusesAnAddressThatIsNoNumber() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.coupons", "system.sms", QASendMessageModule.class, false);

        JSONObject message = new JSONObject();
        message.put("address", "+86 10086-1");
        message.put("content", "hello");
        JSONArray args = new JSONArray();
        args.add(message);
        args.add("cb1");
        script.call("send", args.toJSONString());

        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("cb1") && answer.contains("address contains illegal characters")
            && answer.contains("202"));
    }

    @Test
    public void sendHandsTheTextToTheSmsManagerOnOk() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.coupons", "system.sms", QASendMessageModule.class, false);
        Activity activity = script.loader;
        // the manifest's SEND_SMS, and the signature permission that guards the app's sent-report receiver
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS,
            activity.getPackageName() + ".MESSAGE_SENDSTATUS_BROADCAST");
        installSmsService();

        script.call("send", "[{\"address\":\"+1 555 0100\",\"content\":\"Your code is 4711\"}, \"cb1\"]");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shadowOf(ask).getMessage()).contains("15550100"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("15550100", sent.getDestinationAddress());
        assertEquals("Your code is 4711", sent.getText());

        sent.getSentIntent().send(activity, Activity.RESULT_OK, null);
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("success"));
    }

    /** The phone's SMS service (ISms), which SmsManager asks for the subscription that sends. */
    private static void installSmsService() throws ClassNotFoundException {
        Class<?> smsService = Class.forName("com.android.internal.telephony.ISms");
        Binder binder = new Binder();
        IInterface service = (IInterface) Proxy.newProxyInstance(smsService.getClassLoader(),
            new Class<?>[] {smsService}, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                return "asBinder".equals(method.getName()) ? binder
                    : type == int.class ? 1 : type == boolean.class ? Boolean.FALSE : null;
            });
        binder.attachInterface(service, smsService.getName());
        ShadowServiceManager.addBinderService("isms", smsService.asSubclass(IInterface.class), service);
    }
}
