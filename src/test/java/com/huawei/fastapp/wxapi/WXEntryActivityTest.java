package com.huawei.fastapp.wxapi;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The WeChat SDK's entry (<package>.wxapi.WXEntryActivity, exported): only WeChat itself may hand it a response; an
 * app that names WeChat as the referrer in the intent's extras is still refused, and its intent never reaches the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void aForgedWeChatReferrerIsRefused() {
        Intent forged = new Intent(Intent.ACTION_VIEW);
        forged.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.tencent.mm"));
        forged.putExtra(Intent.EXTRA_REFERRER_NAME, "android-app://com.tencent.mm");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, forged).create().get();
        assertTrue(entry.isFinishing());
        assertNull(entry.wxApi);
    }
}
