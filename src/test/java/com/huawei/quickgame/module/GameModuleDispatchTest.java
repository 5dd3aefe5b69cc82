/*
 * Drives engine-to-host calls by invoking JNI's private entry points through reflection and
 * reading each answer that the JNI shadow records, in order, in ShadowEngineJNI.ANSWERS. Before
 * each test, startGame launches com.example.game with start app id 1234 and a level2 subpackage,
 * then clears ANSWERS, the subscription config and the game's stored permission grants.
 * engineCalls runs the named entry and idles the main looper; waitForAnswers and
 * locateUntilAnswered then poll until enough answers exist. Two nested helpers act as device
 * services: a recorder shadow that creates its output file and a calendar provider that keeps its
 * inserted rows.
 */
package com.huawei.quickgame.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import com.cocos.game.GamePlugin;
import com.cocos.game.GameRuntime;
import com.cocos.game.JNI;
import com.cocos.game.sdk.CocosGame;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.InitConfigManager;
import com.huawei.fastapp.SdkConfig;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.R;
import com.huawei.fastapp.api.module.hwpush.HwPush;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickgame.ShortCutAdapter;
import com.huawei.quickgame.quickmodule.api.AppInfoManager;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.bean.AppInfo;
import com.huawei.quickgame.testing.ShadowEngineJNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine's calls into the host, as the native engine makes them (JNI's _onJni entry points):
 * through GameModuleExecuter to the game module, on to the game JS module registered under its
 * game.* name, and the answer back to the engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEngineJNI.class, instrumentedPackages = "sandbox.gamemoduledispatchtest")
public class GameModuleDispatchTest {
    /**
     * Set by initRuntime's load callback and used right away to launch, so the code relies on
     * onLoad having run before initRuntime returns.
     */
    private GameRuntime runtime;

    private Activity activity;

    /**
     * The game's SDK instance; the share tests feed activity results to it directly, as the host
     * activity would.
     */
    private FastSDKInstance instance;

    @Before
    public void startGame() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the loader screen does before it starts a game (BaseLoaderActivity.initSdk)
        AppEnvironment.getInstance().init(activity.getApplication(),
            SdkConfig.builder().setShortCutAdapter(new ShortCutAdapter()).build());
        // the game's cache directory as the loader gives it (QuickGameLoader.buildRuntimeOptions)
        Bundle options = new Bundle();
        options.putString("rt_storage_path_cache",
            FastappDirUtils.getExternalCacheEngineDir(activity, "", true).getCanonicalPath());
        CocosGame.initRuntime(activity, "", options, new GameRuntime.LoadCallback() {
            @Override
            public void onLoad(GameRuntime loaded) {
                runtime = loaded;
            }

            @Override
            public void onFailure(Throwable cause) {
            }
        });
        runtime.launch(activity, "com.example.game", new Bundle(), new GameRuntime.ViewCallback() {
            @Override
            public void onFailure(Throwable cause) {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onView(View view, GamePlugin plugin) {
            }
        });
        instance = new FastSDKInstance(activity);
        FastAppInfo3 info = new FastAppInfo3();
        info.setPackageName("com.example.game");
        info.setName("Block Drop");
        // The app path and the level2 subpackage entry give loadSubpackage its answer path,
        // /data/games/com.example.game/level2.
        info.setAppPath("/data/games/com.example.game");
        info.setCertificate("certificate-1");
        info.setSubPackages(java.util.Collections.singletonMap("level2", "level2"));
        instance.setPackageInfo(info);
        // The instance is made current before the hooks are set, so the hooks see this game's
        // package info.
        GameModuleManager.getInstance().setQASDKInstance(instance);
        GameModuleManager.getInstance().setHooks();
        // the game that the loader started (QuickGameLoader keeps it as the start app)
        AppInfo started = new AppInfo();
        started.setPackageName("com.example.game");
        started.setAppId("1234");
        // App id 1234 is the same applicationID that the pay, purchase and login calls send below.
        AppInfoManager.getInstance().setStartAppInfo(started);
        JNI.nativeReady = true;
        // ANSWERS is static and shared by all tests, so it is cleared here; every index a test
        // reads counts from this point.
        ShadowEngineJNI.ANSWERS.clear();
        // no subscription handed on yet (the loader's SDK set-up, BaseLoaderActivity.initSdk, hands the host's)
        InitConfigManager.getInstance().setInitConfig(null);
        // the grant store is the process's: no answer of an earlier test stands for this game
        new DynamicPermission(activity).clearPermissions("com.example.game");
    }

