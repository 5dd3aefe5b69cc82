/*
 * Starts ArouseManageActivity with the extras the permission list passes (package name, app name
 * and, optionally, the stored jump status) and checks the four-option list it shows. One test
 * picks option 0 and applies it, then reads back the activity's arouseStatus and the one-time flag
 * in SettingsStore; the other starts with no status and checks which option is preselected.
 */
package com.huawei.fastapp.app.feedback.arousemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.R;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The "open other apps" screen as the app's permission list starts it: it shows the app's current choice, and
 * applying another choice takes it, marks the setting made and closes.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.arousemanageactivitytest")
public class ArouseManageActivityTest {
    @Test
    public void showsTheCurrentChoiceAndAppliesAnother() throws Exception {
        Application app = ShellTests.initApp();
        Intent intent = new Intent(app, ArouseManageActivity.class);
        intent.putExtra("packageName", "com.example.quickapp");
        intent.putExtra("rpk_name", "Example App");
        // The remember_forbidden status is expected to preselect the option at position 3.
        intent.putExtra("web_jump_status", "remember_forbidden");
        ArouseManageActivity activity = Robolectric.buildActivity(ArouseManageActivity.class, intent).setup().get();

        TextView title = activity.findViewById(R.id.arouse_manage_title);
        assertTrue(String.valueOf(title.getText()), title.getText().toString().contains("Example App"));
        RecyclerView list = activity.findViewById(R.id.arouse_manage_recycler);
        // The list is measured unspecified and laid out by hand; without a layout no view holders
        // exist and findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(4, list.getAdapter().getItemCount());
        // Held before the click: position 0 is the option the apply below turns into
        // remember_allow.
        ArouseAdapter.ArouseViewHolder always = (ArouseAdapter.ArouseViewHolder) list.findViewHolderForAdapterPosition(0);
        assertTrue(((ArouseAdapter.ArouseViewHolder) list.findViewHolderForAdapterPosition(3)).radioButton.isChecked());

        always.container.performClick();
        activity.findViewById(R.id.arouse_manage_apply).performClick();
        // Draining the looper runs work the apply posted before the finish and the stored values
        // are read.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(ArouseManageActivity.SET_VALUE,
            SettingsStore.getInstance(app).getStringByProvider(ArouseManageActivity.WEB_JUMP_SINGLE_SETTED_KEY, ""));
        assertEquals("remember_allow", activity.arouseStatus);
    }

    @Test
    public void startsWithoutAStatusExtraAndSelectsTheAskOption() throws Exception {
        Application app = ShellTests.initApp();
        Intent intent = new Intent(app, ArouseManageActivity.class);
        intent.putExtra("packageName", "com.example.quickapp");
        intent.putExtra("rpk_name", "Example App");
        ArouseManageActivity activity = Robolectric.buildActivity(ArouseManageActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.arouse_manage_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // With no status extra, position 1, the ask option, is checked.
        assertTrue(((ArouseAdapter.ArouseViewHolder) list.findViewHolderForAdapterPosition(1)).radioButton.isChecked());
    }
}
