/*
 * Builds the scope authorization dialog with SwanAppAuthDialogBuilder and reads its text views to
 * see which explanation is shown. The program's config data is held by the SwanAppController
 * singleton. For the location scope, the desc under scope.userLocation replaces the scope's own
 * subExplain, while the camera scope keeps its subExplain. The config is shared through the
 * singleton, so it is cleared after each test.
 */
package com.baidu.swan.apps.setting.oauth;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.baidu.swan.apps.R;
import com.baidu.swan.apps.ioc.SwanAppRuntime;
import com.baidu.swan.apps.launch.model.SwanAppLaunchInfo;
import com.baidu.swan.apps.lifecycle.SwanAppController;
import com.baidu.swan.apps.runtime.SwanApp;
import com.baidu.swan.apps.runtime.config.SwanAppConfigData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SwanAppAuthDialogBuilderTest {

    @After
    public void clearConfig() {
        // Without this, a later test would still see the location description.
        SwanAppController.getInstance().setConfigData(null);
    }

    @Test
    public void locationScopeTakesTheProgramsDescriptionAndTheAllowButtonAnswersPositive() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwanAppConfigData config = new SwanAppConfigData();
        config.mPermissionConfig = new SwanAppConfigData.PermissionConfig();
        config.mPermissionConfig.permission.put("scope.userLocation",
                Collections.singletonMap("desc", "to find shops near you"));
        SwanAppController.getInstance().setConfigData(config);

        ScopeInfo scope = new ScopeInfo();
        scope.id = "mapp_location";
        scope.name = "Location";
        scope.subExplain = "default explain";
        SwanApp app = new SwanApp(new SwanAppLaunchInfo().setAppId("demo").setAppName("Demo"));
        AtomicInteger answer = new AtomicInteger();

        // The runtime's dialog helper is cast, so this test also fails if the runtime hands out
        // another implementation.
        SwanAppAuthDialogBuilder builder = (SwanAppAuthDialogBuilder) SwanAppRuntime.getSwanAppAuthDialogRuntime();
        // The click listener stores the which value, so the pressed button can be checked
        // afterwards.
        Dialog root = builder.getAuthDialogBuilder(activity, app, scope, null, (dialog, which) -> answer.set(which))
                .create();

        assertEquals("to find shops near you", ((TextView) root.findViewById(R.id.auth_subexplain)).getText().toString());
        assertEquals("Demo", ((TextView) root.findViewById(R.id.auth_app_name)).getText().toString());
        // Clicking the positive button view must reach the listener as BUTTON_POSITIVE.
        root.findViewById(R.id.dialog_posbutton).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, answer.get());
    }

    @Test
    public void otherScopesKeepTheirOwnExplain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwanAppConfigData config = new SwanAppConfigData();
        config.mPermissionConfig = new SwanAppConfigData.PermissionConfig();
        config.mPermissionConfig.permission.put("scope.userLocation",
                Collections.singletonMap("desc", "to find shops near you"));
        SwanAppController.getInstance().setConfigData(config);
        ScopeInfo scope = new ScopeInfo();
        scope.id = "mapp_camera";
        scope.name = "Camera";
        scope.subExplain = "to take photos";
        // No app name is set, since only the explanation is checked.
        SwanApp app = new SwanApp(new SwanAppLaunchInfo().setAppId("demo"));

        // Built directly rather than through SwanAppRuntime, and with no click listener, because
        // no button is pressed.
        SwanAppAuthDialogBuilder builder = new SwanAppAuthDialogBuilder();
        Dialog root = builder.getAuthDialogBuilder(activity, app, scope, null, null).create();

        // The camera scope ignores the location desc in the config and shows its own subExplain.
        assertEquals("to take photos", ((TextView) root.findViewById(R.id.auth_subexplain)).getText().toString());
    }
}
