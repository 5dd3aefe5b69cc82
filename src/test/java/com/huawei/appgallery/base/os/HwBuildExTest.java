/*
 * Sets Build fields through ShadowBuild and reads HwBuildEx.getSerial. The serial is withheld as
 * an empty string when neither the brand nor the manufacturer is Huawei.
 */
package com.huawei.appgallery.base.os;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class HwBuildExTest {
    @Test
    public void theSerialIsWithheldOnAThirdPartyOsOfAnotherBrand() {
        ShadowBuild.setSerial("SN-0001");
        ShadowBuild.setManufacturer("acme");
        ShadowBuild.setBrand("acme");
        assertEquals("", HwBuildEx.getSerial());

        // A Huawei brand alone is enough, even with another manufacturer.
        ShadowBuild.setBrand("HUAWEI");
        assertEquals("SN-0001", HwBuildEx.getSerial());

        ShadowBuild.setBrand("acme");
        // A lower-case Huawei manufacturer is also enough, even with another brand.
        ShadowBuild.setManufacturer("huawei");
        assertEquals("SN-0001", HwBuildEx.getSerial());
    }
}
