package com.huawei.fastapp.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.MediaItem;
import com.huawei.fastapp.album.app.multifile.MultiFilePickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * The album's image, video and audio choosers as the web views' file choosers start them: each runs on the file
 * picker, and its caller gets back only the ticked files of its kind, in its own item type.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumChoiceTest {
    private final List<Object> results = new ArrayList<>();

    private Activity host;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void imageChooserHandsBackTheTickedImagesOnly() throws Exception {
        AlbumCallback<ArrayList<AlbumFile>> onResult = results::add;
        pick(context -> Album.image(context).multipleChoice().onResult(onResult).start(),
            "a.jpg", "b.mp4", "c.mp3", "d.png");

        ArrayList<?> images = (ArrayList<?>) results.get(0);
        assertEquals(2, images.size());
        assertEquals(path("a.jpg"), ((AlbumFile) images.get(0)).getPath());
        assertEquals("image/png", ((AlbumFile) images.get(1)).getMimeType());
    }

    @Test
    public void singleVideoChoiceKeepsTheFirstTickedVideoThatPassesTheFilter() throws Exception {
        AlbumCallback<ArrayList<AlbumFile>> onResult = results::add;
        pick(context -> Album.video(context).singleChoice().filterMimeType(path -> path.endsWith(".mp4"))
            .onResult(onResult).start(), "x.3gp", "y.mp4", "z.mp4");

        ArrayList<?> videos = (ArrayList<?>) results.get(0);
        assertEquals(1, videos.size());
        assertEquals(path("y.mp4"), ((AlbumFile) videos.get(0)).getPath());
    }

    @Test
    public void audioChooserHandsBackMediaItems() throws Exception {
        AlbumCallback<ArrayList<MediaItem>> onResult = results::add;
        pick(context -> Album.audio(context).onResult(onResult).start(), "song.mp3", "note.txt");

        ArrayList<?> audio = (ArrayList<?>) results.get(0);
        assertEquals(1, audio.size());
        MediaItem item = (MediaItem) audio.get(0);
        assertEquals(path("song.mp3"), item.getPath());
        assertEquals("audio/mpeg", item.getMimeType());
        assertEquals(3, item.getSize());
    }

    private static String path(String name) throws Exception {
        return new File(Environment.getExternalStorageDirectory(), name).getCanonicalPath();
    }

    /**
     * Puts the files on the device's storage, starts the chooser, ticks every listed file in order and finishes.
     */
    private void pick(Consumer<Activity> start, String... names) throws Exception {
        for (String name : names) {
            File file = new File(path(name));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[] {1, 2, 3});
        }
        start.accept(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<MultiFilePickActivity> controller =
            Robolectric.buildActivity(MultiFilePickActivity.class, started);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        MultiFilePickActivity picker = controller.setup().get();
        RecyclerView list = picker.findViewById(R.id.multifile_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(Arrays.asList(names).size(), list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewById(R.id.multifile_item).performClick();
        }
        ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.album_menu_finish, 0);
    }
}
