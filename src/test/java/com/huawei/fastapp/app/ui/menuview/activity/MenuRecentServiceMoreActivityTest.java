/*
 * Checks the menu's recent-services page against records written straight into the recents store,
 * with no other process involved. Each test runs the same way: start the app, set the running
 * app's package, write records with record(), then open the page through open(), the same path the
 * menu uses. The first test checks which records are listed and in what order, the second deletes
 * a row through its menu, and the third rebinds a recycled row. open() returns only after the list
 * is visible and laid out, so view holders for the first rows exist when a test asks for them.
 */
package com.huawei.fastapp.app.ui.menuview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.fastapp.MenuFuncs;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RiskControlRecord;
import com.huawei.fastapp.api.module.recents.RecentDBLogic;
import com.huawei.fastapp.api.module.recents.RecentServiceItem;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.quickapp.framework.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.menurecentservicemoreactivitytest")
public class MenuRecentServiceMoreActivityTest {
    /**
     * The unified menu's "recent services" page, opened from the menu of a running app, lists the services that
     * other apps recorded and the content check passed, newest first; the running app's own and unchecked ones stay
     * out.
     */
    @Test
    public void theMoreRecentsPageListsTheCheckedServicesOfOtherApps() throws Exception {
        Application app = ShellTests.initApp();
        QuickAppInfo2.getInstance().setPackageName("com.example.running");
        // A record of another app whose content check passed, so it is expected on the page.
        record(app, "com.example.news", "Morning Briefing", 1);
        // Same package as the running app set above, so it must stay off the page even though its
        // check passed.
        record(app, "com.example.running", "Own Page", 1);
        // Both check statuses get -1 here, so this record stays unlisted while the next one from
        // the same package is listed.
        record(app, "com.example.video", "Unchecked Episode", -1);
        // Recorded last, so on a newest-first page it comes before Morning Briefing.
        record(app, "com.example.video", "Episode 3", 1);

        MenuRecentServiceMoreActivity page = open();
        String shown = texts(page.recyclerView);
        // The trailing '|' that texts() adds marks the end of one view's text. The first clause
        // also fails when the text is missing, because indexOf then gives -1.
        assertTrue(shown, shown.indexOf("Episode 3|") >= 0 && shown.indexOf("Episode 3|") < shown.indexOf("Morning Briefing|"));
        assertTrue(shown, !shown.contains("Own Page") && !shown.contains("Unchecked Episode"));
        assertEquals(View.GONE, page.emptyView.getVisibility());
    }

    /** A row's menu button opens the row menu: Delete asks first, and once confirmed the row leaves the list. */
    @Test
    public void theRowMenuDeletesTheServiceOnceConfirmed() throws Exception {
        Application app = ShellTests.initApp();
        QuickAppInfo2.getInstance().setPackageName("com.example.running");
        record(app, "com.example.news", "Morning Briefing", 1);
        record(app, "com.example.video", "Episode 3", 1);
        MenuRecentServiceMoreActivity page = open();

        ((RecentServiceMoreAdapter.ViewHolder) page.recyclerView.findViewHolderForAdapterPosition(1))
            .menuLayout.performClick();
        // The window keeps the context menu the row button opened in a field that has no accessor,
        // so it is read by reflection.
        Menu rowMenu = ReflectionHelpers.getField(page.getWindow(), "mContextMenu");
        rowMenu.performIdentifierAction(R.id.recent_delete, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete this service from your recent services?",
            ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main looper run whatever the confirm posted, so the adapter shows the deletion
        // before the count is read.
        ShadowLooper.idleMainLooper();
        // Newest first, position 0 is Episode 3 and position 1 is Morning Briefing, so deleting
        // position 1 leaves one row, Episode 3.
        assertEquals(1, page.adapter.getItemCount());
        assertEquals("Episode 3", page.adapter.getItem(0).getName());
    }

    /** A row whose service has no picture, bound into a recycled row, shows no cover of the row before. */
    @Test
    public void aRowWithoutPictureKeepsNoEarlierCover() throws Exception {
        Application app = ShellTests.initApp();
        QuickAppInfo2.getInstance().setPackageName("com.example.running");
        record(app, "com.example.news", "Morning Briefing", 1);
        record(app, "com.example.video", "Episode 3", 1);
        MenuRecentServiceMoreActivity page = open();
        RecentServiceMoreAdapter.ViewHolder row =
            (RecentServiceMoreAdapter.ViewHolder) page.recyclerView.findViewHolderForAdapterPosition(0);
        // Position 0 (Episode 3) was bound with a picture, so this row holds a cover before the
        // rebind.
        assertNotNull(row.coverImage.getDrawable());

        // Only item 1's picture is cleared, while row 0 still shows its own cover.
        page.adapter.getItem(1).setPic("");
        // Binds position 1 into the holder that showed position 0, the same thing scrolling does
        // with a recycled row.
        page.adapter.onBindViewHolder(row, 1);
        assertNull(row.coverImage.getDrawable());
    }

    /** Opens the page the way the running app's menu opens it, and waits for its list. */
    private static MenuRecentServiceMoreActivity open() throws Exception {
        // A plain started Activity stands in as the running app's screen, whose menu starts the
        // page.
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        new MenuFuncs(menu).openRecentMenuCard();
        // The page's intent is taken from the activity the menu started, so the test opens the
        // page with that same intent.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        MenuRecentServiceMoreActivity page = Robolectric.buildActivity(MenuRecentServiceMoreActivity.class, intent)
            .setup().get();
        // Waits at most 1500 rounds of 20 ms, about 30 seconds, for the list to turn visible,
        // idling the main looper each round so results posted back to it are delivered.
        for (int i = 0; i < 1500 && page.recyclerView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // A measure spec of 0 is UNSPECIFIED. Laying out at 720 by 1280 creates the rows, without
        // which findViewHolderForAdapterPosition returns null.
        page.recyclerView.measure(0, 0);
        page.recyclerView.layout(0, 0, 720, 1280);
        return page;
    }

    /**
     * Stores one recent service for the package and then its risk-control result. The text and
     * image statuses both take checked, so 1 marks the record as passed and -1 does not.
     */
    private static void record(Application app, String packageName, String name, int checked) throws Exception {
        RecentServiceItem item = new RecentServiceItem();
        item.setPackageName(packageName);
        item.setName(name);
        item.setPic("cover.jpg");
        item.setPath("/detail");
        item.setPolicyStatus("0");
        // The callback is a dynamic proxy: every call on it returns null and does nothing else.
        RecentDBLogic.getInstance(app).insertOrUpdateRecord(item, (JSCallback) Proxy.newProxyInstance(
            JSCallback.class.getClassLoader(), new Class<?>[] {JSCallback.class}, (proxy, method, args) -> null));
        RiskControlRecord check = new RiskControlRecord();
        check.setPackageName(packageName);
        check.setName(name);
        check.setTextStatus(checked);
        check.setImageStatus(checked);
        RecentDBLogic.getInstance(app).updateRiskControlResult(check);
        // A short pause so each later record is made at a later moment, which the newest-first
        // check depends on.
        Thread.sleep(5);
    }

    /**
     * Collects every non-empty text under the view depth first, each followed by '|'. For example,
     * a row holding "Episode 3" then "detail" gives "Episode 3|detail|".
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            all.append(((TextView) view).getText()).append('|');
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup gives
        // no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