    /**
     * Invokes every declared JNI method whose name matches, so an overloaded name has each
     * overload invoked with the same arguments, and one whose parameters do not fit makes invoke
     * throw. It idles the main looper afterwards so that work the call posted runs before the test
     * looks for dialogs or answers.
     */
    private static void engineCalls(String entry, Object... args) throws Exception {
        for (Method method : JNI.class.getDeclaredMethods()) {
            if (method.getName().equals(entry)) {
                method.setAccessible(true);
                method.invoke(null, args);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deviceIdOfAGameOffTheWhiteListIsRefusedToTheEngine() throws Exception {
        // The game is on no device-id allow list, so the answer is a fail callback carrying 201.
        engineCalls("_onJniGetUDID");
        waitForAnswers(1);
        assertEquals(1, ShadowEngineJNI.ANSWERS.size());
        String answer = ShadowEngineJNI.ANSWERS.get(0);
        assertTrue(answer, answer.startsWith("getUDID {\"_cbMethod\":\"fail\""));
        assertTrue(answer, answer.contains("201"));
    }

    @Test
    public void payIsNotReadyForAGameWhileNobodyIsSignedIn() throws Exception {
        // The first call has no application id and is expected to fail with 202; the second, with
        // 1234, goes on to the pay kit.
        engineCalls("_onJniIsEnvReady", "{}");
        engineCalls("_onJniIsEnvReady", "{\"isEnvReadyReq\":{\"applicationID\":\"1234\"}}");
        // Both calls are issued first, so the loop waits for two answers, polling every 20 ms up
        // to 1500 times, and relies on them arriving in call order.
        for (int i = 0; i < 1500 && ShadowEngineJNI.ANSWERS.size() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(String.valueOf(ShadowEngineJNI.ANSWERS), 2, ShadowEngineJNI.ANSWERS.size());
        assertTrue(ShadowEngineJNI.ANSWERS.get(0).contains("202"));
        // The pay kit's authorisation of the game is refused (no authorisation server here).
        assertTrue(ShadowEngineJNI.ANSWERS.get(1), ShadowEngineJNI.ANSWERS.get(1).contains("1002"));
    }

    @Test
    public void payOfAGameIsRefusedWithoutItsAppIdAndAnsweredUnpaid() throws Exception {
        engineCalls("_onJniHwPay", "{\"orderInfo\":{\"amount\":\"1.00\"}}");
        // Waiting after each call keeps the answers at indexes 0 and 1 in call order, even if the
        // second one takes longer.
        waitForAnswers(1);
        engineCalls("_onJniHwPay",
            "{\"orderInfo\":{\"applicationID\":\"1234\",\"amount\":\"1.00\",\"productName\":\"Gems\"}}");
        waitForAnswers(2);
        assertEquals("hwPay {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"pay fail appid isEmpty\",202.0]}",
            ShadowEngineJNI.ANSWERS.get(0));
        // the pay service refuses: nobody is signed in (OrderStatusCode.ORDER_HWID_NOT_LOGIN)
        assertEquals("hwPay {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"pay fail!\",60050.0]}",
            ShadowEngineJNI.ANSWERS.get(1));
    }

    @Test
    public void installedAppsAreReportedToTheGameAndAbsentOnesAreNot() throws Exception {
        // The installed package has versionName 2.1 and versionCode 21, which
        // getInstalledPackageInfo is expected to return as they are; com.example.absent is never
        // installed.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.tool";
        installed.versionName = "2.1";
        installed.versionCode = 21;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        engineCalls("onJniHasPackageInstalled", "{\"package\":\"com.example.tool\"}");
        engineCalls("onJniHasPackageInstalled", "{\"package\":\"com.example.absent\"}");
        engineCalls("onJniGetInstalledPackageInfo", "{\"package\":\"com.example.tool\"}");
        engineCalls("onJniGetInstalledPackageInfo", "{\"package\":\"com.example.absent\"}");
        // All four calls are issued before waiting, and the assertions rely on their answers
        // arriving in call order.
        waitForAnswers(4);
        assertEquals("hasPackageInstalled {\"_cbMethod\":\"success\",\"_cbArgs\":[{\"result\":true}]}",
            ShadowEngineJNI.ANSWERS.get(0));
        assertEquals("hasPackageInstalled {\"_cbMethod\":\"success\",\"_cbArgs\":[{\"result\":false}]}",
            ShadowEngineJNI.ANSWERS.get(1));
        assertEquals("getInstalledPackageInfo {\"_cbMethod\":\"success\",\"_cbArgs\":[{\"versionName\":\"2.1\","
            + "\"versionCode\":21}]}", ShadowEngineJNI.ANSWERS.get(2));
        // A package that is not installed fails with 1000 instead of returning empty info.
        assertEquals("getInstalledPackageInfo {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"getInfo: can not find installed pkg\","
            + "1000.0]}", ShadowEngineJNI.ANSWERS.get(3));
    }

    @Test
    public void signatureDigestsOfAnInstalledAppAreItsSha256AndAnUnnamedPackageIsRefused() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.tool";
        // A single signature of three bytes; the expected digest below is sent twice, under both
        // signatureDigests and signatures.
        installed.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature(new byte[] {1, 2, 3})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        engineCalls("onJniGetSignatureDigests", "{\"package\":\"com.example.tool\"}");
        waitForAnswers(1);
        // An empty object names no package and is refused with 202 and a param error.
        engineCalls("onJniGetSignatureDigests", "{}");
        waitForAnswers(2);
        String digest = "\"039058c6f2c0cb492c533b0a4d14ef77cc0f78abccced5287d84a1a2011cfb81\"";
        assertEquals("getSignatureDigests {\"_cbMethod\":\"success\",\"_cbArgs\":[{\"signatureDigests\":[" + digest
            + "],\"signatures\":[" + digest + "]}]}", ShadowEngineJNI.ANSWERS.get(0));
        assertEquals("getSignatureDigests {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"getSignatureDigests: param error\",202.0]}",
            ShadowEngineJNI.ANSWERS.get(1));
    }

    @Test
    public void userInfoAuthorisationOfAnUnauthorisedAppFailsAndOneWithoutItsParamsIsRefused() throws Exception {
        // The argument is a JSON array holding the scope name and, in this first call, a string
        // with the app id and token type; the second call leaves that string out and is refused as
        // empty.
        engineCalls("_onJniAuthorize", "[\"userInfo\",\"{\\\"appid\\\":\\\"1234\\\",\\\"type\\\":\\\"token\\\"}\"]");
        waitForAnswers(1);
        engineCalls("_onJniAuthorize", "[\"userInfo\"]");
        waitForAnswers(2);
        // the app's authorisation is refused (no authorisation server here): the game holds no granted scope
        assertEquals("authorize [] [\"userInfo\"] [authorize configAuth fail-4, 1002]", ShadowEngineJNI.ANSWERS.get(0));
        assertEquals("authorize [] [\"userInfo\"] params can not be empty.", ShadowEngineJNI.ANSWERS.get(1));
    }

    @Test
    public void antiAddictionPlayerCallsOfASignedOutPlayerAreRefusedToTheGame() throws Exception {
        // Each call is awaited before the next, so the four answers line up with the four entry
        // points.
        engineCalls("_onJniGetCachePlayerId");
        waitForAnswers(1);
        engineCalls("_onJniGetPlayerExtraInfo", "{\"transactionId\":\"t1\"}");
        waitForAnswers(2);
        engineCalls("_onJniSavePlayerInfoWithReal", "{\"gameRank\":\"1\"}");
        waitForAnswers(3);
        engineCalls("_onJniSubmitPlayerEvent", "{\"playerId\":\"p1\",\"eventId\":\"e1\",\"eventType\":1}");
        waitForAnswers(4);
        // game.addictionPrevent hands each to the game account, whose games client refuses a signed-out player; each
        // answer reaches the game on its own entry point
        String refused = " {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"STATE FAILED OR PARAM ERROR\",";
        // The four refusals share one message prefix; savePlayerInfoWithReal carries 7005 and the
        // other three carry -1.
        assertEquals("getCachePlayerId" + refused + "-1.0]}", ShadowEngineJNI.ANSWERS.get(0));
        assertEquals("getPlayerExtraInfo" + refused + "-1.0]}", ShadowEngineJNI.ANSWERS.get(1));
        assertEquals("savePlayerInfoWithReal" + refused + "7005.0]}", ShadowEngineJNI.ANSWERS.get(2));
        assertEquals("submitPlayerEvent" + refused + "-1.0]}", ShadowEngineJNI.ANSWERS.get(3));
    }

    @Test
    public void purchaseQueriesOfTheGameAreRefusedWithoutItsKeyItsAuthorisationOrASignedInPlayer() throws Exception {
        // The owned-purchases request carries no public key and fails on that with 202; the
        // sandbox request then fails at authorisation and the product request at sign-in.
        engineCalls("_onJniObtainOwnedPurchases", "{\"ownedPurchasesReq\":{\"priceType\":0,\"applicationID\":\"1234\"}}");
        waitForAnswers(1);
        engineCalls("_onJniIsSandboxActivated", "{\"isSandboxActivatedReq\":{\"applicationID\":\"1234\"}}");
        waitForAnswers(2);
        engineCalls("_onJniHwGetProductDetails", "{\"productIds\":[\"gems\"],\"priceType\":0,\"applicationID\":\"1234\"}");
        waitForAnswers(3);
        assertEquals("obtainOwnedPurchases {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"obtainOwnedPurchases fail publicKey isEmpty\","
            + "202.0]}", ShadowEngineJNI.ANSWERS.get(0));
        // the pay kit's authorisation of the game is refused (no authorisation server here)
        assertEquals("isSandboxActivated {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"isSandboxActivated authorize configAuth fail\","
            + "1002.0]}", ShadowEngineJNI.ANSWERS.get(1));
        // nobody is signed in (OrderStatusCode.ORDER_HWID_NOT_LOGIN)
        assertEquals("getProductDetails {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"getProductDetails: error\",60050.0]}",
            ShadowEngineJNI.ANSWERS.get(2));
    }

    @Test
    public void gameHearsItsDevicesAbisAndDensityButNoOaidWithoutTheIdentifierService() throws Exception {
        engineCalls("_onJniGetOAID");
        waitForAnswers(1);
        engineCalls("onJniGetSupportedAbis");
        waitForAnswers(2);
        engineCalls("onJniGetDensityDpi");
        waitForAnswers(3);
        // no advertising identifier service (HMS Core) on this device
        assertEquals("getOAID {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"getOAID: inner error!\",200.0]}",
            ShadowEngineJNI.ANSWERS.get(0));
        // The expected list is built from Build.SUPPORTED_ABIS through fastjson, so the assertion
        // follows whatever the Robolectric device reports.
        assertEquals("getSupportedAbis {\"_cbMethod\":\"success\",\"_cbArgs\":[{\"supportedAbis\":"
            + com.alibaba.fastjson.JSON.toJSONString(android.os.Build.SUPPORTED_ABIS) + "}]}", ShadowEngineJNI.ANSWERS.get(1));
        // Expected density is read from the activity's own display metrics for the same reason.
        assertEquals("getDensityDpi {\"_cbMethod\":\"success\",\"_cbArgs\":[{\"densityDpi\":"
            + activity.getResources().getDisplayMetrics().densityDpi + "}]}", ShadowEngineJNI.ANSWERS.get(2));
    }

    @Test
    public void downloadsOfAnotherAppFailWhileTheGameIsNotConnectedToAppGallery() throws Exception {
        engineCalls("_onJniStartInstallAPP", "{\"packageName\":\"com.example.sequel\"}");
        waitForAnswers(1);
        engineCalls("_onJniRegisterInstallCallback", "{\"packageName\":\"com.example.sequel\"}");
        waitForAnswers(2);
        // no AppGallery download client (connectAG not called): the download task and its listener are refused
        assertEquals("startInstallApp {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"cannot invoke, failed\",2001.0]}",
            ShadowEngineJNI.ANSWERS.get(0));
        assertEquals("installCallback com.example.sequel {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"cannot invoke, failed\","
            + "2001.0]}", ShadowEngineJNI.ANSWERS.get(1));
    }

    @Test
    public void gameAsksForItsShortcutAndTheUserDeclinesToAddIt() throws Exception {
        engineCalls("_onJniHasInstalled");
        waitForAnswers(1);
        // No shortcut exists yet, so hasInstalled answers false before the install request.
        assertEquals("hasInstalled {\"_cbMethod\":\"success\",\"_cbArgs\":[false]}", ShadowEngineJNI.ANSWERS.get(0));
        engineCalls("_onJniInstall", "{\"message\":\"Add Block Drop to the home screen?\"}");
        // The install request shows its dialog during engineCalls' looper idle, so the latest
        // dialog can be read at once, and its message is the text the game sent.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Add Block Drop to the home screen?", shadowOf(dialog).getMessage().toString());
        // Declining answers the install with 201 and a fixed denial message.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForAnswers(2);
        assertEquals("install {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"user denied to create the shortcut!\",201.0]}",
            ShadowEngineJNI.ANSWERS.get(1));
    }

    @Test
    public void gameSharesTextThroughTheSystemChooserAndHearsOfTheCancel() throws Exception {
        engineCalls("_onJniSystemShare", "{\"type\":\"text/plain\",\"data\":\"My score: 42\"}");
        // The share starts the system chooser for a result, with the title Share and the text
        // inside its EXTRA_INTENT as EXTRA_TEXT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("My score: 42", send.getStringExtra(Intent.EXTRA_TEXT));
        // Delivers RESULT_CANCELED with request code 3, as the activity would after the chooser
        // closes; the game's answer is a cancel callback.
        instance.onActivityResult(3, Activity.RESULT_CANCELED, null);
        waitForAnswers(1);
        assertTrue(ShadowEngineJNI.ANSWERS.get(0), ShadowEngineJNI.ANSWERS.get(0).startsWith("systemShare {\"_cbMethod\":\"cancel\""));
    }

    @Test
    public void subpackageOfAnInstalledGameIsHandedToTheEngineAndABadRequestFails() throws Exception {
        // The answer carries the request, the path built from the app path and the subpackage
        // entry, and a null error.
        engineCalls("_onJniLoadSubpackage", "{\"subpackage\":\"level2\"}");
        waitForAnswers(1);
        assertEquals("loadSubpackage {\"subpackage\":\"level2\"} /data/games/com.example.game/level2 null",
            ShadowEngineJNI.ANSWERS.get(0));
        // a finished load may be asked for again
        engineCalls("_onJniLoadSubpackage", "{\"subpackage\":\"level2\"}");
        waitForAnswers(2);
        assertEquals(ShadowEngineJNI.ANSWERS.get(0), ShadowEngineJNI.ANSWERS.get(1));
        // An empty subpackage name gets a null path and an error text containing "fail to
        // loadSubpackage".
        engineCalls("_onJniLoadSubpackage", "{\"subpackage\":\"\"}");
        waitForAnswers(3);
        String refused = ShadowEngineJNI.ANSWERS.get(2);
        assertTrue(refused, refused.startsWith("loadSubpackage {\"subpackage\":\"\"} null "));
        assertTrue(refused, refused.contains("fail to loadSubpackage"));
    }

    @Test
    public void realNameLoginFailsWhileSignedOutAndOfflineForAGameOffTheOfflineWhiteList() throws Exception {
        engineCalls("_onJniGameLoginWithReal", "{\"appid\":\"1234\"}");
        waitForAnswers(1);
        // no HUAWEI ID service here: the game's authorisation fails
        assertEquals("gameLoginWithReal {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"AUTH FAIL\",-1.0]}",
            ShadowEngineJNI.ANSWERS.get(0));
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, the second login is expected to fail with 7002 instead of the
        // authorisation failure.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        engineCalls("_onJniGameLoginWithReal", "{\"appid\":\"1234\"}");
        waitForAnswers(2);
        assertTrue(ShadowEngineJNI.ANSWERS.get(1), ShadowEngineJNI.ANSWERS.get(1).contains("7002"));
    }

    @Test
    public void gameGetsItsLocationOnceTheUserAllowsItAndIsNotAskedAgain() throws Exception {
        // Both system location permissions are granted first, so the host's own dialog is the only
        // prompt before the fix.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // The arguments are the coordinate type and a boolean passed as false.
        engineCalls("_onJniGetLocation", "wgs84", false);
        // the host's own permission dialog for the game, whose answer goes to the grant store
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rpk_button_positive_allow).performClick();
        // Keeps sending GPS fixes at 31.2, 121.5 until the answer arrives; wgs84 returns them
        // unchanged.
        locateUntilAnswered(1);
        assertEquals("getLocation {\"verticalAccuracy\":0.0,\"latitude\":31.2,\"accuracy\":0.0,\"horizontalAccuracy\":0.0,"
            + "\"speed\":0.0,\"longitude\":121.5}", ShadowEngineJNI.ANSWERS.get(0));
        // granted now: no second dialog, and a gcj02 fix is shifted from the wgs84 one
        engineCalls("_onJniGetLocation", "gcj02", false);
        locateUntilAnswered(2);
        // The latest dialog is still the first one, since the stored grant skipped a second
        // prompt.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        // For gcj02 the test checks only that the latitude differs from 31.2, not the exact
        // shifted values.
        assertTrue(ShadowEngineJNI.ANSWERS.get(1), ShadowEngineJNI.ANSWERS.get(1).startsWith("getLocation {")
            && !ShadowEngineJNI.ANSWERS.get(1).contains("\"latitude\":31.2,"));
    }

    @Test
    public void gameHearsNoLocationWhenTheUserRefusesItAndIsNotAskedAgainForTwoDays() throws Exception {
        // the host's permission exemption is on: a refusal holds for 48 hours
        com.tencent.mmkv.MMKV.mmkvWithID("white_list", com.tencent.mmkv.MMKV.MULTI_PROCESS_MODE).encode("f_pl_s", 1);
        engineCalls("_onJniGetLocation", "wgs84", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rpk_button_negative).performClick();
        locateUntilAnswered(1);
        // A refusal answers the game with null instead of a fail callback.
        assertEquals("getLocation null", ShadowEngineJNI.ANSWERS.get(0));
        // The second request inside the refusal window also gets null, and the latest dialog is
        // still the first one, so no new prompt came.
        engineCalls("_onJniGetLocation", "wgs84", false);
        locateUntilAnswered(2);
        assertEquals("getLocation null", ShadowEngineJNI.ANSWERS.get(1));
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }


    @Test
    public void signedOutPlayerFailsTheGameLoginAndItsPlayerInfoIsNotSaved() throws Exception {
        // Login with forceLogin 1 fails with AUTH FAIL on the gameLoginComplete entry, and saving
        // player info then fails with 7005.
        engineCalls("_onJniGameLogin", "{\"appid\":\"1234\",\"forceLogin\":1}");
        waitForAnswers(1);
        engineCalls("_onJniSavePlayerInfo", "{\"gameRank\":\"1\"}");
        waitForAnswers(2);
        engineCalls("_onJniCheckUserSession");
        waitForAnswers(3);
        engineCalls("_onJniGetUserInfo", "{}");
        waitForAnswers(4);
        assertEquals("gameLoginComplete {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"AUTH FAIL\",-1.0]}",
            ShadowEngineJNI.ANSWERS.get(0));
        assertEquals("savePlayerInfoComplete {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"STATE FAILED OR PARAM ERROR\",7005.0]}",
            ShadowEngineJNI.ANSWERS.get(1));
        // game.userInfo: no stored login for the game, and a profile request without its scope is refused
        assertEquals("checkUserSession false", ShadowEngineJNI.ANSWERS.get(2));
        assertEquals("getUserInfo 202 getProfile param empty", ShadowEngineJNI.ANSWERS.get(3));
    }

    @Test
    public void rewardedVideoIsCreatedAndItsLoadEndsInTheNoAdError() throws Exception {
        // Create, error listener and load are issued before waiting; the create answers success 0,
        // and the load's error reaches the registered listener tagged with the ad unit r1.
        engineCalls("onJniCreateRewardedVideoAd", "{\"adUnitId\":\"r1\"}");
        engineCalls("onJniOnErrorRewardedVideoAd", "{\"adUnitId\":\"r1\"}");
        engineCalls("onJniLoadRewardedVideoAd", "{\"adUnitId\":\"r1\"}");
        waitForAnswers(2);
        assertEquals("createRewardedVideoAdResult {\"_cbMethod\":\"success\",\"_cbArgs\":[0.0]}",
            ShadowEngineJNI.ANSWERS.get(0));
        // no ad is served here: the ads kit answers NO_AD, which the game hears as 1004
        assertEquals("errorRewardedVideoAd {\"errCode\":1004,\"errMsg\":\"No suitable advertising.\"} r1",
            ShadowEngineJNI.ANSWERS.get(1));
    }

    @Test
    public void gameOffTheHostsWhiteListsMayNotConnectToAppGalleryNorReport() throws Exception {
        // Four calls, each awaited, from a game that is on none of the host's allow lists: connect
        // fails with 2001, and both reports and the sign request fail with 206.
        engineCalls("_onJniConnectAG", "{}");
        waitForAnswers(1);
        engineCalls("onJniOnReport", "{\"eventId\":\"level\"}");
        waitForAnswers(2);
        engineCalls("onJniOperReport", "{\"action\":\"start\"}");
        waitForAnswers(3);
        engineCalls("onJniGetAGSign", "{}");
        waitForAnswers(4);
        assertEquals("agdConnectResult {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"is not trusted rpk\",2001.0]}",
            ShadowEngineJNI.ANSWERS.get(0));
        assertEquals("reportComplete {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"rpk not in the whiteList\",206.0]}",
            ShadowEngineJNI.ANSWERS.get(1));
        assertEquals("operReportComplete {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"rpk not in the whiteList\",206.0]}",
            ShadowEngineJNI.ANSWERS.get(2));
        assertEquals("getAGSign {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"'com.example.game' not in agd whiteList\",206.0]}",
            ShadowEngineJNI.ANSWERS.get(3));
    }

    @Test
    public void gameOpensAnInstalledAppAndIsToldWhenItNamesNone() throws Exception {
        // The launcher intent for com.example.tool resolves to a main activity, so the launch
        // succeeds; the second call names no package and fails with 202.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.tool");
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.tool";
        info.activityInfo.name = "com.example.tool.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launch, info);
        engineCalls("onJniLaunchNativeApp", "{\"packageName\":\"com.example.tool\"}");
        waitForAnswers(1);
        assertEquals("launchNativeAppComplete {\"_cbMethod\":\"success\"}", ShadowEngineJNI.ANSWERS.get(0));
        engineCalls("onJniLaunchNativeApp", "{}");
        waitForAnswers(2);
        assertEquals("launchNativeAppComplete {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"packageName is null\",202.0]}",
            ShadowEngineJNI.ANSWERS.get(1));
    }

    @Test
    public void pushIsRefusedOnADeviceWithoutThePushService() throws Exception {
        // the push adapter that the loader's SDK set-up hands on (BaseLoaderActivity.initSdk)
        AppEnvironment.getInstance().setPushModuleAdapter(new HwPush());
        // Each push call is awaited so the three answers keep call order; all of them fail with
        // 203.
        engineCalls("_onJniPushOn");
        waitForAnswers(1);
        engineCalls("_onJniPushSubscribe");
        waitForAnswers(2);
        engineCalls("_onJniPushUnsubscribe");
        waitForAnswers(3);
        assertEquals("pushOnComplete {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"system is not support huawei push\",203.0]}",
            ShadowEngineJNI.ANSWERS.get(0));
        assertEquals("pushSubscribeComplete {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"system is not support huawei push\","
            + "203.0]}", ShadowEngineJNI.ANSWERS.get(1));
        assertEquals("pushUnsubscribeComplete {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"system is not support huawei push\","
            + "203.0]}", ShadowEngineJNI.ANSWERS.get(2));
    }

    @Test
    public void calendarEventOfTheGameIsInsertedOnceTheUserAllowsIt() throws Exception {
        // Registers the nested Calendar provider under the com.android.calendar authority, so the
        // game's inserts land in Calendar.ROWS.
        Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_CALENDAR);
        // Epoch-millisecond times 3,600,000 ms apart (one hour), with one reminder at 10 minutes.
        engineCalls("_onJniInsertCalendar", "{\"title\":\"Raid\",\"startDate\":1800000000000,\"endDate\":1800003600000,"
            + "\"remindMinutes\":[10]}");
        // the host's permission dialog for the game (the grant store's question), then the insert
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Block Drop", String.valueOf(shadowOf(dialog).getTitle()));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForAnswers(1);
        // Id 1 comes from the provider, which returns the row count as the new id; the reminder
        // row then refers to event_id=1.
        assertEquals("insertCalendarComplete {\"_cbMethod\":\"success\",\"_cbArgs\":[{\"id\":1}]}",
            ShadowEngineJNI.ANSWERS.get(0));
        assertEquals(2, Calendar.ROWS.size());
        assertTrue(Calendar.ROWS.get(0), Calendar.ROWS.get(0).startsWith("events ") && Calendar.ROWS.get(0).contains("title=Raid"));
        assertTrue(Calendar.ROWS.get(1), Calendar.ROWS.get(1).startsWith("reminders ")
            && Calendar.ROWS.get(1).contains("event_id=1") && Calendar.ROWS.get(1).contains("minutes=10"));
        // an event without its dates is refused
        engineCalls("_onJniInsertCalendar", "{\"title\":\"Raid\"}");
        waitForAnswers(2);
        assertEquals("insertCalendarComplete {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"\",202.0]}", ShadowEngineJNI.ANSWERS.get(1));
        // The row count is unchanged, so the refused event inserted nothing.
        assertEquals(2, Calendar.ROWS.size());
    }

    @Test
    public void runningGameHearsOfEachChangeOfTheConnection() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The first broadcast reports the shadow's default active network, which the test expects
        // the game to hear as 2g.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForAnswers(1);
        // Removing the active network makes the next broadcast report none.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForAnswers(2);
        // the receiver that the game's start registers (GameHandle) answers as getNetworkType does
        assertEquals("networkStatusChange {\"errMsg\":\"getNetworkType:ok\",\"networkType\":\"2g\"}",
            ShadowEngineJNI.ANSWERS.get(0));
        assertEquals("networkStatusChange {\"errMsg\":\"getNetworkType:ok\",\"networkType\":\"none\"}",
            ShadowEngineJNI.ANSWERS.get(1));
    }

