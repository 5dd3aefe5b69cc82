package com.huawei.appgallery.exposureframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.appgallery.exposureframe.exposureframe.utils.StatisticsControl;
import com.huawei.fastapp.start.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import storeserver.StoreServer;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.homecardexposuretest")
public class HomeCardExposureTest {
    /**
     * On the home, a tap on a card is a click exposure, which the exposure frame uploads
     * (client.uploadExposure) when its 10 s timer ends, and counts in its statistics once the store accepts it; a tap on the card's Open button (on its detail page) reports the app's opening to
     * the store (client.operReport, oper 5 on the card's detail id).
     */
    @Test
    public void aCardsOpenAndClickReachTheStoreAndAcceptedExposuresAreCounted() throws Exception {
        StartCommand start = new StartCommand();
        try {
            // the card first (its detail page opens), then the Open button of the app's card there: the loader that
            // it starts stays in front, in its engine process
            start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                "agreement_cn_primary_button", "--click", "Weather Now", "--click", "oppo_open_btn"));
            Field field = StartCommand.class.getDeclaredField("store");
            field.setAccessible(true);
            StoreServer store = (StoreServer) field.get(start);
            // the exposure frame counts what the store accepted (its sandbox starts at 0), once its 10 s timer (a real
            // one) has ended and the upload is back: up to 40 s on a loaded machine
            for (int i = 0; i < 400 && StatisticsControl.getInstance().getAmount() == 0; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(1, StatisticsControl.getInstance().getAmount());
            // (an earlier test's sandbox may still upload its own click here: the store's address is a JVM setting)
            String exposures = store.held("exposure").toString();
            assertTrue(exposures, exposures.contains("{\"kind\":\"exposure\",\"detailId\":\"app|C10001\",\"exposureType\":\"click\""));

            String reports = store.held("report").toString();
            assertTrue(reports, reports.contains("{\"kind\":\"report\",\"oper\":\"5\",\"uri\":\"app|C10001\"}"));
        } finally {
            start.stopStore();
        }
    }
}
