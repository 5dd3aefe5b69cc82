package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.util.Base64;

import com.huawei.fastapp.api.view.image.FlexImageView;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

/**
 * The image tag: a Fresco view as large as its style, which asks the image pipeline for its src; a src taken away
 * clears it and tells the script the error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class ImageTest {
    @Test
    public void theSourceIsRequestedAndItsRemovalReported() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // the loader's process has Fresco set up (on the host, in Java memory)
        ShellTests.initFrescoInJavaMemory();
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'i', type: 'image', attr: {src: 'data:image/png;base64,"
            + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "'}, style: {width: '200px', height: '100px'},"
            + " event: ['error']}]}");
        FlexImageView image = (FlexImageView) page.component("i").getHostView();
        assertEquals(85, image.getWidth());
        assertEquals(43, image.getHeight());
        assertNotNull(image.getController());

        page.call("updateAttrs", "['i', {src: ''}]");
        assertEquals("202", page.nextEvent("i", "error").getString("errorCode"));
        assertNull(image.getController());
    }
}
