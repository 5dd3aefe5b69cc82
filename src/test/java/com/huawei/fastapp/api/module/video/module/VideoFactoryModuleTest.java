/*
 * Drives hap.io.Video's getVideoInfo through a ScriptBridge page: the test writes a file at the
 * path an internal uri resolves to, then asks about that same uri and checks the name and size in
 * the answer.
 */
package com.huawei.fastapp.api.module.video.module;

import static org.junit.Assert.assertTrue;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.huawei.fastapp.FileUtils2;

import java.io.File;
import java.nio.file.Files;

/**
 * hap.io.Video as ApiRegistry registers it: getVideoInfo answers the name and size of the app's video file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class VideoFactoryModuleTest {
    @Test
    public void getVideoInfoAnswersNameAndSize() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.clips", "hap.io.Video", VideoFactoryModule.class, false);
        File video = new File(FileUtils2.resolveUri(script.page, "internal://cache/clip.mp4"));
        // The resolved cache folder may not exist yet, so it is created before the write.
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[1234]);

        // The parameters are a JSON string that holds the object, hence the escaped quotes.
        script.call("getVideoInfo", "[\"{\\\"uri\\\":\\\"internal://cache/clip.mp4\\\"}\", \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("\"success\"") && answer.contains("\"name\":\"clip.mp4\"")
            && answer.contains("\"size\":1234"));
    }
}
