package com.huawei.fastapp.api.module.media;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.fastapp.api.module.media.imgviewer.ImgViewerActivity;

/**
 * system.media as ApiRegistry registers it: previewImage answers success and opens the image viewer
 * (ImgViewerActivity) with the script's uris, which the viewer shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MediaModuleTest {
    @Test
    public void previewImageOpensTheViewer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.initialize(activity);
        ScriptBridge script = new ScriptBridge(activity, "com.example.album", "system.media", MediaModule.class,
            false);

        script.call("previewImage", "[{\"uris\":[\"https://img.example.com/a.png\",\"https://img.example.com/b.png\"],"
            + "\"current\":\"https://img.example.com/b.png\"}, \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("\"success\""));
        Intent viewer = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ImgViewerActivity.class.getName(), viewer.getComponent().getClassName());
        ImgViewerActivity screen = Robolectric.buildActivity(ImgViewerActivity.class, viewer).setup().get();
        assertTrue(!screen.isFinishing());
    }
}
