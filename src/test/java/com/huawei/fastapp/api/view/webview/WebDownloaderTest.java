/*
 * Checks that WebDownloader decodes a data url's payload into its data bytes.
 */
package com.huawei.fastapp.api.view.webview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * Saving a data url from a web page: the payload after the comma is percent-encoded text.
 */
@RunWith(RobolectricTestRunner.class)
public class WebDownloaderTest {
    @Test
    public void plainDataUrlKeepsItsPlusSigns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebDownloader downloader = new WebDownloader(activity);
        // In 1+1%3D2, %3D decodes to '=' while '+' stays a plus sign and is not turned into a
        // space, as form decoding would do; the bytes are read back as UTF-8.
        downloader.showDownloadDialog("data:text/plain,1+1%3D2", "", null, null, 0, null,
            WebDownloader.UrlType.DATA);
        assertEquals("1+1=2", new String(downloader.data, StandardCharsets.UTF_8));
    }
}
