/*
 * Drives the permission settings screens end to end under Robolectric. The first test binds a
 * single permission row through SettingPermissionAdapter, follows the Intent its click starts into
 * AscfProxyActivity2, and checks that choosing the not-allow option is written to the permission
 * store as applyResult "2". The second test seeds a permission and a history record in the
 * database, opens settings through AscfLauncher, and checks the list, the remove question and the
 * history screen. setUp resets the database service singleton and the settingsOpened flag, and
 * switches the reported process name to the container's; tearDown restores both. The store answers
 * through callbacks and the lists fill in later, so both tests poll in bounded loops instead of
 * asserting at once.
 */
package com.huawei.ascf.framework.capability.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.weex.R;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ascf.common.db.AppDatabase;
import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.permission.PermEntity;
import com.huawei.ascf.common.db.permission.PermHistoryEntity;
import com.huawei.ascf.framework.capability.settings.adapter.SettingPermissionAdapter;
import com.huawei.ascf.framework.capability.settings.entity.AppInfo;
import com.huawei.ascf.framework.capability.settings.entity.PermissionEntity;
import com.huawei.ascf.framework.control.container.proxy.AscfProxyActivity2;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.ascf.AscfLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A row of an atomic service's permission settings opens the permission's detail screen in the proxy Activity of
 * the container's process; choosing there stores the user's answer for that service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PermissionSettingsScreenTest {
    /**
     * Process name reported before setUp overrides it. setProcessName is a static call, so
     * tearDown must put this back or later tests would run as the container process.
     */
    private String mainProcess;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Nulling the static instance field drops any database service left from an earlier test's
        // application before AscfFramework.init runs.
        ReflectionHelpers.setStaticField(AscfDbServiceManager.class, "instance", null);
        AscfFramework.init(app, app.getPackageName());
        mainProcess = Application.getProcessName();
        // the settings screen runs in the container's process
        ShadowApplication.setProcessName(app.getPackageName() + ":ascf2");
        // The first test reads SettingsUtils.scopeNames for the expected detail title, so the maps
        // are prepared here, before any screen is built.
        SettingsUtils.initMaps();
        // no settings screen is open yet
        ReflectionHelpers.setStaticField(SettingsUtils.class, "settingsOpened", false);
    }

    @After
    public void tearDown() {
        ShadowApplication.setProcessName(mainProcess);
        ReflectionHelpers.setStaticField(SettingsUtils.class, "settingsOpened", false);
    }

    @Test
    public void rowOpensTheDetailInItsProcessProxyAndTheChoiceIsStored() throws Exception {
        // applyResult "1" is the state whose detail screen shows the allow check, as asserted
        // below. The row built from it is the adapter's only item, so it is bound at position 0.
        PermEntity camera = new PermEntity.Builder("com.atomicservice.demo").permission("scope.camera").userId("u1")
                .applyResult("1").build();
        PermissionEntity row = new PermissionEntity();
        row.setPermEntity(camera);
        List<PermissionEntity> rows = new ArrayList<>();
        rows.add(row);
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is given a plain, set-up Activity, so the startActivity made by the row's
        // click is recorded on that Activity's shadow.
        SettingPermissionAdapter adapter = new SettingPermissionAdapter(settings, rows, new AppInfo("demo", "Demo"), "u1");
        // The FrameLayout is only a throwaway parent for inflating the row.
        SettingPermissionAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(settings), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.permission_container).performClick();

        // getNextStartedActivity hands back the Intent the click started without launching
        // anything; the detail screen is then built by hand from that same Intent, so its extras
        // reach the screen.
        Intent detail = shadowOf(settings).getNextStartedActivity();
        assertEquals(AscfProxyActivity2.class.getName(), detail.getComponent().getClassName());
        ActivityController<AscfProxyActivity2> controller = Robolectric.buildActivity(AscfProxyActivity2.class, detail);
        // the AppCompat theme that the manifest is asked to give the proxies (requests-ascf.md)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // setup() runs create, start and resume, so the theme has to be set on the unstarted
        // instance first, before onCreate inflates the views.
        Activity screen = controller.setup().get();
        TextView title = screen.findViewById(com.huawei.ascensionservice.uikit.R.id.ascf_activity_title);
        // The title matches the scopeNames entry for scope.camera, which shows that the row's
        // permission travelled to the detail screen through the Intent.
        assertEquals(SettingsUtils.scopeNames.get("scope.camera"), title.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cb_other_allow).getVisibility());

        // Tapping the not-allow row moves the check mark: its own check becomes visible and the
        // allow check is hidden.
        screen.findViewById(R.id.rl_other_not_allow).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cb_other_not_allow).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cb_other_allow).getVisibility());
        PermEntity stored = null;
        // The choice reaches the store later, so the store is queried until applyResult reads "2".
        // 1500 rounds with a 20 ms pause bound the wait to about 30 s plus query time; the
        // assertion after the loop then checks the last value read.
        for (int i = 0; i < 1500 && (stored == null || !"2".equals(stored.applyResult)); i++) {
            CountDownLatch done = new CountDownLatch(1);
            AtomicReference<PermEntity> result = new AtomicReference<>();
            // The query is keyed by user u1, the id "demo" given to AppInfo (not the package name)
            // and the scope. It answers through a callback, and the latch turns that into a
            // blocking wait of at most 30 s per round.
            AscfDbServiceManager.getInstance().getPermService().queryOne("u1", "demo", "scope.camera", value -> {
                result.set(value);
                done.countDown();
            });
            assertTrue(done.await(30, TimeUnit.SECONDS));
            stored = result.get();
            Thread.sleep(20);
        }
        assertEquals("2", stored.applyResult);
    }

    @Test
    public void hostOpensTheSettingsScreenWithThePermissionsAndTheirHistory() throws Exception {
        // Stored under AppInstanceManager.getAccountId(), the same account as the history record
        // below, instead of a fixed user.
        PermEntity camera = new PermEntity.Builder("com.atomicservice.demo").permission("scope.camera")
                .userId(AppInstanceManager.getAccountId()).applyResult("1").build();
        // The DAO is reached through the service's private mAppDatabase field, so rows can be
        // seeded directly.
        AppDatabase database = ReflectionHelpers.getField(AscfDbServiceManager.getInstance(), "mAppDatabase");
        // the camera was asked for today (what an authorize request records)
        PermHistoryEntity asked = new PermHistoryEntity(AppInstanceManager.getAccountId(), "com.atomicservice.demo",
                "scope.camera", System.currentTimeMillis());
        // The inserts run on a worker thread that is joined. They stay off the main thread, yet
        // both are finished before the screen opens.
        Thread worker = new Thread(() -> {
            database.permDao().insert(camera);
            database.permDao().insert(asked);
        });
        worker.start();
        worker.join();
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("packageName", "com.atomicservice.demo");
        params.put("appName", "Demo");
        // Settings is opened as a host would open it, with "fastAppCenter" as the caller and the
        // package and display name in params. The Intent is recorded on the application's shadow,
        // not an Activity's.
        AscfLauncher.openSettingsActivity(app, "fastAppCenter", params);

        Intent settings = shadowOf(app).getNextStartedActivity();
        ActivityController<AscfProxyActivity2> controller = Robolectric.buildActivity(AscfProxyActivity2.class, settings);
        // the AppCompat theme that the manifest is asked to give the proxies (requests-ascf.md)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        Activity screen = controller.setup().get();
        RecyclerView list = screen.findViewById(0x710b0a21);
        // Each round drains the main looper and sleeps 20 ms, for up to 1500 rounds, until the
        // list shows at least one item.
        for (int i = 0; i < 1500 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One item, for the single permission seeded above.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(0x710b0195).getVisibility());
        TextView title = screen.findViewById(com.huawei.ascensionservice.uikit.R.id.ascf_activity_title);
        assertEquals("Settings", title.getText().toString());
        // removing the service asks first, naming it
        screen.findViewById(0x710b0195).performClick();
        // Idling the main looper lets the click show its dialog before
        // ShadowDialog.getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView question = ShadowDialog.getLatestDialog().findViewById(com.huawei.fastapp.R.id.message);
        assertTrue(question.getText().toString().startsWith("Remove Demo?"));
        // Dismissed without choosing, so the rest of the test goes on with the same settings
        // screen.
        ShadowDialog.getLatestDialog().dismiss();

        // This click starts the history screen through AscfProxyActivity2 again, and its Intent is
        // read from the settings Activity's shadow.
        screen.findViewById(0x710b0763).performClick();
        Intent historyIntent = shadowOf(screen).getNextStartedActivity();
        ActivityController<AscfProxyActivity2> history = Robolectric.buildActivity(AscfProxyActivity2.class,
                historyIntent);
        // The theme is set before setup() for the same reason as on the detail screen.
        history.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        Activity historyScreen = history.setup().get();
        // the heading tells the span of the list: the last seven days
        assertEquals("Permission use in the last 7 days",
                ((TextView) historyScreen.findViewById(0x710b0c35)).getText().toString());
        RecyclerView requests = historyScreen.findViewById(0x710b0a22);
        // Same bounded polling. Only "more than zero" is asserted: the record inserted with the
        // current time falls in the span, and the list may count more rows than records.
        for (int i = 0; i < 1500 && requests.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(requests.getAdapter().getItemCount() > 0);
    }
}
