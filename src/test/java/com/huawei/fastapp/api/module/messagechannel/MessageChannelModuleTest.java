/*
 * Drives the message channel module the way a script does and reads which callback it answers.
 * Each test may first install the native package with one signing certificate. It then runs
 * create, sets the onopen and onerror fields and lets the main looper run. Refusals are told apart
 * by the code in the onerror answer: 1000 with nothing installed, 1001 for a digest that does not
 * match, and 1003 when binding the channel action is declared impossible. The accepting case
 * registers a Messenger as the bound service, so the connect handshake has a peer to answer it.
 */
package com.huawei.fastapp.api.module.messagechannel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.quickapp.framework.bridge.QABridgeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * hap.io.MessageChannel as ApiRegistry registers it: the script's create hands back a channel module, whose
 * callbacks the script sets as fields; the channel opens only to an installed app whose certificate matches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.moduletests")
public class MessageChannelModuleTest {
    /**
     * Package the channel is opened to; install registers it, and the accepting test aims the bind
     * intent at it.
     */
    private static final String NATIVE_APP = "com.example.nativeapp";

    /**
     * The only signature install gives the package; tests hash these bytes with sha256Hex to build
     * the sign option, so changing them changes every expected digest too.
     */
    private static final byte[] CERTIFICATE = {0x30, 0x01, 0x02, 0x03};

    private Application context;

    private ScriptBridge script;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The module runs under the quick app package com.example.quickapp, the name the accepting
        // service checks as pkgName.
        script = new ScriptBridge("com.example.quickapp", "hap.io.MessageChannel",
            MessageChannelFactoryModule.class, false);
    }

    /** What the script does: creates the channel and sets its onopen and onerror callbacks. */
    private void open(String options) {
        // create answers a JSON object whose moduleName names the new channel instance; the field
        // calls below go to that name, not to the factory.
        Object channel = QABridgeManager.getInstance().callNativeModule(script.page.getInstanceId(),
            "hap.io.MessageChannel", "create", JSONArray.parseArray("[" + options + "]"), null);
        String name = ((JSONObject) channel).getString("moduleName");
        // A "__FIELD__" prefixed call sets a property on the channel; its argument is the callback
        // id that script.answer later looks up.
        QABridgeManager.getInstance().callNativeModule(script.page.getInstanceId(), name, "__FIELD__onopen",
            JSONArray.parseArray("[\"open1\"]"), null);
        QABridgeManager.getInstance().callNativeModule(script.page.getInstanceId(), name, "__FIELD__onerror",
            JSONArray.parseArray("[\"error1\"]"), null);
        // the channel is created 200 ms later, and bound 200 ms after the native app's launch
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Tasks posted 200 ms after the first delay fall past the first 300 ms window, so a second
        // idle is needed to run them.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /**
     * Lower-case hex of the SHA-256 digest, two digits per byte (%02x turns 0x0a into "0a"), so
     * the 32-byte digest gives 64 characters.
     */
    private static String sha256Hex(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            hex.append(String.format(Locale.ROOT, "%02x", b));
        }
        return hex.toString();
    }

    private void install() {
        PackageInfo app = new PackageInfo();
        app.packageName = NATIVE_APP;
        app.signatures = new Signature[] {new Signature(CERTIFICATE)};
        // Makes the package visible to the shadow package manager with exactly this one signature.
        shadowOf(context.getPackageManager()).installPackage(app);
    }

    @Test
    public void unknownAppIsRefused() throws Exception {
        // Nothing is installed, so the package lookup fails before any certificate comparison;
        // sign is passed as a plain string here.
        open("{\"package\":\"" + NATIVE_APP + "\",\"sign\":\"" + sha256Hex(CERTIFICATE) + "\"}");

        String error = script.answer("error1");
        assertTrue(error, error != null && error.contains("1000"));
    }

    @Test
    public void installedAppWithAnotherCertificateIsRefused() throws Exception {
        install();
        // sign may also be an array; its one entry is the digest of the single byte 9, so it
        // cannot match the installed certificate's digest.
        open("{\"package\":\"" + NATIVE_APP + "\",\"sign\":[\"" + sha256Hex(new byte[] {9}) + "\"]}");

        String error = script.answer("error1");
        assertTrue(error, error != null && error.contains("1001"));
    }

    @Test
    public void appWithoutAChannelServiceIsReported() throws Exception {
        install();
        // Package and certificate match, but binding the channel action fails, so the refusal
        // comes after the certificate check.
        shadowOf(context).declareActionUnbindable("org.hapjs.features.channel.action.BIND");
        open("{\"package\":\"" + NATIVE_APP + "\",\"sign\":\"" + sha256Hex(CERTIFICATE) + "\"}");

        String error = script.answer("error1");
        assertTrue(error, error != null && error.contains("1003"));
    }

    @Test
    public void appWithTheExpectedCertificateOpensWhenItsServiceAccepts() throws Exception {
        install();
        // the native app's channel service: it accepts the quick app's connect request
        Messenger service = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message request) {
                // Reply with what 1; result is true only for a what 0 request whose pkgName is the
                // quick app, and idAtServer is the value the reply carries in its Bundle as
                // idAtServer.
                Message reply = Message.obtain(null, 1);
                Bundle data = new Bundle();
                data.putBoolean("result", request.what == 0
                    && "com.example.quickapp".equals(request.getData().getString("pkgName")));
                data.putString("idAtServer", "server1");
                reply.setData(data);
                try {
                    request.replyTo.send(reply);
                } catch (RemoteException e) {
                    // A failed reply is rethrown on the main looper so the test fails rather than
                    // silently waiting for an open that never comes.
                    throw new IllegalStateException(e);
                }
            }
        });
        // Binding an intent with this action and package returns this Messenger's binder, so the
        // module's connect request lands in handleMessage above.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            new Intent("org.hapjs.features.channel.action.BIND").setPackage(NATIVE_APP),
            new ComponentName(NATIVE_APP, NATIVE_APP + ".ChannelService"), service.getBinder());
        // The digest is sent upper case; opening anyway shows the certificate match ignores hex
        // case.
        open("{\"package\":\"" + NATIVE_APP + "\",\"sign\":\"" + sha256Hex(CERTIFICATE).toUpperCase(Locale.ROOT)
            + "\",\"intercept\":false}");

        // An answer on open1 means the onopen callback fired.
        String opened = script.answer("open1");
        assertTrue(opened, opened != null);
    }
}