    @Test
    @Config(shadows = RecordingMediaRecorder.class)
    public void gameRecordsOnceTheUserAllowsItAndHearsTheRecordingsUri() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // RECORD_AUDIO is already granted, yet the host's dialog still appears and is accepted;
        // the recorder shadow creates the output file so the stop call finds it.
        engineCalls("_onJniStartRecord", "{\"format\":\"aac\"}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        engineCalls("_onJniStopRecord");
        // Two answers: the start's success with the tmp uri, then the stop's success.
        waitForAnswers(2);
        // the finished file, in the game's temp directory, is handed to the game as its temp uri
        assertTrue(ShadowEngineJNI.ANSWERS.get(0), ShadowEngineJNI.ANSWERS.get(0).matches(
            "startRecord \\{\"_cbMethod\":\"success\",\"_cbArgs\":\\[\\{\"uri\":\"proto-ccfile://tmp/\\d{8}_\\d{6}\\.aac\"}]}"));
        assertEquals("stopRecord {\"_cbMethod\":\"success\",\"_cbArgs\":[\"stopRecord success\"]}",
            ShadowEngineJNI.ANSWERS.get(1));
    }

    @Test
    public void subscribeFailsWithoutTheHostsSubscriptionAndABadTemplateIdIsRefused() throws Exception {
        // JNI.callMethod takes the module and method names directly, without an _onJni entry
        // point.
        JNI.callMethod("game.subscribe", "querySubscribeSetting");
        // A template id that is not a string (2) is refused with 10004.
        JNI.callMethod("game.subscribe", "requestSubscribeMessage", "{\"tmplIds\":[\"t1\",2]}");
        waitForAnswers(2);
        assertEquals("querySubscribeSetting {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"common error\",200.0]}",
            ShadowEngineJNI.ANSWERS.get(0));
        assertEquals("requestSubscribeMessage {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"Invalid template id\",10004.0]}",
            ShadowEngineJNI.ANSWERS.get(1));
    }

