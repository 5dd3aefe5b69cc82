/*
 * Checks that DownloadUtils.getDirectHost gives an empty string when the download config from the
 * registered white-list provider has a direct IP but no host entry.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import com.huawei.fastsdk.IFastAppWhiteList;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsTest {
    @After
    public void tearDown() {
        // Unregisters the provider so the proxy does not answer for later tests.
        FastAppWhiteListProvider.register(null);
    }

    @Test
    public void downloadConfigWithoutDirectHostGivesEmptyHost() {
        // A dynamic proxy implements IFastAppWhiteList: getCustomKeyDownloadConfig returns a JSON
        // object with only directIP, and every other method returns null.
        FastAppWhiteListProvider.register((IFastAppWhiteList) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IFastAppWhiteList.class},
                (proxy, method, args) -> "getCustomKeyDownloadConfig".equals(method.getName())
                        ? "{\"directIP\":\"192.0.2.1\"}" : null));
        // With no host in the config, the host is empty even though an IP is present.
        assertEquals("", DownloadUtils.getDirectHost());
    }
}
