/*
 * Drives the scope screens from end to end under Robolectric. Each test sets scope statuses
 * through FinClipHelper and opens a screen from a plain host activity. It then builds the next
 * screen from the intent that was captured and clicks its rows. The result is read back with
 * getAppletPermissions, so the screens and the stored status are checked together. firstRow forces
 * a measure and layout first, because a RecyclerView has no child rows until it is laid out.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FinClipHelper;
import com.huawei.fastapp.InstalledAppPermissionInfo;
import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.client.FinAppClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;

/**
 * The applet privacy screens as the host app opens them (IAppletApiManager.openPrivacyManage): the used applets with
 * their granted scopes, and an applet's setting screen, whose switch withdraws a scope.
 */
@RunWith(RobolectricTestRunner.class)
// the applet tests share a sandbox of their own: an engine that another test starts leaves its adapters behind
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.applettests")
public class AppletScopeScreensTest {
    /**
     * Lays the list out in a 1080x1920 area so the adapter binds the visible rows. It returns the
     * first child, or null when the list has no rows.
     */
    private static View firstRow(Activity activity, int list) {
        RecyclerView recyclerView = activity.findViewById(list);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView.getChildAt(0);
    }

    @Test
    public void privacyManageListsTheUsedAppletAndItsSettingWithdrawsAScope() {
        Application app = RuntimeEnvironment.getApplication();
        FinClipHelper.getInstance().initSdk(app, false);
        // tests begin behind the SDK key check: the state that a passing init leaves
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", true);
        HashMap<String, Object> extra = new HashMap<>();
        // The test relies on this start to make "demo" a used applet, which the manage list then
        // shows as its first row.
        FinClipHelper.getInstance().startApplet2(app, "demo", extra, true);
        // Takes the applet screen's start intent off the application's queue and discards it; that
        // screen is never built.
        shadowOf(app).getNextStartedActivity();
        // Status 1 for the camera scope is what the setting screen later shows as a checked
        // switch.
        FinClipHelper.getInstance().updateScopeStatus(app, "demo", "scope.camera", 1);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FinAppClient.INSTANCE.getAppletApiManager().openPrivacyManage(host);
        Activity manage = Robolectric.buildActivity(AppletScopeManageActivity.class,
            shadowOf(host).getNextStartedActivity()).setup().get();
        View applet = firstRow(manage, R.id.recyclerView);
        String cameraName = ((TextView) applet.findViewById(R.id.tvScope)).getText().toString();
        // The name is also the failure message. Only a non-empty name is required, because its
        // text comes from resources.
        assertTrue(cameraName, !cameraName.isEmpty());

        // A click on the applet row starts the setting screen for that applet, taken from the
        // manage screen's queue.
        applet.performClick();
        Intent setting = shadowOf(manage).getNextStartedActivity();
        assertEquals(AppletScopeSettingActivity.class.getName(), setting.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(AppletScopeSettingActivity.class, setting).setup().get();
        View scope = firstRow(settings, R.id.rv);
        assertEquals(cameraName, ((TextView) scope.findViewById(R.id.tvScopeName)).getText().toString());
        CompoundButton allowed = scope.findViewById(R.id.switchScope);
        assertTrue(allowed.isChecked());
        // Unchecking the switch writes through at once: the stored row is read right after with
        // status 0, with no save step in between.
        allowed.setChecked(false);

        // There is exactly one row, the camera scope, because it is the only scope set for "demo".
        List<InstalledAppPermissionInfo> rows = FinClipHelper.getInstance().getAppletPermissions(app, "demo");
        assertEquals(1, rows.size());
        assertEquals(0, rows.get(0).getStatus());
    }

    @Test
    public void hostsSettingEntryLeadsToTheLocationChoiceOfThatApplet() {
        Application app = RuntimeEnvironment.getApplication();
        FinClipHelper.getInstance().initSdk(app, false);
        // This test sets no initSuccess override. Status 3 on the background scope is what the
        // location choice later shows with ivAllowUsing visible.
        FinClipHelper.getInstance().updateScopeStatus(app, "places", "scope.userLocationBackground", 3);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FinClipHelper.getInstance().goToSettingPage(host, "places", "Places");
        Activity settings = Robolectric.buildActivity(AppletScopeSettingActivity.class,
            shadowOf(host).getNextStartedActivity()).setup().get();
        // the location row opens the location choice (the background row beside it is a switch)
        RecyclerView scopes = settings.findViewById(R.id.rv);
        // Called only to lay the list out; its rows are then walked by index.
        firstRow(settings, R.id.rv);
        // Clicks every row that has a click listener rather than a fixed position, so the test
        // does not depend on the row order. Only the clickable location row starts a screen.
        for (int i = 0; i < scopes.getChildCount(); i++) {
            if (scopes.getChildAt(i).hasOnClickListeners()) {
                scopes.getChildAt(i).performClick();
            }
        }
        Activity location = Robolectric.buildActivity(AppletScopeLocationSettingActivity.class,
            shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, location.findViewById(R.id.ivAllowUsing).getVisibility());

        // Choosing disallow stores status 2 for the background scope, and it stays the only row
        // for "places".
        location.findViewById(R.id.ll_disallow).performClick();
        List<InstalledAppPermissionInfo> rows = FinClipHelper.getInstance().getAppletPermissions(app, "places");
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).getStatus());
    }
}
