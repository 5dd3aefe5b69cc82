/*
 * Checks two rules of AppletScopeBean on its own, without any SDK init: which scopes accept the
 * while-using status, and where the detail text comes from. Robolectric supplies the Context that
 * getDetailDesc takes.
 */
package com.syvonix.lib.applet.modules.applet_scope.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppletScopeBeanTest {

    @Test
    public void setStatusAllowsWhileUsingOnlyForBackgroundLocation() {
        AppletScopeBean location = new AppletScopeBean(AppletScopeBean.SCOPE_USER_LOCATION, AppletScopeBean.Status.UNSET);
        // The plain location scope rejects ALLOW_WHEN_USING with IllegalArgumentException. It also
        // rejects UNSET, even though the bean was built with UNSET.
        assertThrows(IllegalArgumentException.class, () -> location.setStatus(AppletScopeBean.Status.ALLOW_WHEN_USING));
        assertThrows(IllegalArgumentException.class, () -> location.setStatus(AppletScopeBean.Status.UNSET));

        AppletScopeBean background =
                new AppletScopeBean(AppletScopeBean.SCOPE_USER_LOCATION_BACKGROUND, AppletScopeBean.Status.UNSET);
        // Only the background-location scope accepts ALLOW_WHEN_USING, and the getter returns it
        // unchanged.
        background.setStatus(AppletScopeBean.Status.ALLOW_WHEN_USING);
        assertEquals(AppletScopeBean.Status.ALLOW_WHEN_USING, background.getStatus());
    }

    @Test
    public void detailDescComesFromAppJsonPermissionBeforeTheCustomText() {
        Context context = RuntimeEnvironment.getApplication();
        AppletScopeBean custom = new AppletScopeBean("scope.custom", "Custom", "title", "custom detail");
        String appJson = "{\"permission\":{\"scope.custom\":{\"desc\":\"from app.json\"}}}";

        // The app.json "permission" entry keyed by the scope id wins over the detail text given as
        // the fourth constructor argument.
        assertEquals("from app.json", custom.getDetailDesc(context, null, false, appJson));
        // an empty permission entry, or none for this scope, falls back to the scope's own text
        assertEquals("custom detail", custom.getDetailDesc(context, null, false, "{\"permission\":{}}"));
        assertEquals("custom detail",
                custom.getDetailDesc(context, null, false, "{\"permission\":{\"scope.custom\":{}}}"));
    }
}
