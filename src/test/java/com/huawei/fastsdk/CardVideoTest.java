package com.huawei.fastsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support.QCardManager;
import com.huawei.fastapp.R;
import com.huawei.fastapp.api.view.video.VideoHostView;
import com.huawei.fastapp.core.FastSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/**
 * A video in a quick card: the card engine runs in restriction mode, where the video's controller inflates the card
 * controller layout and themes it for cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.cardvideotest")
public class CardVideoTest {
    private static final String CARD = "{\"card\":[[{\"module\":\"dom\",\"method\":\"createBody\",\"args\":[{\"ref\":\"_root\","
        + "\"type\":\"video\",\"attr\":{\"src\":\"https://example.com/clip.mp4\"}}]},"
        + "{\"module\":\"dom\",\"method\":\"createFinish\",\"args\":[]}]]}";

    /** Tests begin behind the self-signature check: the initialisation that onCreate runs after it. */
    @Before
    public void initAfterSignCheck() throws Exception {
        if (com.huawei.appmarket.sdk.service.app.ApplicationWrapper.getInstance() != null) {
            return;
        }
        Method init = com.huawei.fastapp.FastApplicationBase.class.getDeclaredMethod("initAfterSignCheck");
        init.setAccessible(true);
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new android.content.ComponentName(
            RuntimeEnvironment.getApplication(), com.huawei.fastapp.distribute.service.DistributeService.class));
        init.invoke(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cardVideoShowsItsControllerBar() {
        QCardManager.initFastSDK(); // the store starts the card engine
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FastSDKInstance card = (FastSDKInstance) new FastSDKProxy().createFastSDKInstance(activity);
        assertEquals(0, card.renderCardJson(JSON.parseObject(CARD), null));
        ShadowLooper.idleMainLooper();
        VideoHostView video = (VideoHostView) card.getRootComponent().getHostView();
        assertNotNull(video.findViewById(R.id.components_video_play_pause));
    }
}
