/*
 * Checks the multi-file picker as a caller opens it through its factory and builder. The builder's
 * callbacks append into the picked and canceled lists, which the tests then compare whole.
 * startPicker launches the builder from a bare host activity, confirms the started intent targets
 * MultiFilePickActivity, and builds the picker from that intent. One test picks a file in external
 * storage; the other feeds the picker a refused storage permission.
 */
package com.huawei.fastapp.album.app.multifile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.album.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiFilePickActivityTest {
    /**
     * Each file-callback call adds the list of paths it delivered, so one finish with one tick
     * gives a list holding one one-path list.
     */
    private final List<ArrayList<String>> picked = new ArrayList<>();

    /**
     * Collects the messages that the error callback receives.
     */
    private final List<String> canceled = new ArrayList<>();

    /**
     * Robolectric only records the host's start request, so the recorded intent is replayed here
     * into a controller that runs the picker itself.
     */
    private MultiFilePickActivity startPicker() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MultiFilePickerFactory(host).createBuilder()
            .setFileCallback(picked::add)
            .setErrorCallback(canceled::add)
            .start();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MultiFilePickActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<MultiFilePickActivity> controller =
            Robolectric.buildActivity(MultiFilePickActivity.class, started);
        // The theme is set before setup() so that onCreate already runs under an AppCompat theme
        // without its own action bar.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void picksTheTickedFileAndHandsItBackOnFinish() throws Exception {
        // Granted before startPicker, because the picker is created and set up inside it; the
        // fresh file is expected to be the list's first row.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        file.getParentFile().mkdirs();
        file.createNewFile();

        MultiFilePickActivity activity = startPicker();
        // The list is measured and laid out by hand at 480 by 800; a RecyclerView adds its row
        // views only during layout, so getChildAt(0) needs this pass.
        RecyclerView list = activity.findViewById(R.id.multifile_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // A click on the first row's item ticks it, and the toolbar's finish action then hands the
        // ticked paths to the file callback.
        list.getChildAt(0).findViewById(R.id.multifile_item).performClick();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.album_menu_finish, 0);

        // The expected path is the canonical one, so a symlinked storage directory still matches.
        assertEquals(Collections.singletonList(Collections.singletonList(file.getCanonicalPath())), picked);
        assertEquals(Collections.emptyList(), canceled);
    }

    @Test
    public void deniedStoragePermissionCancels() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MultiFilePickActivity activity = startPicker();
        // The denial is delivered by calling the result method directly with request code 1, since
        // no permission dialog is answered here.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
            new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});

        assertEquals(Collections.singletonList("User canceled."), canceled);
        assertEquals(Collections.emptyList(), picked);
    }
}
