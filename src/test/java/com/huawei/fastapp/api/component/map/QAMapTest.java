package com.huawei.fastapp.api.component.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.facebook.soloader.SoLoader;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.api.component.ComponentPage;
import com.huawei.fastapp.api.module.geolocation.location.LocationUtils;
import com.huawei.quickapp.framework.ui.view.YogaLibrary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The map tag on the device's map (its libraries are the device's; the map itself is the stand-in): the centre and
 * markers that the page gives reach the map, and the script reads the centre back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class QAMapTest {
    /** The map libraries that the component loads (LocationUtils.loadMapLibraries): the device holds them. */
    private static final List<String> DEVICE_LIBRARIES = Arrays.asList(
        com.baidu.mapsdkplatform.comapi.map.VersionInfo.getKitName(), LocationUtils.KIT_NAME,
        LocationUtils.LOC_SDK_LIBRARY, LocationUtils.CREDENTIAL_LIBRARY);

    @After
    public void tearDown() {
        LocationUtils.mapLoaded = false;
        // the libraries as the page left them: the map's are not on this machine
        YogaLibrary.loadInThisSandbox();
    }

    @Test
    public void mapShowsTheCentreAndMarkersThatThePageGives() throws Exception {
        ComponentPage page = new ComponentPage();
        SoLoader.setSystemLoadLibraryWrapper(name -> {
            if (!DEVICE_LIBRARIES.contains(name)) {
                ReflectionHelpers.callStaticMethod(YogaLibrary.class, "load",
                    ReflectionHelpers.ClassParameter.from(String.class, name));
            }
        });
        // the marker's icon, a file of the app
        File icon = new File(FileUtils2.resolveUri(page.instance, "internal://files/pin.png"));
        icon.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page.render("{ref: 'b', type: 'div', children: [{ref: 'm', type: 'map', style: {width: '300px', height: '300px'},"
            + " attr: {latitude: 31.23, longitude: 121.47, coordtype: 'gcj02', markers: '[{\"id\": 1, \"latitude\": 31.24,"
            + " \"longitude\": 121.48, \"iconPath\": \"internal://files/pin.png\"}]', polylines: '[{\"arrowLine\": true,"
            + " \"points\": [{\"latitude\": 31.23, \"longitude\": 121.47}, {\"latitude\": 31.24, \"longitude\": 121.48}]}]'}}]}");
        BaiDuCustomMapView map = (BaiDuCustomMapView) page.component("m").getHostView();
        assertEquals(31.23, map.baiduMap.getMapStatus().target.latitude, 1e-6);
        assertEquals(121.47, map.baiduMap.getMapStatus().target.longitude, 1e-6);
        assertEquals(1, map.markerOverlays.size());
        assertEquals(31.24, ((Marker) map.markerOverlays.get(0)).getPosition().latitude, 1e-6);
        // an arrow line with no arrow icon of its own is drawn with the map's default arrow texture
        assertTrue(((Polyline) map.polylineOverlays.get(0)).isDottedLine());

        page.invoke("map", "m", "getCenterLocation", "['cb1']");
        assertEquals("{\"method\":\"success\",\"arguments\":[{\"latitude\":31.23,\"longitude\":121.47}],"
            + "\"ignoreComplete\":false}", String.valueOf(page.nextCallback("cb1")));
    }
}
