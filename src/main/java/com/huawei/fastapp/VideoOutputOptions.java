package com.huawei.fastapp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.camera.core.VideoCapture;
import androidx.camera.view.video.ExperimentalVideo;

import com.google.auto.value.AutoValue;

import java.io.File;

/**
 * Options for saving a video.
 *
 * <p>Use {@link #fromFile(File)} to save the video to a file.
 * <p>Use {@link #fromMediaStore(ContentResolver, Uri, ContentValues)} to save the video to a media
 * store.
 * <p>Use {@link #fromParcelFileDescriptor(ParcelFileDescriptor)} to save the video to a
 * ParcelFileDescriptor. This API is only supported in Android 8.0 or above.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
@ExperimentalVideo
@AutoValue
public abstract class VideoOutputOptions {
    /**
     * Shared default metadata. Every factory sets it, so getConfig, which is marked non-null,
     * always has a value on instances built through them.
     */
    public static final VideoMetadata DEFAULT_CONFIG = VideoMetadata.builder().build();

    /**
     * Creates a new builder for {@link VideoOutputOptions} with a file later saved in media
     * store.
     *
     * @param contentResolver The content resolver used to save the video.
     * @param saveCollection  The MediaStore collection that the video needs to be saved.
     * @param contentValues   The values for the saved video columns.
     * @return A new builder for saving a video to MediaStore.
     */
    @NonNull
    public static Builder2 fromMediaStore(
            @NonNull ContentResolver contentResolver,
            @NonNull Uri saveCollection,
            @NonNull ContentValues contentValues) {
        // Only the three MediaStore fields are set. File and descriptor stay null under
        // AutoValue's nullable defaults, so only hasMediaStore reports true.
        return new AutoValue_VideoOutputOptions.Builder().setConfig(DEFAULT_CONFIG).setContentResolver(contentResolver).setUri(
                saveCollection).setContentValues(contentValues);
    }

    /**
     * Creates a new builder for {@link VideoOutputOptions} with a {@link ParcelFileDescriptor}.
     *
     * <p>The ParcelFileDescriptor is only supported in Android 8.0 or above.
     */
    @NonNull
    public static Builder2 fromParcelFileDescriptor(
            @NonNull ParcelFileDescriptor parcelFileDescriptor) {
        // The SDK check runs before any builder exists, guarding use below Android 8.0 (API 26).
        Preconditions3.checkArgument(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O,
                "Using a ParcelFileDescriptor to record a video is only "
                        + "supported for Android 8.0 or above.");
        return new AutoValue_VideoOutputOptions.Builder().setConfig(DEFAULT_CONFIG).setParcelFileDescriptor(parcelFileDescriptor);
    }

    /**
     * Creates a new builder for {@link VideoOutputOptions} with a file.
     *
     * <p>For recording to MediaStore files, please use {@link #fromMediaStore(ContentResolver, Uri,
     * ContentValues)} instead.
     */
    @NonNull
    public static Builder2 fromFile(@NonNull File file) {
        return new AutoValue_VideoOutputOptions.Builder().setConfig(DEFAULT_CONFIG).setFile(file);
    }

    /**
     * Returns the config for the video.
     */
    @NonNull
    public abstract VideoMetadata getConfig();

    /**
     * Returns the file which the video will be saved to.
     */
    @Nullable
    public abstract File getFile();

    /**
     * Returns the {@link ParcelFileDescriptor} to record the video output.
     */
    @Nullable
    public abstract ParcelFileDescriptor getParcelFileDescriptor();

    /**
     * Returns the {@link Uri} for saving the recorded video in the MediaStore.
     */
    @Nullable
    public abstract Uri getUri();

    /**
     * Returns the {@link ContentResolver} used to save the recorded video in the MediaStore.
     */
    @Nullable
    public abstract ContentResolver getContentResolver();

    /**
     * Returns the {@link ContentValues} used to save the recorded video in the MediaStore.
     */
    @Nullable
    public abstract ContentValues getContentValues();

    /**
     * The has* checks drive which output toVideoCaptureOptions picks.
     */
    public final boolean hasFile() {
        return getFile() != null;
    }

    public final boolean hasParcelFileDescriptor() {
        return getParcelFileDescriptor() != null;
    }

    /**
     * All three fields must be non-null. A builder with only the Uri or only the resolver set
     * counts as having no MediaStore output.
     */
    public final boolean hasMediaStore() {
        return getUri() != null && getContentResolver() != null
                && getContentValues() != null;
    }

    /**
     * Converts to underlying {@link VideoCapture.OutputFileOptions}.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @NonNull
    public VideoCapture.OutputFileOptions toVideoCaptureOptions() {
        VideoCapture.OutputFileOptions.Builder builder;
        // Only one output is used, checked in order of file, ParcelFileDescriptor, MediaStore.
        if (hasFile()) {
            // The setters accept null and are independent, so several outputs can be set on one
            // builder. A non-null file then wins and the rest are ignored.
            builder = new VideoCapture.OutputFileOptions.Builder(Preconditions3.checkNotNull(getFile()));
        } else if (hasParcelFileDescriptor()) {
            builder = new VideoCapture.OutputFileOptions.Builder(Preconditions3.checkNotNull(
                    getParcelFileDescriptor()).getFileDescriptor());
        } else {
            // Reached with neither file nor descriptor set. Partial MediaStore settings are
            // rejected here, before any capture options are built.
            Preconditions3.checkState(hasMediaStore());
            builder = new VideoCapture.OutputFileOptions.Builder(Preconditions3.checkNotNull(getContentResolver()),
                    Preconditions3.checkNotNull(getUri()), Preconditions3.checkNotNull(getContentValues()));
        }
        // Only the location is carried from the config into the capture metadata.
        VideoCapture.Metadata config = new VideoCapture.Metadata();
        config.location = getConfig().getLocation();
        builder.setMetadata(config);
        return builder.build();
    }

    /**
     * Builder class for {@link VideoOutputOptions}
     */
    @AutoValue.Builder
    public abstract static class Builder2 {
        /**
         * Set the config for the video.
         */
        @NonNull
        public abstract Builder2 setConfig(@NonNull VideoMetadata config);

        /**
         * Passing null clears the file output. Any non-null file takes priority over descriptor
         * and MediaStore fields.
         */
        public abstract Builder2 setFile(@Nullable File file);

        /**
         * Sets the underlying {@link ParcelFileDescriptor}.
         */
        public abstract Builder2 setParcelFileDescriptor(@Nullable ParcelFileDescriptor pfd);

        /**
         * Sets the underlying {@link Uri} for saving the recorded video in the MediaStore.
         */
        public abstract Builder2 setUri(@Nullable Uri saveCollection);

        /**
         * Sets the underlying {@link ContentResolver} used to save the recorded video in the
         * MediaStore.
         */
        public abstract Builder2 setContentResolver(@Nullable ContentResolver resolver);

        /**
         * Sets the underlying {@link ContentValues} used to save the recorded video in the
         * MediaStore.
         */
        public abstract Builder2 setContentValues(@Nullable ContentValues values);

        /**
         * Builder the {@link VideoOutputOptions}.
         */
        @NonNull
        public abstract VideoOutputOptions build();
    }
}
