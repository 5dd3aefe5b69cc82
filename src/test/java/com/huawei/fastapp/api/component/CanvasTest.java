package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.api.view.canvas.CanvasUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The canvas tag: a drawing surface as large as its style; the script's getContext gives it its drawing module,
 * whose commands draw on it, and toTempFilePath saves the picture for the script.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class CanvasTest {
    @Test
    public void theScriptsDrawingIsSavedToAFile() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'c', type: 'canvas', style: {width: '300px',"
            + " height: '150px'}}]}");
        View canvas = page.component("c").getHostView();
        assertEquals(128, canvas.getWidth());
        assertEquals(64, canvas.getHeight());

        page.invoke("canvas", "c", "getContext", "['2d']");
        page.callModule("getContext", "execute",
            "[{'__FIELD____CACHE__fillStyle': ['#ff0000']}, {'__CACHE__fillRect': [0, 0, 150, 150]}]",
            "{moduleComp: true, ref: 'c'}");
        page.frames();
        // the drawing module that getContext gave the canvas holds the script's commands
        assertEquals(2, ((Canvas) page.component("c")).getCanvasModule().getMemoList().size());
        page.invoke("canvas", "c", "toTempFilePath", "['{}', '1']");
        JSONObject saved = (JSONObject) page.nextCallback("1");
        assertEquals("success", saved.getString("method"));

        String uri = saved.getJSONArray("arguments").getJSONObject(0).getString("tempFilePath");
        Bitmap picture = BitmapFactory.decodeFile(FileUtils2.resolveInstanceUri(page.instance, uri));
        // (Robolectric's default graphics keep no pixels: the picture is checked by its size)
        assertEquals(128, picture.getWidth());
        assertEquals(64, picture.getHeight());
    }

    @Test
    public void aFileUriResolvesOnlyInsideTheAppsFolder() throws Exception {
        File appDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app");
        FastAppInfo3 previous = AppContextHolder2.INSTANCE.getCurrentAppInfo();
        FastAppInfo3 app = new FastAppInfo3();
        app.setAppPath(appDir.getPath());
        AppContextHolder2.INSTANCE.setPackageInfo(app);
        try {
            assertEquals(new File(appDir, "logo.png").getCanonicalPath(), CanvasUtil.resolveFilePath("file://logo.png"));
            assertEquals("", CanvasUtil.resolveFilePath("file://../secret.txt"));
        } finally {
            AppContextHolder2.INSTANCE.setPackageInfo(previous);
        }
    }
}
