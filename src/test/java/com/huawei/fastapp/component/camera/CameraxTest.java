package com.huawei.fastapp.component.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.api.component.ComponentPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera tag: a preview view; without the camera permission the script hears that it can't show one. */
@RunWith(RobolectricTestRunner.class)
public class CameraxTest {
    @Test
    public void withoutThePermissionTheScriptHearsAnError() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'c', type: 'camera', style: {width: '750px',"
            + " height: '600px'}, event: ['error']}]}");
        assertTrue(page.component("c").getHostView() instanceof CameraPreviewView);
        assertEquals("No permission for Camera", page.nextEvent("c", "error").getString("detail"));
    }
}
