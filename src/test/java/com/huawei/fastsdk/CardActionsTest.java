package com.huawei.fastsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support.QCardManager;
import com.huawei.fastapp.app.card.action.ClickAction;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.quickcard.action.NetworkchangedAction;
import com.huawei.quickapp.framework.ui.component.QAComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A card's named actions: the actions the host registers with the engine (FastSDKProxy.registerActions) are what a
 * card event's expressions call by those names, bound to the card's element and data; the host's quick card listener
 * hears of those that ask for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.cardactionstest")
public class CardActionsTest {
    // A card of one text whose click runs two of the host's actions.
    private static final String CARD = "{\"card\":[[{\"module\":\"dom\",\"method\":\"createBody\",\"args\":[{\"ref\":\"_root\","
        + "\"type\":\"text\",\"attr\":{\"value\":\"Tap\",\"actions\":\"{'click':["
        + "'${Action.networkchanged.onNetworkChanged(onTap)}','${Action.click.setListener(null)}']}\"}}]},"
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
    public void cardEventRunsTheHostsRegisteredAction() {
        QCardManager.initFastSDK(); // the store starts the card engine
        Map<String, Class<? extends AbsQuickCardAction>> actions = new HashMap<>();
        actions.put("Action.networkchanged", NetworkchangedAction.class);
        actions.put("Action.click", ClickAction.class);
        new FastSDKProxy().registerActions(actions);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FastSDKInstance card = (FastSDKInstance) new FastSDKProxy().createFastSDKInstance(activity);
        List<AbsQuickCardAction> heard = new ArrayList<>();
        card.registerQuickCardListener(new IQuickCardListener() {
            @Override
            public void onActionCreated(AbsQuickCardAction action) {
                heard.add(action);
            }

            @Override
            public void onActionRunFailed(String errorMessage) {
            }
        });
        assertEquals(0, card.renderCardJson(JSON.parseObject(CARD), null));
        ShadowLooper.idleMainLooper();
        assertEquals(0, card.bindData("{\"onTap\":\"${tapped = 'yes'}\"}"));
        QAComponent text = card.getRootComponent();
        assertNotNull(text);

        text.fireEvent("click", new HashMap<>(), null);
        assertEquals("yes", card.getQuickCardRenderer().evaluate("${tapped}"));
        // the host hears of the actions that ask for it (click), each bound to the card's data
        assertEquals(1, heard.size());
        assertEquals(ClickAction.class, heard.get(0).getClass());
        assertEquals("${tapped = 'yes'}", ((Map<?, ?>) heard.get(0).getData()).get("onTap"));
    }

    /** A "more" click on a card whose first data entry is empty is dropped instead of breaking the click. */
    @Test
    public void moreClickWithoutAFirstEntryIsDropped() {
        ClickAction click = new ClickAction();
        click.bindTargetContext(RuntimeEnvironment.getApplication(), null,
            JSON.parseObject("{\"layoutName\":\"list\",\"dataList\":[null]}"), null);
        click.onClickMore();
    }
}
