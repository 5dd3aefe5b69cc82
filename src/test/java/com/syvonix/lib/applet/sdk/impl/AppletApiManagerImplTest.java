package com.syvonix.lib.applet.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FinClipHelper;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.model.Error;
import com.syvonix.lib.applet.sdk.api.IAppletApiManager;
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest;
import com.syvonix.lib.applet.sdk.component.ComponentCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The host app's applet starts (IAppletApiManager.startApplet*, startComponent) after the SDK's init, which the key
 * check refuses in this build: each start is refused with ErrorCodeSDKNotInit and opens no screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AppletApiManagerImplTest {

    @Test
    public void startsAreRefusedWhileTheKeyCheckRefusesTheInit() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", false);
        FinClipHelper.getInstance().initSdk(app, false);
        List<Integer> errors = new ArrayList<>();
        IAppletApiManager manager = FinAppClient.INSTANCE.getAppletApiManager();

        manager.startApplet(app, "demo", new FinCallback<String>() {
            @Override public void onSuccess(String result) { errors.add(0); }
            @Override public void onError(int code, String error) { errors.add(code); }
            @Override public void onProgress(int status, String info) { }
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        manager.startComponent(host, IFinAppletRequest.Companion.fromAppId("demo"), new ComponentCallback() {
            @Override public void onSuccess(String result) { errors.add(0); }
            @Override public void onError(int code, String error) { errors.add(code); }
        });

        assertEquals(List.of(Error.ErrorCodeSDKNotInit, Error.ErrorCodeSDKNotInit), errors);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
