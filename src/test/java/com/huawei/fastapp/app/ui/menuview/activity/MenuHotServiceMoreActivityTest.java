/*
 * Tests the menu's hot service card in a fresh sandbox. The first test seeds the cached menu data
 * with one small lantern card holding two services, builds the card into a plain activity and
 * clicks its sub-header. UnionMenuManager then starts MenuHotServiceMoreActivity, whose list must
 * show the title and both services and launch the tapped one. The second test attaches and
 * detaches the card three times and waits for any new pool- threads to end.
 */
package com.huawei.fastapp.app.ui.menuview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.fastapp.CardBean2;
import com.huawei.fastapp.MenuCardDataHelper;
import com.huawei.fastapp.MenuHotServiceCache;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.R;
import com.huawei.fastapp.UnionMenuManager;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.management.ui.AppSettingsActivityTest;
import com.huawei.fastapp.app.ui.menuview.card.MenuHotServiceCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.menuhotservicemoreactivitytest")
public class MenuHotServiceMoreActivityTest {
    /**
     * The "more" of the menu's hot service card (the small lantern card) opens the hot services page, titled as
     * the card, with every service the card got; a tap on one opens it.
     */
    @Test
    public void theHotServiceCardsMoreListsItsServicesAndOpensOne() throws Exception {
        android.app.Application app = ShellTests.initApp();
        ProtocolStorage.setAgreementState(true);
        // Notes Lite sits one level down, inside a list item, yet the page is expected to show it
        // just like Weather Now.
        MenuHotServiceCache.getStore().encode(MenuHotServiceCache.prefixedKey(false, "data_list"),
            "[{\"layoutName\":\"smalllanterncard\",\"layoutId\":\"L1\",\"name\":\"Hot services\",\"dataList\":["
                + "{\"package\":\"com.example.weather\",\"name\":\"Weather Now\"},"
                + "{\"list\":[{\"package\":\"com.example.notes\",\"name\":\"Notes Lite\"}]}]}]");
        // getMenuCards turns the cached JSON into card beans; the first one is the seeded card,
        // bound below.
        List<CardBean2> cards = MenuCardDataHelper.getMenuCards(app, false, new HashSet<>(Collections.singleton("all")), null);
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout panel = new FrameLayout(menu);
        MenuHotServiceCard card = new MenuHotServiceCard(menu);
        // The content is built into the panel first, so that bindData and the findViewById below
        // find the card's views there.
        card.createContent(panel, panel);
        card.bindData(cards.get(0), panel);
        // the menu dialog hands the card's "more" to the menu manager (UniMenuDialog's more listener)
        UnionMenuManager manager = new UnionMenuManager(menu, null, false);
        card.setMoreClickListener((type, view, data, bean) -> manager.onCardClick(view, bean, menu));
        panel.findViewById(R.id.menu_page_sub_header).performClick();

        Intent more = shadowOf(menu).getNextStartedActivity();
        assertEquals(MenuHotServiceMoreActivity.class.getName(), more.getComponent().getClassName());
        MenuHotServiceMoreActivity page = Robolectric.buildActivity(MenuHotServiceMoreActivity.class, more).setup().get();
        // The RecyclerView creates no rows until it is measured and laid out, here at 720 by 1280,
        // so the texts can only be found afterwards.
        page.recyclerView.measure(0, 0);
        page.recyclerView.layout(0, 0, 720, 1280);
        View root = page.getWindow().getDecorView();
        assertNotNull(AppSettingsActivityTest.findText(root, "Hot services"));
        assertNotNull(AppSettingsActivityTest.findText(root, "Weather Now"));
        View notes = AppSettingsActivityTest.findText(root, "Notes Lite");
        assertNotNull(notes);

        ((View) notes.getParent()).performClick();
        Intent launch = null;
        // The launch happens asynchronously, so the test polls every 50 ms with the main looper
        // idled, for up to 600 tries (about 30 seconds).
        for (int i = 0; i < 600 && launch == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            launch = shadowOf(page).getNextStartedActivity();
        }
        assertNotNull(launch);
        assertEquals("com.example.notes", launch.getStringExtra("rpk_load_package"));
    }

    /**
     * The hot service card's exposure timer, started each time the card comes on screen, leaves no thread behind
     * once the card has left the screen.
     */
    @Test
    public void theHotServiceCardLeavesNoThreadBehindOnceOffScreen() throws Exception {
        ShellTests.initApp();
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout panel = new FrameLayout(menu);
        new MenuHotServiceCard(menu).createContent(panel, panel);
        ViewGroup content = menu.findViewById(android.R.id.content);
        // Threads that existed before the attach are excluded, so only threads the card starts are
        // counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        for (int i = 0; i < 3; i++) {
            content.addView(panel);
            content.removeView(panel);
        }
        Set<Thread> left = null;
        // Polls up to 200 times, 10 ms apart (about 2 seconds), until no new thread named with
        // Executors' default pool- prefix remains.
        for (int i = 0; i < 200 && (left == null || !left.isEmpty()); i++) {
            Thread.sleep(10);
            left = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("pool-")).collect(Collectors.toSet());
        }
        // If any threads are left over, the failure message lists them.
        assertEquals(left.toString(), 0, left.size());
    }
}