    @Test
    public void subscribeGoesToTheSubscriptionTheLoaderHandsOnWhichRefusesWhileNotificationsAreOff() throws Exception {
        // the loader's SDK set-up hands the runtime the host's subscription (BaseLoaderActivity.initSdk)
        com.huawei.fastapp.app.BaseLoaderActivity.doInitLoader(
            Robolectric.buildActivity(com.huawei.fastapp.app.PageLoaderActivity.class).get());
        // With notifications disabled, the subscription service refuses with its switch-off code,
        // 10008.
        shadowOf(activity.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        JNI.callMethod("game.subscribe", "requestSubscribeMessage", "{\"tmplIds\":[\"t1\"]}");
        waitForAnswers(1);
        // the host's subscription service (PushMsgSubscribe): its switch-off code reaches the game as the game's own
        assertEquals("requestSubscribeMessage {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"The main switch is switched off\","
            + "10008.0]}", ShadowEngineJNI.ANSWERS.get(0));
    }

    @Test
    public void gameOpensANativeAppOnlyByAPackageThatCanBeLaunched() throws Exception {
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo();
        own.processName = activity.getPackageName();
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(java.util.Collections.singletonList(own));
        engineCalls("onJniLaunchNativeApp", "{}");
        waitForAnswers(1);
        // A package with no launch intent fails with 202 and "launch intent is null".
        engineCalls("onJniLaunchNativeApp", "{\"packageName\":\"com.example.absent\"}");
        waitForAnswers(2);
        assertEquals("launchNativeAppComplete {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"packageName is null\",202.0]}",
            ShadowEngineJNI.ANSWERS.get(0));
        assertEquals("launchNativeAppComplete {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"launch intent is null\",202.0]}",
            ShadowEngineJNI.ANSWERS.get(1));
    }

    @Test
    public void recordingInAnUnknownFormatOrThatTheUserRefusesIsNotStarted() throws Exception {
        // The mp3 format is refused with 200 before any dialog; the call with an empty object then
        // shows the permission dialog, which is declined with 201.
        engineCalls("_onJniStartRecord", "{\"format\":\"mp3\"}");
        waitForAnswers(1);
        engineCalls("_onJniStartRecord", "{}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForAnswers(2);
        assertEquals("startRecord {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"inValid param format\",200.0]}",
            ShadowEngineJNI.ANSWERS.get(0));
        assertEquals("startRecord {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"user denied and no permission!\",201.0]}",
            ShadowEngineJNI.ANSWERS.get(1));
    }

    @Test
    public void gameOpensAnotherQuickAppThroughTheHostsNavigatorButNotItself() throws Exception {
        // The navigator intent carries the target package, path, extraData as a JSON string, and
        // the asking game as its source.
        engineCalls("_onJniNavigateToQuickApp",
            "{\"packageName\":\"com.example.tool\",\"path\":\"settings\",\"extraData\":{\"level\":3}}");
        waitForAnswers(1);
        assertEquals("navigateToQuickApp {\"_cbMethod\":\"success\"}", ShadowEngineJNI.ANSWERS.get(0));
        Intent relay = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.huawei.fastapp.quickgame.router.GameNavigatorActivity.class.getName(),
            relay.getComponent().getClassName());
        // the target page, its data and the game that asks travel to the navigator
        assertEquals("com.example.tool", relay.getStringExtra("target_pkg_name"));
        assertEquals("settings", relay.getStringExtra("target_path"));
        assertEquals("{\"level\":3}", relay.getStringExtra("targe_extra"));
        assertEquals("com.example.game", relay.getStringExtra("target_src"));
        // Naming the game's own package is refused with -1.
        engineCalls("_onJniNavigateToQuickApp", "{\"packageName\":\"com.example.game\"}");
        waitForAnswers(2);
        assertEquals("navigateToQuickApp {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"param error:unable to navigate same app.\","
            + "-1.0]}", ShadowEngineJNI.ANSWERS.get(1));
    }

    @Test
    public void navigationWhoseParameterIsNotJsonIsRefusedToTheGame() throws Exception {
        // The string has no closing brace, so it does not parse as a JSON object and is refused
        // with -1.
        engineCalls("_onJniNavigateToQuickApp", "{\"packageName\":\"com.example.tool\"");
        waitForAnswers(1);
        assertEquals("navigateToQuickApp {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"param error:param is not json object.\","
            + "-1.0]}", ShadowEngineJNI.ANSWERS.get(0));
    }

    @Test
    public void reservationThatNamesNoGameIsRefusedAndOneGoesToAppGalleryWhoseAnswerTheGameHears() throws Exception {
        // AppGallery's core service as the game component's AGD client binds it; it answers the reservation with 5
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
            new Intent("com.huawei.appmarket.service.intent.ACTION_CORE_SERVICE").setPackage("com.huawei.appmarket"),
            new ComponentName("com.huawei.appmarket", "CoreService"), new Binder() {
                @Override
                protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                    reply.writeNoException();
                    reply.writeInt(5);
                    reply.writeParcelable(null, 0);
                    reply.writeParcelable(null, 0);
                    return true;
                }
            });
        // An empty object names no game and fails with code 202.
        engineCalls("_onJniReserveApp", "{}");
        waitForAnswers(1);
        engineCalls("_onJniReserveApp", "{\"packageName\":\"com.example.sequel\"}");
        waitForAnswers(2);
        assertEquals("reserveApp {\"_cbMethod\":\"fail\",\"_cbArgs\":[{\"code\":202}]}", ShadowEngineJNI.ANSWERS.get(0));
        // the promotion client finds the game component in the hmf repository; its reservation reaches AppGallery
        assertEquals("reserveApp {\"_cbMethod\":\"fail\",\"_cbArgs\":[{\"code\":5,\"packageName\":\"com.example.sequel\"}]}",
            ShadowEngineJNI.ANSWERS.get(1));
        // A failed reservation also shows a toast to the user.
        assertEquals("Reservation failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameLearnsThatNearbyPlayIsNotOfferedAndAnUnnamedCapabilityIsRefused() throws Exception {
        engineCalls("onJniCanIUse", "{\"capability\":\"MiniGame.NearbyPlaying\"}");
        waitForAnswers(1);
        engineCalls("onJniCanIUse", "{}");
        waitForAnswers(2);
        // no game.nearby module is registered with the host
        assertEquals("canIUse {\"_cbMethod\":\"success\",\"_cbArgs\":[false]}", ShadowEngineJNI.ANSWERS.get(0));
        assertEquals("canIUse {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"No value for capability\",202.0]}",
            ShadowEngineJNI.ANSWERS.get(1));
    }

