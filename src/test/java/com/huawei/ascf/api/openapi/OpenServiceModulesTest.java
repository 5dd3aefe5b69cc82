/*
 * Checks the open-service modules through a RunningService, one test for each area. Face
 * verification must find the wallet package at a high enough version and a preVerifyId before it
 * starts an activity, and each activity result then answers the call that started it. The
 * subscription request is checked for its template ids, and the privacy setting for whether the
 * user must still consent. The share menu is checked to be refused.
 */
package com.huawei.ascf.api.openapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.huawei.ascf.common.network.DomainAddressHelper;
import com.huawei.ascf.framework.app.config.StartOptions;
import com.huawei.ascf.testing.RunningService;
import com.huawei.ascf.testing.ShadowAscfQABridge;
import com.huawei.ascf.testing.ShadowMMKV;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * The open services: real-name face verification through the wallet, the subscription request's template ids, the
 * privacy setting, and the share menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowAscfQABridge.class})
public class OpenServiceModulesTest {
    // A new running service for each test; tearDown stops it.
    private final RunningService service = new RunningService();

    @After
    public void tearDown() throws InterruptedException {
        service.stop();
    }

    @Test
    public void faceVerificationGoesThroughARecentWalletAndAnswersItsResult() throws Exception {
        String verify = "[{\"preVerifyId\":\"pv 1\"}]";
        // With no wallet package installed, the capability failure comes before any check of the
        // arguments.
        assertEquals("fail 1020100000 The application does not have the required capability.",
                service.call("service.realName", "startFaceVerification", verify));
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = RealNameModule.HW_WALLET_PACKAGE_NAME;
        // One version below RealNameModule.MIN_HW_WALLET_VERSION still fails the capability check,
        // so the minimum itself is the lowest version that passes.
        wallet.versionCode = RealNameModule.MIN_HW_WALLET_VERSION - 1;
        shadowOf(service.app.getPackageManager()).installPackage(wallet);
        assertEquals("fail 1020100000 The application does not have the required capability.",
                service.call("service.realName", "startFaceVerification", verify));
        wallet.versionCode = RealNameModule.MIN_HW_WALLET_VERSION;
        shadowOf(service.app.getPackageManager()).installPackage(wallet);
        // Once the wallet version passes, the next check is the missing preVerifyId.
        assertEquals("fail 102 preVerifyId is required",
                service.call("service.realName", "startFaceVerification", "[{}]"));

        // The call stays unanswered while the started activity runs; its intent's data carries the
        // id with its space, as getQueryParameter decodes it, together with the app id.
        service.callUnanswered("service.realName", "startFaceVerification", verify);
        assertEquals("pv 1", service.started.getData().getQueryParameter("preVerifyId"));
        assertEquals(RealNameModule.HW_WALLET_PACKAGE_NAME, service.started.getPackage());
        assertEquals(RunningService.APP_ID, service.started.getData().getQueryParameter("appid"));
        // Each result answers the most recent unanswered call, so every case below starts a new
        // verification first.
        assertEquals("fail 1020100002 The user canceled the operation.",
                service.result(Activity.RESULT_CANCELED, null));
        service.callUnanswered("service.realName", "startFaceVerification", verify);
        assertEquals("success {\"verifyResultId\":\"r9\"}",
                service.result(Activity.RESULT_OK, new Intent().putExtra("verifyResultId", "r9")));
        service.callUnanswered("service.realName", "startFaceVerification", verify);
        // An OK result that holds errorCode and errorMsg extras is answered as a failure with that
        // code and message.
        assertEquals("fail 1020100003 face mismatch", service.result(Activity.RESULT_OK,
                new Intent().putExtra("errorCode", 1020100003).putExtra("errorMsg", "face mismatch")));
    }

    @Test
    public void subscriptionRequestNeedsTemplateIdStrings() throws Exception {
        // An empty argument and a list that holds a blank " " id give the same error, so a
        // whitespace-only id counts as empty.
        assertEquals("fail 14000501 TmplIds can't be empty",
                service.call("service.subscribe", "requestSubscribeMessage", "[{}]"));
        assertEquals("fail 14000501 TmplIds can't be empty",
                service.call("service.subscribe", "requestSubscribeMessage", "[{\"tmplIds\":[\"t1\",\" \"]}]"));
        // A non-string id such as 2 gives a different error from an empty one.
        assertEquals("fail 14000504 Invalid template id",
                service.call("service.subscribe", "requestSubscribeMessage", "[{\"tmplIds\":[\"t1\",2]}]"));
    }

    @Test
    public void privacySettingAsksForConsentToTheServicesStatement() throws Exception {
        // the package server, at the address that the runtime's settings give (properties.json), names the service's
        // privacy statement; the user hasn't agreed to it yet
        URI domain = URI.create(DomainAddressHelper.getDomainServer());
        // The stub server is bound at the host and port from DomainAddressHelper, so the runtime's
        // package-info request lands here.
        HttpServer server = HttpServer.create(new InetSocketAddress(domain.getHost(), domain.getPort()), 0);
        server.createContext("/client/rpk-infos", exchange -> {
            byte[] body = ("{\"rpkInfo\":{\"pkgName\":\"" + RunningService.PACKAGE + "\",\"versionCode\":1,"
                    + "\"downloadUrl\":\"https://example.invalid/demo.hap\","
                    + "\"privacyUrl\":\"https://example.invalid/privacy-v1\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            service.appInstance.setStartOptions(new StartOptions(new Intent().putExtra("app_id", RunningService.APP_ID)));
            // A statement address is known and the user has not agreed to it, so authorization is
            // needed.
            assertEquals("success {\"needAuthorization\":true}",
                    service.call("system.privacy", "getPrivacySetting", "[{}]"));
        } finally {
            // Stopped in finally, so the port is freed even if the assertion fails.
            server.stop(0);
        }
        // a package installed from a local file (as a debug start hands it): its statement has no address
        service.appInstance.setStartOptions(new StartOptions(new Intent().putExtra("app_id", RunningService.APP_ID)
                .putExtra("pkgUrl", "file:///sdcard/demo.hap")));
        // With a file: pkgUrl no statement address is known, so no authorization is asked for.
        assertEquals("success {\"needAuthorization\":false}",
                service.call("system.privacy", "getPrivacySetting", "[{}]"));

        // The share menu is always refused with this code and message.
        assertEquals("fail 11001701 showShareMenu is not currently supported",
                service.call("system.share", "showShareMenu", "[{}]"));
    }
}
