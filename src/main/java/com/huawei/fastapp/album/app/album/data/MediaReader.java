package com.huawei.fastapp.album.app.album.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.WorkerThread;

import com.huawei.fastapp.Filter;
import com.huawei.fastapp.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the audio files that the device's media store holds. A file that the added-time or
 * file-name filters reject is kept but disabled when the filtered files are to stay visible, and dropped
 * otherwise.
 */
public class MediaReader {
    private static final String[] AUDIO_PROJECTION = {
        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE,
        MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DURATION
    };

    private final Context context;

    private final Filter<Long> startTimeFilter;

    private final Filter<String> keywordFilter;

    private final Filter<Long> endTimeFilter;

    private final boolean filterVisibility;

    public MediaReader(Context context, Filter<Long> startTimeFilter, Filter<String> keywordFilter,
        Filter<Long> endTimeFilter, boolean filterVisibility) {
        this.context = context;
        this.startTimeFilter = startTimeFilter;
        this.keywordFilter = keywordFilter;
        this.endTimeFilter = endTimeFilter;
        this.filterVisibility = filterVisibility;
    }

    /**
     * The audio files, in the media store's order; the time is when the file was added, in
     * milliseconds.
     */
    @WorkerThread
    public ArrayList<AlbumFile> getAllMedia() {
        ArrayList<AlbumFile> files = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver()
            .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AUDIO_PROJECTION, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                AlbumFile file = new AlbumFile();
                file.setPath(cursor.getString(0));
                file.setMimeType(cursor.getString(1));
                file.setSize(cursor.getLong(2));
                file.setTimestamp(cursor.getLong(3) * 1000L);
                file.setDuration(cursor.getLong(4));
                boolean enabled = accepts(startTimeFilter, file.getTimestamp())
                    && accepts(keywordFilter, new File(file.getPath()).getName()) && accepts(endTimeFilter, file.getTimestamp());
                file.setEnabled(enabled);
                if (enabled || filterVisibility) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    private static <T> boolean accepts(Filter<T> filter, T value) {
        return filter == null || filter.accept(value);
    }
}
