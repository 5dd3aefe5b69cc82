package com.huawei.hms.attribution.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.appgallery.foundation.adsource.AdSourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.function.Predicate;


/**
 * A store card's attribution info, as a click on the card registers it (AdSourceUtil.registerSource, type 1): on a
 * Huawei device the registration goes to HMS through an AttributionClient under the app's HMS app id, and HMS Core,
 * absent here, fails it; a stored freezing period, another maker's device or no app id stops it before HMS is asked.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSourceRegistrationTest {
    private static final String INFO = "{\"adTechId\":\"t1\",\"campaignId\":\"c1\",\"destinationId\":\"d1\","
            + "\"expiry\":3600,\"mmpIds\":[\"m1\"],\"nonce\":\"n1\",\"timestamp\":1700000000000,\"signature\":\"s1\"}";

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowBuild.setManufacturer("HUAWEI");
    }

    @After
    public void tearDown() {
        SourceRegistrar.instance = null;
    }

    private static String awaitLog(Predicate<String> wanted) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AttributionKit-Sour")) {
                if (wanted.test(item.msg)) {
                    return item.msg;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void clickedCardsSourceGoesToHmsWhichIsMissing() throws Exception {
        // the app as its HMS registration declares it
        Bundle meta = new Bundle();
        meta.putString("com.huawei.hms.client.appid", "appid=101");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = meta;
        AdSourceUtil.registerSource(INFO, AdSourceUtil.SOURCE_TYPE_CLICK);

        String failed = awaitLog(msg -> msg.startsWith("Task registerSource failed."));
        assertNotNull(failed);
        assertTrue(failed, failed.contains("attribution.registerSourceService"));
        // the registrar is bound to the activity in front, through the kit's own client
        assertEquals(activity, SourceRegistrar.getInstance().attributionApi.getActivity());
    }

    @Test
    public void frozenOrOtherMakersDeviceOrNoAppIdRegistersNothing() throws Exception {
        // an app that declares no HMS app id has no source id to register under
        AdSourceUtil.registerSource(INFO, AdSourceUtil.SOURCE_TYPE_CLICK);
        assertNotNull(awaitLog(msg -> msg.equals("PE-004|The sourceId get failed.")));
        SourceRegistrar.instance = null;

        ContextHelper.getPreferences(activity, "freezing").edit()
                .putLong("freezing_period", System.currentTimeMillis() + 60_000L).commit();
        AdSourceUtil.registerSource(INFO, AdSourceUtil.SOURCE_TYPE_EXPOSURE);
        assertNotNull(awaitLog(msg -> msg.equals("registerSource failed. Please try later")));
        assertNull(SourceRegistrar.getInstance());

        ShadowBuild.setManufacturer("OtherMaker");
        AdSourceUtil.registerSource(INFO, AdSourceUtil.SOURCE_TYPE_CLICK);
        assertNotNull(awaitLog(msg -> msg.equals("Non-Huawei or Honor devices.")));
        assertNull(SourceRegistrar.getInstance());
    }
}
