package com.huawei.fastapp.api.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AccountInfo;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.UnzipUtils;
import com.huawei.fastapp.api.view.text.TextLayoutView;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.processManager.PrivateRpkLoaderActivityEntry;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry0;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.storage.database.FastAppProvider;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.hmf.md.bootstrap.UserAuthModuleBootstrap;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.IQABridge;
import com.huawei.quickapp.framework.common.QAModule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A script as the engine sees it, in an app that the loader runs: a package with the given manifest is installed
 * (unpacked where the distribute service's install step puts it, and recorded as installed) and launched as the
 * launcher's history list launches it (the private loader entry with rpk_load_package, which relays to the loader
 * entry of an engine process); calls go through QABridgeManager.callNativeModule on the loader's page instance,
 * whose package info the loader set from the manifest, and what the module hands back to the script's callbacks is
 * collected; the test then runs in the page's engine process. Each bridge launches its app afresh (about a second):
 * Robolectric gives every test its own Application and Instrumentation, so a page launched in an earlier test would
 * report its starts, dialogs and services to that test's. The device is the start's (a China-region phone). Tests
 * that use it share the sandbox "sandbox.moduletests", whose app is initialised as the start initialises it (the
 * signature check passed).
 */
public final class ScriptBridge {
    /** The SHA-256 digest of the package's signing certificate, as the install records it (a test value). */
    public static final String CERTIFICATE = "0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF";

    private final BlockingQueue<String> callsToScript = new LinkedBlockingQueue<>();

    private final String moduleName;

    /** The loader that runs the app. */
    public final BaseLoaderActivity loader;

    /** The loader's page instance. */
    public final FastSDKInstance page;

    public ScriptBridge(String packageName, String moduleName, Class<? extends QAModule> moduleClass, boolean global)
        throws Exception {
        this(new JSONObject().fluentPut("package", packageName), moduleName, moduleClass, global);
    }

    /** The app's manifest: its "package", and what else the test needs the loader to read from it. */
    public ScriptBridge(JSONObject manifest, String moduleName, Class<? extends QAModule> moduleClass, boolean global)
        throws Exception {
        this.moduleName = moduleName;
        loader = launch(manifest);
        page = loader.getSDKInstance();
        // the module calls run in the page's engine process
        ShellTests.inProcess(ProcessUtils.LAUNCHER_PROCESS_0);
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                if ("execJS".equals(method.getName()) && "callJS".equals(args[2])) {
                    callsToScript.add(String.valueOf(((QAJSObject[]) args[3])[1].data));
                }
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        // the page is rendered: from now on its answers are kept here
        QABridgeManager.getInstance().setBridge(script);
        List<ModuleInfo> modules = new ArrayList<>();
        modules.add(new ModuleInfo(moduleName, moduleClass, global));
        ComponentModuleRegistry.registerModules(modules, null);
    }

    public static BaseLoaderActivity launch(JSONObject manifest) throws Exception {
        String pkg = manifest.getString("package");
        JSONObject full = new JSONObject().fluentPut("name", pkg).fluentPut("versionName", "1.0")
            .fluentPut("versionCode", 1).fluentPut("minPlatformVersion", 1070).fluentPut("icon", "/icon.png")
            .fluentPut("router", JSONObject.parseObject("{\"entry\":\"Main\",\"pages\":{\"Main\":{\"component\":\"index\"}}}"));
        full.putAll(manifest);
        Application app = RuntimeEnvironment.getApplication();
        ShellTests.inProcess(app.getPackageName());
        // the engine starts afresh, whatever bridge an earlier test left
        QABridgeManager.getInstance().setBridge(null);
        QABridgeManager.getInstance().destroyFramework();
        CountDownLatch stopped = new CountDownLatch(1);
        QABridgeManager.getInstance().post(stopped::countDown);
        stopped.await(10, TimeUnit.SECONDS);
        // the start's device: a China-region phone, whose product locale (ro.product.locale) AgreementUtil reads
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        // the account module, as the start's BootstrapRegistry registers it (not in the build yet)
        UserAuthModuleBootstrap.register(ComponentRepository.getRepository());
        ShellTests.initApp();
        // the user has accepted the agreement of the device's region, kept as the agreement screen keeps it; the
        // installed-app provider as the manifest declares it
        AccountInfo agreed = new AccountInfo();
        agreed.setServiceCountry("CN");
        AgreementUtils.cacheAgreementInfo(app, agreed);
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);

        File rpk = File.createTempFile(pkg, ".rpk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(rpk))) {
            put(zip, "manifest.json", full.toJSONString());
            put(zip, "app.js", "");
            put(zip, "Main/index.js", "render({type: 'text', attr: {value: '" + pkg + "'}});");
        }
        File installed = FastappDirUtils.getResourceDir(app, pkg, true);
        UnzipUtils.unzip(rpk, installed.getCanonicalPath(), "");
        rpk.delete();
        InstalledAppItem item = new InstalledAppItem();
        item.setPackageName(pkg);
        item.setName(full.getString("name"));
        item.setLoadCachePath(installed.getCanonicalPath());
        item.setCertificateHash(CERTIFICATE);
        FastAppDBManager.getInstance(app).saveOrUpdateApps(Collections.singletonList(item));

        // a launch of the same app within a second of an earlier one counts as a repeated click
        LaunchActivityTask.lastStartingPkgName = "";
        Intent intent = new Intent(app, PrivateRpkLoaderActivityEntry.class);
        intent.putExtra("rpk_load_package", pkg);
        intent.putExtra("rpk_load_source", "history_other");
        Robolectric.buildActivity(PrivateRpkLoaderActivityEntry.class, intent).setup();
        // the entry relays the launch from the background pool (LaunchActivityTask)
        Intent[] relayed = new Intent[1];
        await(() -> (relayed[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(relayed[0]);
        assertEquals(RpkLoaderActivityEntry0.class.getName(), relayed[0].getComponent().getClassName());
        ShellTests.inProcess(ProcessUtils.LAUNCHER_PROCESS_0);
        BaseLoaderActivity loader = Robolectric.buildActivity(RpkLoaderActivityEntry0.class, relayed[0]).setup().get();
        // the entry page is rendered
        await(() -> hasText(loader.getWindow().getDecorView(), pkg));
        assertNotNull(pkg, loader.getSDKInstance());
        assertEquals(pkg, loader.getSDKInstance().getPackageInfo().getPackageName());
        return loader;
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextLayoutView && ((TextLayoutView) view).layout != null
            && text.contentEquals(((TextLayoutView) view).layout.getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, for 30 s at most. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Calls the module's method with the script's arguments (a JSON array) and runs the main looper. */
    public void call(String method, String args) {
        QABridgeManager.getInstance().callNativeModule(page.getInstanceId(), moduleName, method,
            JSONArray.parseArray(args), null);
        ShadowLooper.idleMainLooper();
    }

    /** The next call to the script that names the callback (the main looper runs meanwhile), or null after 30 s. */
    public String answer(String callbackId) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            String call = callsToScript.poll(50, TimeUnit.MILLISECONDS);
            if (call != null && call.contains(callbackId)) {
                return call;
            }
        }
        return null;
    }
}
