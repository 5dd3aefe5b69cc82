/*
 * Exercises the album choosers by driving their activities by hand: each test starts a chooser
 * from a bare host activity, builds the activity Robolectric recorded as started, lays its list
 * out at 480×800 so rows exist as children, clicks rows and reads what the callback appended to
 * the shared results list. The image and video tests share pick, which first writes three-byte
 * files to external storage. The audio tests register an in-memory media store provider and make
 * AsyncTask run inline, so the list is filled once the main looper idles.
 */
package com.huawei.fastapp.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.MediaItem;
import com.huawei.fastapp.album.api.audio.AudioAlbumActivity;
import com.huawei.fastapp.album.app.album.NullActivity;
import com.huawei.fastapp.album.app.multifile.MultiFilePickActivity;
import com.huawei.fastapp.album.app.multifile.MultiFilePickActivityEntry2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * The album's image, video and audio choosers as the web views' file choosers start them: images and videos are
 * picked on the file picker, audio on the list of the media store's audio files; the caller gets back only the
 * picked files of the chooser's kind.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumChoiceTest {
    /**
     * Every onResult callback in these tests appends here, so results.get(0) is the first answer
     * the chooser gave.
     */
    private final List<Object> results = new ArrayList<>();

    /**
     * A fresh, fully set-up activity per test that starts the choosers; its shadow records the
     * intents they start.
     */
    private Activity host;

    @Before
    public void setUp() {
        // External-storage read access is granted before any chooser starts, because the choosers
        // list files kept there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Restores the process name that aChooserOpenedInAnAppProcessRunsInThatProcessEntry
        // changes, so the next test starts its chooser under the app's own package name.
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void imageChooserHandsBackTheTickedImagesOnly() throws Exception {
        AlbumCallback<ArrayList<AlbumFile>> onResult = results::add;
        // All four files are listed and ticked, but only a.jpg and d.png are images, so two come
        // back in listed order: a.jpg first, then d.png with type image/png.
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
        // All three videos are listed and ticked in order; the filter drops x.3gp because it does
        // not end in .mp4, so the single choice keeps y.mp4, not z.mp4.
        pick(context -> Album.video(context).singleChoice().filterMimeType(path -> path.endsWith(".mp4"))
            .onResult(onResult).start(), "x.3gp", "y.mp4", "z.mp4");

        ArrayList<?> videos = (ArrayList<?>) results.get(0);
        assertEquals(1, videos.size());
        assertEquals(path("y.mp4"), ((AlbumFile) videos.get(0)).getPath());
    }

    @Test
    public void audioChooserListsTheMediaStoreAudioAndHandsBackTheTappedOne() throws Exception {
        // Registering the provider under the media store authority makes the resolver's insert and
        // query on the audio uri reach MediaStoreProvider.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        File song = new File(path("song.mp3"));
        song.getParentFile().mkdirs();
        // The row's DATA points at a real file whose three bytes match the SIZE of 3 given below.
        Files.write(song.toPath(), new byte[] {1, 2, 3});
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, song.getPath());
        row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        row.put(MediaStore.Audio.Media.SIZE, 3L);
        row.put(MediaStore.Audio.Media.DATE_ADDED, 1700000000L);
        row.put(MediaStore.Audio.Media.DURATION, 1000L);
        host.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        // Background AsyncTask work then runs on the calling thread, so the audio query has
        // finished by the time the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());

        AlbumCallback<ArrayList<MediaItem>> onResult = results::add;
        Album.audio(host).onResult(onResult).start();
        ActivityController<AudioAlbumActivity> controller =
            Robolectric.buildActivity(AudioAlbumActivity.class, shadowOf(host).getNextStartedActivity());
        // The theme is set on the built but not yet created activity, so it is in force when setup
        // runs onCreate and inflates the layout.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AudioAlbumActivity screen = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // RecyclerView only creates row views during layout; a fixed 480×800 gives the row room,
        // so getChildAt(0) exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("song.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.audio_name)).getText().toString());
        // Tapping the row hands that file back at once and closes the screen, with no separate
        // finish step.
        list.getChildAt(0).performClick();

        MediaItem item = (MediaItem) ((ArrayList<?>) results.get(0)).get(0);
        assertEquals(song.getPath(), item.getPath());
        assertEquals("audio/mpeg", item.getMimeType());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void audioChooserHandsBackTheTappedRowWhenAnEarlierFileIsFilteredOut() throws Exception {
        // Two rows with only DATA and MIME_TYPE, and no files on disk; the provider answers null
        // for every other column asked for.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        for (String name : new String[] {"old.mp3", "new.mp3"}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Audio.Media.DATA, path(name));
            row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            host.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        }
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());

        AlbumCallback<ArrayList<MediaItem>> onResult = results::add;
        Album.audio(host).onResult(onResult).start();
        // Set after start but before the screen is created; it rejects old.mp3, so row 0 shows
        // new.mp3, and the tap must return new.mp3 rather than old.mp3, the first entry in the
        // store's data.
        AudioAlbumActivity.setKeywordCallback(name -> !name.equals("old.mp3"));
        ActivityController<AudioAlbumActivity> controller =
            Robolectric.buildActivity(AudioAlbumActivity.class, shadowOf(host).getNextStartedActivity());
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();

        assertEquals(path("new.mp3"), ((MediaItem) ((ArrayList<?>) results.get(0)).get(0)).getPath());
    }

    @Test
    public void audioChooserOverAnEmptyMediaStoreOffersTheFilePickerAndBackCancels() {
        // No media store provider is built in this test, so the screen has no audio rows to show.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        List<String> cancels = new ArrayList<>();
        AlbumCallback<String> onCancel = cancels::add;
        Album.audio(host).onCancel(onCancel).start();
        ActivityController<AudioAlbumActivity> controller =
            Robolectric.buildActivity(AudioAlbumActivity.class, shadowOf(host).getNextStartedActivity());
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AudioAlbumActivity screen = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // With nothing to list, the screen requests NullActivity for a result; pressing back then
        // reports one cancel with "User canceled." and no result.
        Intent offered = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(NullActivity.class.getName(), offered.getComponent().getClassName());
        screen.onBackPressed();
        assertEquals(List.of("User canceled."), cancels);
        assertEquals(List.of(), results);
    }

    @Test
    public void aChooserOpenedInAnAppProcessRunsInThatProcessEntry() {
        // In the launcher2 process the image chooser opens MultiFilePickActivityEntry2; in the h5
        // process it opens plain MultiFilePickActivity.
        ShadowApplication.setProcessName("com.huawei.fastapp.app.launcher2");
        Album.image(host).start();
        assertEquals(MultiFilePickActivityEntry2.class.getName(),
            shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        ShadowApplication.setProcessName("com.huawei.fastapp.app.h5");
        Album.image(host).start();
        assertEquals(MultiFilePickActivity.class.getName(),
            shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Resolves a name to its canonical path under external storage; the assertions compare the
     * choosers' returned paths with this form.
     */
    private static String path(String name) throws Exception {
        return new File(Environment.getExternalStorageDirectory(), name).getCanonicalPath();
    }

    /**
     * Puts the files on the device's storage, starts the chooser, ticks every listed file in order and finishes.
     */
    /**
     * The media store's audio rows, as inserted.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows are kept in insertion order and live only as long as this provider instance.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Stores the values object itself and answers with the uri it was given rather than a
            // uri for the new row.
            rows.add(values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Files are written before the chooser starts, so they exist when the picker lists storage;
     * the recorded intent is always built into MultiFilePickActivity, whatever entry class it
     * named.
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
        // The picker must show exactly one row per written file; a missing or extra row fails
        // here, before any row is ticked.
        assertEquals(Arrays.asList(names).size(), list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks each row's multifile_item view in list order, so selection order matches the
            // order of the names.
            list.getChildAt(i).findViewById(R.id.multifile_item).performClick();
        }
        ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.album_menu_finish, 0);
    }
}
