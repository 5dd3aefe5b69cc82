package com.huawei.ascf.api.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.huawei.hms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The openLocation screen's route button hands the place to the chosen map app as a navigation link.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenLocationTest {
    @Test
    public void petalMapsLinkKeepsTheWholeName() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo petalMaps = new PackageInfo();
        petalMaps.packageName = "com.huawei.maps.app";
        shadowOf(screen.getPackageManager()).installPackage(petalMaps);
        // what the route button's popup and its Petal Maps row do
        JumpMapApplicationsUtil.getHiddenViewIds(screen);
        JumpMapApplicationsUtil.jumpApplicationByUriScheme("com.huawei.maps.app", screen, "Fish (& Chips)", null,
                new LatLng(54.3233, 10.1228));
        assertEquals("petalmaps://route?daddr=54.3233,10.1228(Fish%20%28%26%20Chips%29)&type=drive",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
