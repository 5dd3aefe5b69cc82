package com.huawei.appgallery.foundation.ui.framework.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.defaultloadingcontrollertest")
public class DefaultLoadingControllerTest {
    /**
     * A server in maintenance (537) shows the maintenance image and no bottom buttons; when the retry then finds no
     * network (3), the page shows the no-network image again and the network settings button.
     */
    @Test
    public void aNetworkErrorAfterAMaintenanceErrorShowsTheNoNetworkPage() throws Exception {
        Application app = ShellTests.initApp();
        DefaultLoadingController controller = new DefaultLoadingController();
        View page = controller.createView(LayoutInflater.from(app));
        controller.onEvent(537);
        assertEquals(View.VISIBLE, page.findViewById(R.id.in_maintenance_image).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.bottom_button_layout).getVisibility());

        controller.reset();
        controller.onEvent(3);
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_wifi_image).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.in_maintenance_image).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_button_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.network_setting_button).getVisibility());
    }
}
