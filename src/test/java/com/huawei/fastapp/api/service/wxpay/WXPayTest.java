/*
 * Each test calls pay through a ScriptBridge built either from a package name alone or from a
 * manifest whose service.wxpay feature carries the pay url in its params. WeChat's presence is
 * faked by installing a package named WXPay.WX_PACKAGE_NAME on the loader's package manager. The
 * pay sheet is added to the fragment manager later, not during call, so the tests poll for it by
 * tag and idle the main looper between short sleeps.
 */
package com.huawei.fastapp.api.service.wxpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.H5PayDialogHelper;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * service.wxpay as ApiRegistry registers it: on a phone without WeChat, pay answers the caller 1000 and opens no pay
 * page; with WeChat, pay opens the H5 pay sheet on the manifest's pay url with the prepay id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class WXPayTest {
    @Test
    public void payWithoutWeChatFailsWithNotInstalled() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.shop", "service.wxpay", WXPay.class, false);

        script.call("pay", "[\"{\\\"prepayid\\\":\\\"wx1\\\"}\", \"cb1\"]");
        String answer = script.answer("cb1");
        // With WeChat absent the answer is a "fail" result with code 1000, given before any sheet
        // is added.
        assertTrue(answer, answer != null && answer.contains("\"fail\"") && answer.contains("1000"));
    }

    @Test
    public void payWithWeChatOpensThePaySheetOnTheManifestsUrl() throws Exception {
        // The manifest's feature params supply the H5 pay url that the sheet loads.
        ScriptBridge script = new ScriptBridge(JSONObject.parseObject("{\"package\":\"com.example.shop\",\"features\":"
            + "[{\"name\":\"service.wxpay\",\"params\":{\"url\":\"https://pay.example.com/h5\"}}]}"), "service.wxpay",
            WXPay.class, false);
        AppCompatActivity activity = script.loader;
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WXPay.WX_PACKAGE_NAME;
        shadowOf(activity.getPackageManager()).installPackage(weChat);

        script.call("pay", "[\"{\\\"prepayid\\\":\\\"wx1\\\"}\", \"cb1\"]");
        H5PayDialogHelper.H5PayDialogFragment sheet = null;
        // Polls for at most 1000 rounds of 30 ms, ending as soon as the sheet is found.
        for (int i = 0; i < 1000 && sheet == null; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
            sheet = (H5PayDialogHelper.H5PayDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("mCheckableAlertDialog");
        }
        assertNotNull(sheet);
        // One more idle lets the web view's load run after the fragment has been added.
        ShadowLooper.idleMainLooper();
        // Worked example: the pay url plus ?prepayid=wx1 from the script's argument and
        // &trade_type=MWEB.
        assertEquals("https://pay.example.com/h5?prepayid=wx1&trade_type=MWEB",
            shadowOf(sheet.webView).getLastLoadedUrl());
    }

    @Test
    public void closingTheRevealedPaySheetAnswersTheCaller() throws Exception {
        ScriptBridge script = new ScriptBridge(JSONObject.parseObject("{\"package\":\"com.example.shop\",\"features\":"
            + "[{\"name\":\"service.wxpay\",\"params\":{\"url\":\"https://pay.example.com/h5\"}}]}"), "service.wxpay",
            WXPay.class, false);
        AppCompatActivity activity = script.loader;
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WXPay.WX_PACKAGE_NAME;
        shadowOf(activity.getPackageManager()).installPackage(weChat);

        script.call("pay", "[\"{\\\"prepayid\\\":\\\"wx1\\\"}\", \"cb1\"]");
        H5PayDialogHelper.H5PayDialogFragment sheet = null;
        for (int i = 0; i < 1000 && sheet == null; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
            sheet = (H5PayDialogHelper.H5PayDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("mCheckableAlertDialog");
        }
        assertNotNull(sheet);
        // The sheet shows its dialog only after SHOW_DELAY_MS, so the looper clock is moved on by
        // exactly that much before the check.
        ShadowLooper.idleMainLooper(H5PayDialogHelper.H5PayDialogFragment.SHOW_DELAY_MS, TimeUnit.MILLISECONDS);
        assertTrue(sheet.payDialog.isShowing());

        sheet.closeButton.performClick();
        // A second of looper time lets the close and the answer it posts run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String answer = script.answer("cb1");
        // The caller's answer includes the pay url the sheet had opened.
        assertTrue(answer, answer != null && answer.contains("pay.example.com/h5"));
    }
}
