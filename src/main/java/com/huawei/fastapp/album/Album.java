package com.huawei.fastapp.album;

import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.AlbumStorage;
import com.huawei.fastapp.Filter;
import com.huawei.fastapp.MediaFileUtils;
import com.huawei.fastapp.MediaItem;
import com.huawei.fastapp.ResultCallback2;
import com.huawei.fastapp.album.api.audio.AudioActivity;
import com.huawei.fastapp.album.api.audio.AudioAlbumActivity;
import com.huawei.fastapp.album.api.widget.Widget;
import com.huawei.fastapp.album.app.camera.CameraActivity;
import com.huawei.fastapp.album.app.multifile.MultiFilePickerBuilder;
import com.huawei.fastapp.album.util.ProcessActivityResolver;

import java.io.File;
import java.util.ArrayList;

/**
 * Entry of the album: image, video and audio choosers, the camera and the audio recorder, each a
 * chain of settings ended by start(). The image and video choosers run on the package's file
 * picker screen, the audio chooser on the list of the media store's audio files; each hands back
 * the picked files of its kind that pass the filter. The camera and the recorder run on their own
 * screens and hand back the saved file.
 */
public final class Album {
    private static final int KIND_IMAGE = MediaFileUtils.FILE_TYPE_IMAGE;

    private static final int KIND_VIDEO = MediaFileUtils.FILE_TYPE_VIDEO;

    private static final int KIND_AUDIO = MediaFileUtils.FILE_TYPE_AUDIO;

    private Album() {
    }

    public static ChoiceWrapper<ArrayList<AlbumFile>> image(Context context) {
        return new ChoiceWrapper<>(context, KIND_IMAGE);
    }

    public static ChoiceWrapper<ArrayList<AlbumFile>> video(Context context) {
        return new ChoiceWrapper<>(context, KIND_VIDEO);
    }

    public static ChoiceWrapper<ArrayList<MediaItem>> audio(Context context) {
        return new ChoiceWrapper<>(context, KIND_AUDIO);
    }

    public static CameraWrapper camera(Context context) {
        return new CameraWrapper(context);
    }

    public static AudioRecorderWrapper audioRecorder(Context context) {
        return new AudioRecorderWrapper(context);
    }

    private static <T> AlbumCallback<T> adapt(final ResultCallback2<T> callback) {
        return callback == null ? null : callback::onResult;
    }

    /**
     * A chooser of one kind of media; R is a list of {@link AlbumFile} (images, videos) or of
     * {@link MediaItem} (audio).
     */
    public static class ChoiceWrapper<R> {
        private final Context context;

        private final int kind;

        private boolean multiple = true;

        private int limit = Integer.MAX_VALUE;

        private boolean allowAllTypes;

        private Filter<String> filter;

        private AlbumCallback<R> resultCallback;

        private AlbumCallback<String> cancelCallback;

        ChoiceWrapper(Context context, int kind) {
            this.context = context;
            this.kind = kind;
        }

        public ChoiceWrapper<R> singleChoice() {
            multiple = false;
            return this;
        }

        public ChoiceWrapper<R> multipleChoice() {
            multiple = true;
            return this;
        }

        public ChoiceWrapper<R> selectCount(int count) {
            limit = count;
            return this;
        }

        /**
         * True: every file of the chooser's kind may be picked; false (the default): only those the
         * filter keeps, when a filter is set.
         */
        public ChoiceWrapper<R> allowAllTypes(boolean allow) {
            allowAllTypes = allow;
            return this;
        }

        /**
         * The test on each file's path (its name ends with the format).
         */
        public ChoiceWrapper<R> filterMimeType(Filter<String> filter) {
            this.filter = filter;
            return this;
        }

        /**
         * The file picker lists every file; those the filter drops are never handed back.
         */
        public ChoiceWrapper<R> showFilteredItems(boolean show) {
            return this;
        }

        public ChoiceWrapper<R> columnCount(int count) {
            return this;
        }

        /**
         * The picked files are handed back as they are: the file picker neither crops nor
         * compresses.
         */
        public ChoiceWrapper<R> crop(boolean crop) {
            return this;
        }

        public ChoiceWrapper<R> compress(boolean compress) {
            return this;
        }

        /**
         * The file picker has no camera entry.
         */
        public ChoiceWrapper<R> enableCamera(boolean enable) {
            return this;
        }

        public ChoiceWrapper<R> camera(boolean enable) {
            return enableCamera(enable);
        }

        public ChoiceWrapper<R> afterFilterVisibility(boolean visible) {
            return showFilteredItems(visible);
        }

        public ChoiceWrapper<R> widget(Widget widget) {
            return this;
        }

        public ChoiceWrapper<R> onResult(AlbumCallback<R> callback) {
            resultCallback = callback;
            return this;
        }

        public ChoiceWrapper<R> onResult(ResultCallback2<R> callback) {
            return onResult(adapt(callback));
        }

        public ChoiceWrapper<R> onCancel(AlbumCallback<String> callback) {
            cancelCallback = callback;
            return this;
        }

        public ChoiceWrapper<R> onCancel(ResultCallback2<String> callback) {
            return onCancel(adapt(callback));
        }

        /**
         * The result goes to the callbacks, not to onActivityResult, so the request code is not used.
         */
        public void start(int requestCode) {
            start();
        }

        public void start() {
            if (kind == KIND_AUDIO) {
                startAudioList();
                return;
            }
            new MultiFilePickerBuilder(context)
                .setFileCallback(new AlbumCallback<ArrayList<String>>() {
                    @Override
                    public void onAction(ArrayList<String> paths) {
                        deliver(paths);
                    }
                })
                .setErrorCallback(cancelCallback)
                .start();
        }

