package com.huawei.fastapp.component.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.huawei.fastapp.api.component.ComponentPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The camera tag: a preview view; the app asks the user for the camera, and when the user denies it the script hears
 * that it can't show one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class CameraxTest {
    @Test
    public void withoutThePermissionTheScriptHearsAnError() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'c', type: 'camera', style: {width: '750px',"
            + " height: '600px'}, event: ['error']}]}");
        assertTrue(page.component("c").getHostView() instanceof CameraPreviewView);
        // the app's own permission dialog asks the user, who denies it
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("No permission for Camera", page.nextEvent("c", "error").getString("detail"));
    }

    @Test
    public void theStyleBeforeAnyFpsRangeLeavesTheFpsOut() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'c', type: 'camera', style: {width: '750px',"
            + " height: '600px'}}]}");
        assertNull(((Camerax) page.component("c")).getComputedStyle().get("minFps"));
    }
}
