/*
 * Checks the recorder module through a RunningService: a stop with nothing recording is answered
 * at once with success null. The test then grants the record permission and initialises the
 * recorder, and starts a recording that stays unanswered. The start call is answered only when
 * stopRecord stops the recording, so the order of the entries in the service's answers list is
 * what the assertions check.
 */
package com.huawei.ascf.api.media.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.ascf.testing.RunningService;
import com.huawei.ascf.testing.ShadowAscfQABridge;
import com.huawei.ascf.testing.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The recorder: a recording started by startRecord is answered with its file in the service's sandbox when
 * stopRecord stops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowAscfQABridge.class})
public class RecorderModuleTest {
    private final RunningService service = new RunningService();

    @After
    public void tearDown() throws InterruptedException {
        service.stop();
    }

    @Test
    public void recordingIsAnsweredWithItsSandboxFileWhenStopped() throws Exception {
        SandboxFileHelper.initialize(service.pkgInfo);
        // nothing is being recorded: there is nothing to stop
        assertEquals("success null", service.call("system.recorder", "stopRecord", "[{}]"));
        service.allow("scope.record", Manifest.permission.RECORD_AUDIO);
        service.callSync("system.recorder", "initAudioRecorder", "[]");
        assertEquals(null, service.callUnanswered("system.recorder", "startRecord", "[{}]"));
        service.call("system.recorder", "stopRecord", "[{}]");
        // Index 0 is the start call's late reply, whose tempFilePath is an internal: path ending
        // in a name such as recording1 plus any extension; index 1 is the stop call's own reply.
        assertTrue(service.answers.get(0), service.answers.get(0).matches(
                "success \\{\"tempFilePath\":\"internal:.*recording\\d+\\.\\w+\"}"));
        assertEquals("success null", service.answers.get(1));
    }
}
