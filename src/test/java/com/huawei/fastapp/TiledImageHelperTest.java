/*
 * Checks that TiledImageHelper reads a large image's width from the path it is given. It also
 * checks that a path that cannot be opened, set in between, does not stop the same image being
 * read again.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The image component's large-image tiles (FlexImageView hands it the path of an image over 2048 px).
 */
@RunWith(RobolectricTestRunner.class)
public class TiledImageHelperTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void anImageShownAgainAfterAnUnopenablePathIsTiledAgain() throws Exception {
        File wide = temp.newFile("wide.png");
        try (FileOutputStream out = new FileOutputStream(wide)) {
            // 3000 px is wider than 2048 px. The 2 px height keeps the bitmap and the PNG small.
            Bitmap.createBitmap(3000, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TiledImageHelper helper = new TiledImageHelper(new ImageView(RuntimeEnvironment.getApplication()));
        helper.setBigImagePath(wide.getPath());
        assertEquals(3000, helper.getImageWidth());

        // A file that was never created, so this path cannot be opened.
        helper.setBigImagePath(new File(temp.getRoot(), "missing.png").getPath());
        helper.setBigImagePath(wide.getPath());

        // Setting the first path again gives 3000 again, rather than a value left over from the
        // failed path.
        assertEquals(3000, helper.getImageWidth());
    }
}
