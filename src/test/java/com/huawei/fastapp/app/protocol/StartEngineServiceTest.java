package com.huawei.fastapp.app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import com.baidu.swan.apps.SwanAppActivity1;
import com.huawei.fastapp.FastAppInfo;
import com.huawei.fastapp.FeatureConfig;
import com.huawei.fastapp.FeatureRegistry;
import com.huawei.fastapp.IEngineService;
import com.huawei.fastapp.ISearchQuickAPPCallback;
import com.huawei.fastapp.LaunchCallback;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.SwanAppLauncher;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry0;
import com.huawei.fastapp.sdkjump.JumpDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Another app binds the engine service (StartEngineService) and asks it to open a quick app or a
 * smart program; the SDK jump rule ("sdk") decides whether the app opens at once, is asked about or is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.startengineservicetest")
public class StartEngineServiceTest {
    private static final String CALLER = "com.example.caller";

    private static final int CALLER_UID = 10123;

    private static final String RPK = "com.example.hello";

    /** The service as another app reaches it: bound by its component, each call parcelled through its binder. */
    private IEngineService bindAsAnotherApp(String sdkRule) throws Exception {
        Application app = ShellTests.initApp();
        ProtocolStorage.setAgreementState(true);
        // the jump rule as the rule engine finds it (no rule server here: the feature's own value)
        FeatureRegistry.getInstance().registerFeature(new FeatureConfig("sdk", sdkRule, sdkRule,
            FeatureRegistry.PreFetchPolicy.LOAD_FAST_CENTER, FeatureRegistry.QueryPolicy.QUERY_WITHOUT_FETCH,
            FeatureRegistry.CalcPolicy.CALC_IN_CLIENT));
        shadowOf(app.getPackageManager()).setPackagesForUid(CALLER_UID, CALLER);
        ShadowBinder.setCallingUid(CALLER_UID);
        ShellTests.bind(StartEngineService.class);
        IBinder[] bound = new IBinder[1];
        app.bindService(new Intent().setComponent(new ComponentName(app, StartEngineService.class)),
            new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    bound[0] = service;
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
        ShadowLooper.idleMainLooper();
        return IEngineService.Stub.asInterface(new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return bound[0].transact(code, data, reply, flags);
            }
        });
    }

    private static Intent nextStarted() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(100);
            }
        }
        return started;
    }

    private static void assertLoaderOpens(String rpk) throws InterruptedException {
        Intent loader = nextStarted();
        assertEquals(RpkLoaderActivityEntry0.class.getName(), loader.getComponent().getClassName());
        assertEquals(rpk, loader.getStringExtra("rpk_load_package"));
        assertEquals("sdk", loader.getStringExtra("rpk_load_source"));
    }

    /** With no rule against it ("sdk" = 0) the quick app opens in the loader at once. */
    @Test
    public void anotherAppOpensAQuickApp() throws Exception {
        bindAsAnotherApp("0").startRpkPage(RPK, "", "", false, false, "", CALLER, "", "");
        assertLoaderOpens(RPK);
    }

    /** Rule 1 asks the user first (JumpDialogActivity); continuing opens the app. */
    @Test
    public void anAskingRuleOpensTheAppOnlyAfterTheUserContinues() throws Exception {
        // another package than the other tests': the launch flow drops a repeat of the same package within 1 s
        String rpk = "com.example.asked";
        bindAsAnotherApp("1").startRpkPageWithOptions(rpk, "", "", false, 0, "", CALLER, "", "", null, "default",
            false, 0);
        Intent ask = nextStarted();
        assertEquals(JumpDialogActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(rpk, ((FastAppInfo) ask.getSerializableExtra("SDKJumpInfo")).getName());
        Robolectric.buildActivity(JumpDialogActivity.class, ask).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertLoaderOpens(rpk);
    }

    /** Rule 2 refuses: nothing opens, and the caller's launch callback hears code 7. */
    @Test
    public void aRefusingRuleFailsTheCallersLaunchCallback() throws Exception {
        IEngineService engine = bindAsAnotherApp("2");
        List<String> results = new ArrayList<>();
        engine.registerCallback(new LaunchCallback.Stub() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFail(int code, String msg) {
                results.add(code + " " + msg);
            }
        });
        engine.startRpkPage(RPK, "", "", false, false, "", CALLER, "", "");
        ShadowLooper.idleMainLooper();
        assertEquals("[7 policy]", results.toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A trusted (system) app's smart-program link goes through LaunchSwanActivity into a program container. */
    @Test
    public void aTrustedAppOpensASmartProgram() throws Exception {
        IEngineService engine = bindAsAnotherApp("0");
        installSystemApp(CALLER);
        engine.launchSwanAppByDeeplink("baiduboxapp://swan/swanA/pages/index");
        Intent launch = nextStarted();
        assertEquals(LaunchSwanActivity.class.getName(), launch.getComponent().getClassName());
        SwanAppLauncher.initialized = false;
        Robolectric.buildActivity(LaunchSwanActivity.class, launch).setup();
        assertEquals(SwanAppActivity1.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** An app that is neither a system app nor allow-listed starts nothing; before the agreement a trusted
     * app's link waits on the agreement screen, whose acceptance opens the program. */
    @Test
    public void aSmartProgramLinkNeedsATrustedCallerAndTheAgreement() throws Exception {
        // a China-region phone (its product locale) from the start: the start's background requests resolve and keep
        // the device's home country at any time, which the agreement flow then asks
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        IEngineService engine = bindAsAnotherApp("0");
        engine.launchSwanAppByDeeplink("baiduboxapp://swan/swanA/pages/index");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        installSystemApp(CALLER);
        ProtocolStorage.setAgreementState(false);
        engine.launchSwanAppByDeeplink("baiduboxapp://swan/swanA/pages/index");
        Intent agreement = nextStarted();
        assertEquals(ShowProtocolActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("baiduboxapp://swan/swanA/pages/index", agreement.getStringExtra("swan_app_url"));
        // accepting it goes on to the program
        Robolectric.buildActivity(ShowProtocolActivity.class, agreement).setup();
        ShadowLooper.idleMainLooper();
        // no service country is agreed yet: the flow first tells that the region is now China
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        // then the China agreement dialog
        Application app = RuntimeEnvironment.getApplication();
        shownView(app.getResources().getIdentifier("agreement_cn_primary_button", "id", app.getPackageName()))
            .performClick();
        Intent launch = nextStarted();
        assertEquals(LaunchSwanActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("baiduboxapp://swan/swanA/pages/index", launch.getStringExtra("swanUrl"));
    }

    /** A quick-app search needs its extras as JSON, a positive count, and the agreement or a caller that shows it. */
    @Test
    public void aSearchRefusesBadRequests() throws Exception {
        IEngineService engine = bindAsAnotherApp("0");
        List<String> results = new ArrayList<>();
        ISearchQuickAPPCallback callback = new ISearchQuickAPPCallback.Stub() {
            @Override
            public void onSuccess(String packageName) {
                results.add(packageName);
            }

            @Override
            public void onFail(int errCode, String errPackageName) {
                results.add(String.valueOf(errCode));
            }

            @Override
            public void onProgress(int progress) {
            }
        };
        engine.searchQuickApps("weather", null, callback);
        engine.searchQuickApps("weather", "{\"maxResults\":0}", callback);
        ProtocolStorage.setAgreementState(false);
        engine.searchQuickApps("weather", "{\"maxResults\":5,\"shouldHandleProtocol\":false}", callback);
        assertEquals("[1009, 1008, 1001]", results.toString());
    }

    /** A view of a showing dialog, found by its content. */
    private static View shownView(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no showing dialog holds view " + id);
    }

    private static void installSystemApp(String packageName) {
        PackageInfo caller = new PackageInfo();
        caller.packageName = packageName;
        caller.applicationInfo = new ApplicationInfo();
        caller.applicationInfo.packageName = packageName;
        caller.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(caller);
    }
}