        private void startAudioList() {
            AudioAlbumActivity.setResultCallback(new AlbumCallback<ArrayList<AlbumFile>>() {
                @Override
                public void onAction(ArrayList<AlbumFile> files) {
                    ArrayList<String> paths = new ArrayList<>();
                    for (AlbumFile file : files) {
                        paths.add(file.getPath());
                    }
                    deliver(paths);
                }
            });
            AudioAlbumActivity.setCancelCallback(cancelCallback);
            Intent intent = new Intent(context, ProcessActivityResolver.getAudioAlbumActivity());
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        /**
         * Hands back the picked files of this kind that pass the filter, in the picked order: at
         * most one in single choice, at most the select count otherwise.
         */
        @SuppressWarnings("unchecked")
        void deliver(ArrayList<String> paths) {
            ArrayList<Object> picked = new ArrayList<>();
            int max = multiple ? limit : 1;
            for (String path : paths) {
                if (picked.size() >= max) {
                    break;
                }
                MediaFileUtils.MediaFileType type = MediaFileUtils.getFileType(path);
                if (type == null || type.fileType != kind) {
                    continue;
                }
                if (!allowAllTypes && filter != null && !filter.accept(path)) {
                    continue;
                }
                long size = new File(path).length();
                if (kind == KIND_AUDIO) {
                    picked.add(new MediaItem(path, type.mimeType, size));
                } else {
                    AlbumFile file = new AlbumFile();
                    file.setPath(path);
                    file.setMimeType(type.mimeType);
                    file.setSize(size);
                    file.setChecked(true);
                    picked.add(file);
                }
            }
            if (resultCallback != null) {
                resultCallback.onAction((R) picked);
            }
        }
    }

    /**
     * The camera: choose image() or video(), then the output.
     */
    public static class CameraWrapper {
        private final Context context;

        CameraWrapper(Context context) {
            this.context = context;
        }

        public CaptureWrapper image() {
            return new CaptureWrapper(context, CameraActivity.FUNCTION_IMAGE);
        }

        public CaptureWrapper video() {
            return new CaptureWrapper(context, CameraActivity.FUNCTION_VIDEO);
        }
    }

    /**
     * One capture: the file it is saved to (filePath, else a new file in directory's folder, else
     * in the album's working directory) is handed back.
     */
    public static class CaptureWrapper {
        private final Context context;

        private final int function;

        private String filePath;

        private String directory;

        private int quality = 1;

        private AlbumCallback<String> resultCallback;

        private AlbumCallback<String> cancelCallback;

        CaptureWrapper(Context context, int function) {
            this.context = context;
            this.function = function;
        }

        public CaptureWrapper filePath(String path) {
            filePath = path;
            return this;
        }

        public CaptureWrapper directory(String path) {
            directory = path;
            return this;
        }

        public CaptureWrapper quality(int value) {
            quality = value;
            return this;
        }

        public CaptureWrapper onResult(AlbumCallback<String> callback) {
            resultCallback = callback;
            return this;
        }

        public CaptureWrapper onResult(ResultCallback2<String> callback) {
            return onResult(adapt(callback));
        }

        public CaptureWrapper onCancel(AlbumCallback<String> callback) {
            cancelCallback = callback;
            return this;
        }

        public CaptureWrapper onCancel(ResultCallback2<String> callback) {
            return onCancel(adapt(callback));
        }

        String resolveOutput() {
            if (filePath != null) {
                return filePath;
            }
            String suffix = function == CameraActivity.FUNCTION_VIDEO ? ".mp4" : ".jpg";
            File dir = directory != null ? new File(directory).getParentFile() : AlbumStorage.getCacheDir();
            if (dir == null) {
                dir = context.getCacheDir();
            }
            return new File(dir, "capture_" + System.currentTimeMillis() + suffix).getPath();
        }

        public void start() {
            CameraActivity.setResultCallback(resultCallback);
            CameraActivity.setCancelCallback(cancelCallback);
            Intent intent = new Intent(context, ProcessActivityResolver.getCameraActivity());
            intent.putExtra(CameraActivity.KEY_INPUT_FUNCTION, function);
            intent.putExtra(CameraActivity.KEY_INPUT_FILE_PATH, resolveOutput());
            intent.putExtra(CameraActivity.KEY_INPUT_CAMERA_QUALITY, quality);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * The audio screen: the chosen recording is saved to filePath and its uri handed back.
     */
    public static class AudioRecorderWrapper {
        private final Context context;

        private String filePath;

        private AlbumCallback<android.net.Uri> resultCallback;

        private AlbumCallback<String> cancelCallback;

        AudioRecorderWrapper(Context context) {
            this.context = context;
        }

        public AudioRecorderWrapper filePath(String path) {
            filePath = path;
            return this;
        }

        public AudioRecorderWrapper onResult(AlbumCallback<android.net.Uri> callback) {
            resultCallback = callback;
            return this;
        }

        public AudioRecorderWrapper onResult(ResultCallback2<android.net.Uri> callback) {
            return onResult(adapt(callback));
        }

        public AudioRecorderWrapper onCancel(AlbumCallback<String> callback) {
            cancelCallback = callback;
            return this;
        }

        public AudioRecorderWrapper onCancel(ResultCallback2<String> callback) {
            return onCancel(adapt(callback));
        }

        public void start() {
            AudioActivity.setUriCallback(resultCallback);
            AudioActivity.setCancelCallback(cancelCallback);
            Intent intent = new Intent(context, ProcessActivityResolver.getAudioActivity());
            intent.putExtra("KEY_INPUT_FILE_PATH", filePath);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