    @Test
    public void gameSharesThroughTheHostsPlatformPickerAndHearsWhenTheUserLeavesIt() throws Exception {
        // A share of type 0 with title, summary and target URL; the picker receives the whole JSON
        // unchanged as its param extra.
        String share = "{\"shareType\":0,\"title\":\"Block Drop\",\"summary\":\"My score: 42\","
            + "\"targetUrl\":\"https://example.com/blockdrop\"}";
        engineCalls("_onJniServiceShare", share);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker activity is built from the started intent, so its result can be read once it
        // stops.
        org.robolectric.android.controller.ActivityController<?> picking = Robolectric.buildActivity(
            com.huawei.quickgame.quickmodule.api.service.share.SharePlatformsDialogActivity.class, picker).setup();
        Activity dialog = (Activity) picking.get();
        assertEquals(share, picker.getStringExtra("param"));
        // the user leaves the picker without choosing a platform
        picking.pause().stop();
        ShadowLooper.idleMainLooper();
        // The picker's own result code and data are passed to the instance with request code 20;
        // the game hears cancel with an empty argument.
        instance.onActivityResult(20, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        waitForAnswers(1);
        assertEquals("serviceShare {\"_cbMethod\":\"cancel\",\"_cbArgs\":[\"\"]}", ShadowEngineJNI.ANSWERS.get(0));
    }

    @Test
    public void systemInfoTellsTheGameItsDeviceLanguageAndTheHostsPlatformVersion() throws Exception {
        // This entry returns its JSON directly rather than answering through ANSWERS, so it is
        // invoked on its own; the argument 3 is the engine's pixel ratio.
        Method systemInfo = JNI.class.getDeclaredMethod("_onJniGetSystemInfo", int.class);
        com.alibaba.fastjson.JSONObject info = com.alibaba.fastjson.JSON.parseObject((String) systemInfo.invoke(null, 3));
        assertEquals("ANDROIDOS", info.getString("platform"));
        // Language and region follow the Robolectric default locale, en-US.
        assertEquals("en", info.getString("language"));
        assertEquals("US", info.getString("region"));
        // a game whose minimum platform is below 1078 keeps the engine's pixel ratio; the versions come from game.utils
        assertEquals(3, info.getIntValue("pixelRatio"));
        assertEquals("1.120", info.getString("platformVersionName"));
        assertEquals(1120, info.getIntValue("platformVersionCode"));
    }

    @Test
    public void productPayWithoutItsOptionalSdkChannelReachesThePayServiceAndOneWithoutItsAppIdIsRefused() throws Exception {
        // Without applicationID, product pay fails with 202; with it, the request reaches the pay
        // service.
        engineCalls("_onJniHwProductPay", "{\"merchantId\":\"m1\",\"productNo\":\"gems\"}");
        waitForAnswers(1);
        engineCalls("_onJniHwProductPay", "{\"applicationID\":\"1234\",\"merchantId\":\"m1\",\"productNo\":\"gems\","
            + "\"requestId\":\"r1\",\"merchantName\":\"Block Drop\",\"serviceCatalog\":\"X6\",\"sign\":\"s1\"}");
        waitForAnswers(2);
        assertEquals("hwProductPay {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"productPay fail applicationID isEmpty\",202.0]}",
            ShadowEngineJNI.ANSWERS.get(0));
        // nobody is signed in (OrderStatusCode.ORDER_HWID_NOT_LOGIN)
        assertEquals("hwProductPay {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"productPay: error\",60050.0]}",
            ShadowEngineJNI.ANSWERS.get(1));
    }

    @Test
    public void bannerWithoutItsHeightIsRefusedAndInterstitialAndNativeAdsEndInTheNoAdError() throws Exception {
        // Banner b1's style has no height and is refused with 202 on its error listener, while b2,
        // with a height of 50, reaches the ads kit.
        engineCalls("onJniCreateBannerAd", "{\"adUnitId\":\"b1\",\"style\":{\"left\":0,\"top\":0,\"width\":300}}");
        engineCalls("onJniOnErrorBannerAd", "{\"adUnitId\":\"b1\"}");
        engineCalls("onJniShowBannerAd", "{\"adUnitId\":\"b1\"}");
        waitForAnswers(1);
        engineCalls("onJniCreateBannerAd", "{\"adUnitId\":\"b2\",\"style\":{\"left\":0,\"top\":0,\"width\":300,\"height\":50}}");
        engineCalls("onJniOnErrorBannerAd", "{\"adUnitId\":\"b2\"}");
        engineCalls("onJniShowBannerAd", "{\"adUnitId\":\"b2\"}");
        waitForAnswers(2);
        engineCalls("onJniCreateInterstitialAd", "{\"adUnitId\":\"i1\"}");
        engineCalls("onJniOnErrorInterstitialAd", "{\"adUnitId\":\"i1\"}");
        engineCalls("onJniLoadInterstitialAd", "{\"adUnitId\":\"i1\"}");
        waitForAnswers(3);
        engineCalls("onJniCreateNativeAd", "{\"adUnitId\":\"n1\"}");
        engineCalls("onJniOnErrorNativeAd", "{\"adUnitId\":\"n1\"}");
        engineCalls("onJniLoadNativeAd", "{\"adUnitId\":\"n1\"}");
        // Five answers: two banner errors, the interstitial error, then the native create result
        // and its error; the banner and interstitial creates add no answer of their own.
        waitForAnswers(5);
        assertEquals("errorBannerAd {\"errCode\":202,\"errMsg\":\"width or height param error\"} b1",
            ShadowEngineJNI.ANSWERS.get(0));
        // no ad is served here: the ads kit answers NO_AD, which the game hears as 1004
        assertEquals("errorBannerAd {\"errCode\":1004,\"errMsg\":\"No suitable advertising.\"} b2",
            ShadowEngineJNI.ANSWERS.get(1));
        assertEquals("errorInterstitialAd {\"errCode\":1004,\"errMsg\":\"No suitable advertising.\"} i1",
            ShadowEngineJNI.ANSWERS.get(2));
        assertEquals("createNativeAdResult {\"_cbMethod\":\"success\",\"_cbArgs\":[0.0]}", ShadowEngineJNI.ANSWERS.get(3));
        assertEquals("errorNativeAd {\"errCode\":1004,\"errMsg\":\"No suitable advertising.\"} n1",
            ShadowEngineJNI.ANSWERS.get(4));
    }

    @Test
    public void gameHearsItsFloatWindowShown() throws Exception {
        engineCalls("_onJniShowFloatWindow", "{}");
        waitForAnswers(1);
        // game.account: the games client shows no float window of its own here; the game hears it done
        assertEquals("showFloatWindow {\"_cbMethod\":\"success\"}", ShadowEngineJNI.ANSWERS.get(0));
    }

    /** The device's recorder: writes the output file once recording starts. */
    @org.robolectric.annotation.Implements(android.media.MediaRecorder.class)
    public static class RecordingMediaRecorder extends org.robolectric.shadows.ShadowMediaRecorder {
        @Override
        @org.robolectric.annotation.Implementation
        protected void start() {
            // super.start keeps the shadow's recording state, then the empty file is created at
            // the output path so a finished recording exists for the tmp uri.
            super.start();
            try {
                new java.io.File(getOutputPath()).createNewFile();
            } catch (java.io.IOException e) {
                // A file that cannot be created fails the test at the start call.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The device's calendar store: keeps the rows inserted into it. */
    public static class Calendar extends android.content.ContentProvider {
        /**
         * Static, so the rows from every provider instance collect here in insert order.
         */
        static final List<String> ROWS = new ArrayList<>();

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Each row is the last path segment (events or reminders) followed by the text form of
            // the inserted values.
            ROWS.add(uri.getLastPathSegment() + " " + values);
            // The new id is the row count, so the first event gets id 1 and its reminder gets id
            // 2.
            return android.content.ContentUris.withAppendedId(uri, ROWS.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args,
            String order) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void locateUntilAnswered(int count) throws Exception {
        // Each round stamps the fix with the current time, sends it through the location shadow,
        // sleeps 20 ms and idles the looper, until count answers exist or 1500 rounds pass;
        // waitForAnswers then asserts the count.
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        for (int i = 0; i < 1500 && ShadowEngineJNI.ANSWERS.size() < count; i++) {
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(fix);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        waitForAnswers(count);
    }

    private static void waitForAnswers(int count) throws Exception {
        // Up to 1500 rounds of 20 ms (about 30 s), idling the main looper each round; it passes
        // once at least count answers exist, so extra answers do not fail it, and it prints the
        // whole list on failure.
        for (int i = 0; i < 1500 && ShadowEngineJNI.ANSWERS.size() < count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(String.valueOf(ShadowEngineJNI.ANSWERS), ShadowEngineJNI.ANSWERS.size() >= count);
    }
}
