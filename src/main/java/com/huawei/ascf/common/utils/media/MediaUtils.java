/*
 * Copies an image or video behind a content Uri into a local or sandbox file and gathers facts
 * about it. getMediaInfo drives the flow. It gets the MIME type, uses getMediaType and
 * getExtension to reject anything other than images or videos, and copies the stream to a randomly
 * named file in the option's directory. It then reads dimensions, duration and orientation through
 * MediaMetadataRetriever or EXIF, and saves a PNG thumbnail next to the copy. The thumbnail is
 * sized by computeThumbnailSize and made by createVideoThumbnail or createImageThumbnail, which
 * use the platform ThumbnailUtils on Android Q and later and manual decoding before that. Results
 * are returned in MediaInfo, and MediaInfoOption, built through its Builder, supplies the
 * directory, the Uri and an optional type filter.
 */
package com.huawei.ascf.common.utils.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Size;
import android.webkit.MimeTypeMap;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.BitmapUtil;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.IOUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.framework.control.sandbox.file.CapacityNotEnoughException;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFile;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * 媒体工具类
 *
 */
public class MediaUtils {

    private static final String TAG = "MediaUtils";

    /**
     * 将文件扫描到相册应用可感知的范围内
     *
     * @param context  context
     * @param filePath 文件名
     * @return 成功：true，失败：false
     */
    @SuppressLint("ObsoleteSdkInt")
    @MainThread
    public static boolean scanFileToAlbum(Context context, String filePath) {
        boolean success = false;

        try {
            // scanFile is asynchronous and no callback is passed, so true only means the scan
            // request was issued without an exception, not that the file is already indexed.
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
            success = true;
        } catch (Exception e) {
            AscfTrace.e(TAG, "save image to album scan failed.");
        }
        return success;
    }

    /**
     * 获取视频文件的缩略图
     *
     * @param file   文件
     * @param width  宽
     * @param height 高
     * @return 视频文件的缩略图
     */
    public static Bitmap createVideoThumbnail(@NonNull File file, int width, int height) throws IOException {
        Bitmap bitmap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later the platform helper decodes and scales the video frame itself. Its
            // IOException propagates to the caller rather than being caught.
            bitmap = ThumbnailUtils.createVideoThumbnail(file, new Size(width, height), null);
        } else {
            // Before Q, a frame is pulled with MediaMetadataRetriever and cropped by hand. Every
            // exception on this path is logged and turns into a null return.
            MediaMetadataRetriever mt = new MediaMetadataRetriever();
            try {
                mt.setDataSource(file.getCanonicalPath());
                Bitmap fullSizeBitmap;
                // getFrameAtTime() returns null when no frame can be extracted, in which case
                // bitmap stays null.
                if ((fullSizeBitmap = mt.getFrameAtTime()) != null) {
                    // OPTIONS_RECYCLE_INPUT recycles the full-size frame after cropping, so
                    // fullSizeBitmap must not be used after this call.
                    bitmap = ThumbnailUtils.extractThumbnail(fullSizeBitmap, width, height,
                            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                }
            } catch (Exception e) {
                AscfTrace.e(TAG, "create video thumbnail failed", e);
            } finally {
                try {
                    // release frees the retriever's native resources on both the success and
                    // failure paths. A failure while releasing is only logged so it does not hide
                    // the result.
                    mt.release();
                } catch (Exception e) {
                    AscfTrace.e(TAG, "release video retriever failed", e);
                }
            }
        }
        return bitmap;
    }

    /**
     * Converts the video rotation metadata, a degree string such as "90", into the same direction
     * words that orientationFromExif produces for images.
     */
    private static String orientationFromDegrees(String orientation) {
        // Empty, "0" and any unrecognised value all map to "up", as in orientationFromExif.
        if (StringUtils.isEmpty2(orientation)) {
            return "up";
        }
        // The match is on exact strings, so "90" gives "right", while values such as "-90" or
        // "360" fall to the default "up".
        switch (orientation) {
            case "90":
                return "right";
            case "180":
                return "down";
            case "270":
                return "left";
            case "0":
            default:
                return "up";
        }
    }

    /**
     * 获取图片文件的缩略图
     *
     * @param file   file
     * @param width  宽
     * @param height 高
     * @return 图片文件的缩略图
     */
    public static Bitmap createImageThumbnail(@NonNull File file, int width, int height) throws IOException {
        Bitmap bitmap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later the platform decodes and scales the image directly to the requested
            // size.
            bitmap = ThumbnailUtils.createImageThumbnail(file, new Size(width, height), null);
        } else {
            // The options carry the source image's outWidth and outHeight, which are used to
            // choose a sample size before decoding the pixels.
            BitmapFactory.Options bitmapOptions = BitmapUtil.getBitmapOptions(file.getCanonicalPath());
            // Integer ratios of source to target size. For a 4000x3000 image and a 100x75 target,
            // both ratios are 40.
            int beHeight = bitmapOptions.outHeight / height;
            int beWidth = bitmapOptions.outWidth / width;

            // Taking the smaller ratio keeps both decoded sides at or above the target, so the
            // crop below never has to enlarge the image.
            int inSampleSize = Math.min(beHeight, beWidth);
            // The ratio is 0 when the source is smaller than the target, for example 50 / 100. It
            // is clamped to 1 so the image is decoded at full size.
            bitmapOptions.inSampleSize = inSampleSize <= 0 ? 1 : inSampleSize;
            // 解码实际图片像素，而不仅是边界
            bitmapOptions.inJustDecodeBounds = false;

            try {
                bitmap = BitmapFactory.decodeFile(file.getCanonicalPath(), bitmapOptions);
                bitmap = ThumbnailUtils.extractThumbnail(
                        bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            } catch (OutOfMemoryError e) {
                // An out-of-memory decode is caught so one large image cannot crash the caller,
                // and the method then returns null.
                AscfTrace.e(TAG, "createImageThumbnail decodeFile OutOfMemoryError");
            }
        }
        return bitmap;
    }

    /**
     * 获取媒体文件的文件类型
     *
     * @param context context
     * @param uri     uri
     * @return 媒体文件的文件类型
     */
    @Nullable
    public static String getMediaType(@NonNull Context context, @Nullable Uri uri) {
        // A null Uri yields null, the same result as an unknown or unsupported type.
        if (uri == null) {
            return null;
        }
        // getType can return null for an unknown Uri. The String overload turns that into null
        // through its empty check.
        String mimeType = context.getContentResolver().getType(uri);
        return getMediaType(mimeType);
    }

    /**
     * 获取媒体文件的文件类型，无效时返回null
     *
     * @param mimeType mimeType
     * @return 媒体文件的文件类型
     */
    @Nullable
    public static String getMediaType(@Nullable String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            AscfTrace.i(TAG, "mine-type is empty!");
            return null;
        }
        // mimeType形如：video/mp4、image/jpeg
        if (mimeType.contains("image")) {
            // The test is a substring match on the whole MIME string, so "image/png" gives "image"
            // and "application/pdf" gives null. Because "image" is checked first, it wins if both
            // words appear.
            return "image";
        } else if (mimeType.contains("video")) {
            return "video";
        } else {
            AscfTrace.i(TAG, "mine-type should be image or video :" + mimeType);
            return null;
        }
    }

    /**
     * 获取媒体文件的后缀
     *
     * @param context context
     * @param uri     uri
     * @return 媒体文件的后缀名，不含"."，如"jpg", "mp4"
     */
    public static String getExtension(@NonNull Context context, @Nullable Uri uri) {
        // Unlike getMediaType, a missing Uri or type yields an empty string here, not null.
        if (uri == null) {
            return "";
        }
        final String mimeType = context.getContentResolver().getType(uri);
        return getExtension(mimeType);
    }

    /**
     * 获取媒体文件的后缀
     *
     * @param mimeType 视频、图片的类型，比如：video/mp4, image/jpeg
     * @return 媒体文件的后缀，不含"."，如"jpg", "mp4"
     */
    public static String getExtension(@Nullable String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            AscfTrace.i(TAG, "mine-type is empty!");
            return "";
        }
        // MimeTypeMap maps, for example, "image/jpeg" to "jpg" and "video/mp4" to "mp4". Unknown
        // types give null, which becomes "" below.
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // 获得后缀，如jpg
        String extension = mime.getExtensionFromMimeType(mimeType);
        if (extension == null) {
            return "";
        }
        return extension;
    }

    /**
     * 从exif信息中获取图片方向
     *
     * @param orientation exif信息 Tag：ExifInterface.TAG_ORIENTATION
     * @return 图片方向(up, left, right, down, up-mirrored, left-mirrored, right-mirrored, down-mirrored)
     */
    private static String orientationFromExif(int orientation) {
        // The EXIF orientation code is mapped to a direction word. ORIENTATION_NORMAL, the default
        // 0 used when the tag is absent, and any unlisted value all give "up".
        String direction;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                direction = "right";
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                direction = "down";
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                direction = "left";
                break;

            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                direction = "down-mirrored";
                break;

            case ExifInterface.ORIENTATION_TRANSVERSE:
                direction = "right-mirrored";
                break;

            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                direction = "up-mirrored";
                break;

            case ExifInterface.ORIENTATION_TRANSPOSE:
                direction = "left-mirrored";
                break;

            default:
                direction = "up";
                break;
        }
        return direction;
    }

    /**
     * 视频/图片信息
     *
     * @param prettyPath 临时文件所在目录
     * @param context    context
     * @param uri        uri
     */
    @Nullable
    public static MediaInfo getMediaInfo(String prettyPath, Context context, Uri uri) throws
            CapacityNotEnoughException {
        // This convenience overload sets no media-type filter, so both images and videos are
        // accepted.
        return MediaUtils.getMediaInfo(context, MediaInfoOption
                .newBuilder(prettyPath, uri)
                .build());
    }

    /**
     * 从内容Uri中获取视频/图片的信息。需要URI可读权限
     *
     * @param context context
     * @param option  参数选项
     * @return 解析到的信息， 解析失败时返回null
     * @throws SecurityException         如果uri不能读取可以抛出安全访问异常
     * @throws CapacityNotEnoughException 空间不足
     */
    @Nullable
    public static MediaInfo getMediaInfo(Context context, @NonNull MediaInfoOption option)
            throws CapacityNotEnoughException {
        // The type of the file is settled by the ContentResolver's MIME type, not by the file
        // name. nullToEmpty keeps the switch below from throwing on a null String.
        Uri uri = option.uri;
        // ContentResolver给出的类型，如"video/mp4", "image/jpeg"
        String mimeType = context.getContentResolver().getType(uri);
        // 文件类型
        String fileType = StringUtils.nullToEmpty(MediaUtils.getMediaType(mimeType));
        // 获得文件后缀
        String extension = MediaUtils.getExtension(mimeType);

        MediaInfo info = new MediaInfo();
        // Only "image" and "video" continue. Anything else returns null before any file is
        // created.
        switch (fileType) {
            case "image":
            case "video":
                break;
            default:
                // 其它返回null
                return null;
        }
        info.fileType = fileType;
        // The extension has no dot. When it is empty, the copy's random name is built from a bare
        // "." suffix.
        info.type = extension;

        // 如果mediaType有值且和当前类型不相符，结束
        if (StringUtils.isNotEmpty(option.mediaType) && !StringUtils.textEquals(option.mediaType, fileType)) {
            // A non-empty mediaType acts as a filter. For example, "video" with a JPEG Uri returns
            // null, while an empty mediaType accepts both kinds.
            return null;
        }

        // 查看原文件是否为沙盒文件
        File prettyPathFile = new File(option.path);
        // When the target directory lies in the sandbox, the copy is made as a SandboxFile so it
        // is written through the sandbox stream below.
        boolean isSandbox = SandboxFileHelper.isSandboxFile(prettyPathFile);
        File file;
        if (isSandbox) {
            SandboxFile mediaFolder = SandboxFile.fromFile(prettyPathFile);
            // fromFile can return null. The code then falls back to a plain File in the same
            // directory.
            if (mediaFolder != null) {
                // A random name per call keeps repeated picks of the same Uri from overwriting
                // each other's copies.
                file = new SandboxFile(mediaFolder, FileUtil.randomFileName("." + extension));
            } else {
                file = new File(option.path, FileUtil.randomFileName("." + extension));
            }
        } else {
            file = new File(option.path, FileUtil.randomFileName("." + extension));
        }

        FileOutputStream fos = null;
        // try-with-resources closes only the input stream. fos is assigned inside the block, so it
        // is closed separately in finally.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            if (inputStream == null) {
                // A null stream is turned into an IOException so it follows the same cleanup path
                // as a failed copy.
                throw new IOException("uri stream is null!");
            }

            // 复制文件到临时文件
            if (!file.exists()) {
                // A failed createNewFile is only logged. Opening the output stream next either
                // creates the file or throws into the cleanup below.
                if (!file.createNewFile()) {
                    AscfTrace.i(TAG, "create tmp file failed.");
                }
            }

            if (file instanceof SandboxFile) {
                fos = new SandboxFileOutputStream((SandboxFile) file);
            } else {
                fos = new FileOutputStream(file);
            }
            FileUtil.copyStream(inputStream, fos);
        } catch (IOException e) {
            // 如果已经创建了，此处删除一下
            file.delete();
            // On any copy failure the partial file is deleted and no MediaInfo is returned, so
            // callers never see a half-filled result for a failed copy.
            return null;
        } finally {
            IOUtil.closeQuietly(fos);
        }
        // 获取文件大小
        info.size = (int) file.length();

        // file.length() is a long narrowed to int for info.size, so sizes above 2147483647 bytes
        // do not fit. If the canonical path fails, info.path stays null and the video metadata
        // step then fails and is logged.
        try {
            info.path = file.getCanonicalPath();
        } catch (IOException e) {
            AscfTrace.e(TAG, "tmp path exception: " + e.getMessage());
        }

        // 在视频文件或图片的同目录下创建一个缩略图文件名
        File thumbFile;
        // The thumbnail sits beside the copy with a suffixed name, for example "abc.mp4" becomes
        // "abc.mp4_thumb.png". For sandbox files the parent must be non-null, or requireNonNull
        // throws.
        if (file instanceof SandboxFile) {
            thumbFile = new SandboxFile((SandboxFile) Objects.requireNonNull(file.getParentFile()),
                    file.getName() + "_thumb.png");
        } else {
            thumbFile = new File(file.getParentFile(), file.getName() + "_thumb.png");
        }

        // 视频与图片的信息获取具体实现
        if ("video".equals(info.fileType)) {
            // 视频属性获取
            try {
                // Any exception while reading video metadata, including a non-numeric value in
                // parseInt, is logged. Fields not yet set keep their defaults (0 or null), and the
                // thumbnail is still attempted.
                MediaMetadataRetriever mt = new MediaMetadataRetriever();
                try {
                    mt.setDataSource(info.path);
                    // defaultIfBlank turns a missing key into "0", so absent duration, height or
                    // width give 0 instead of a parse error.
                    info.duration = Integer.parseInt(StringUtils.defaultIfBlank(mt.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_DURATION), "0"));
                    info.height = Integer.parseInt(StringUtils.defaultIfBlank(mt.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), "0"));
                    info.width = Integer.parseInt(StringUtils.defaultIfBlank(mt.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), "0"));
                    String orientation = mt.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    info.orientation = orientationFromDegrees(orientation);
                } finally {
                    mt.release();
                }
            } catch (Exception e) {
                AscfTrace.e(TAG, "extract video metadata error: " + e.getMessage());
            }

            // 视频缩略图
            try {
                // 压缩尺寸
                final Size size = computeThumbnailSize(info.width, info.height);
                // With unknown dimensions (width 0, height 0) computeThumbnailSize still returns
                // 100x1, so a thumbnail request is always made.
                Bitmap bitmap = MediaUtils.createVideoThumbnail(file, size.getWidth(), size.getHeight());
                if (bitmap != null) {
                    // 存为本地Png格式图片
                    BitmapUtil.saveAsPng(bitmap, thumbFile);
                    // info.thumbnail is set only when a bitmap was produced and saved. Otherwise
                    // it stays null.
                    info.thumbnail = thumbFile.getCanonicalPath();
                } else {
                    AscfTrace.e(TAG, "get video thumb result null");
                }
            } catch (IOException e) {
                AscfTrace.e(TAG, "get video thumb error: " + e.getMessage());
            }
        } else if ("image".equals(info.fileType)) {
            // 图片属性获取
            try {
                // If the EXIF reader cannot be created, the IOException skips all image fields and
                // the thumbnail, leaving width, height, orientation and thumbnail unset.
                String imagePath = file.getCanonicalPath();
                ExifInterface exifInterface = new ExifInterface(imagePath);
                // 尝试直接获取exif信息
                info.width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                // getAttributeInt returns the default 0 when the tag is absent, which is common
                // for images without EXIF data.
                info.height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                // If either side is missing, both are taken from the decoded bounds so width and
                // height always come from the same source.
                if (info.width == 0 || info.height == 0) {
                    // exif中获取不到宽高时，解码图片边界获取
                    BitmapFactory.Options bitmapOptions =
                            BitmapUtil.getBitmapOptions(file.getCanonicalPath());
                    info.width = bitmapOptions.outWidth;
                    info.height = bitmapOptions.outHeight;
                }
                // A missing orientation tag gives 0, which orientationFromExif maps to "up".
                info.orientation = orientationFromExif(
                        exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
                // The nested try means a thumbnail failure keeps the dimensions and orientation
                // that were already read.
                try {
                    // 压缩尺寸
                    Size size = computeThumbnailSize(info.width, info.height);
                    Bitmap bitmap = MediaUtils.createImageThumbnail(file, size.getWidth(), size.getHeight());
                    if (bitmap != null) {
                        // 存为本地Png格式图片
                        BitmapUtil.saveAsPng(bitmap, thumbFile);
                        info.thumbnail = thumbFile.getCanonicalPath();
                    } else {
                        AscfTrace.e(TAG, "get video thumb result null");
                    }
                } catch (IOException e) {
                    AscfTrace.e(TAG, "get video thumb error: " + e.getMessage());
                }
            } catch (IOException e) {
                AscfTrace.e(TAG, "extract image metadata error: " + e.getMessage());
            }
        }
        // Metadata and thumbnail failures are only logged, so a MediaInfo with some fields missing
        // is still returned once the copy succeeded.
        return info;
    }

    /**
     * 计算缩略图尺寸 宽度固定为100
     *
     * @param width  width
     * @param height height
     * @return Size
     */
    private static Size computeThumbnailSize(int width, int height) {
        // 宽度小于100时高度按一半计算
        float factor = width < 100 ? 2F : (float) width / 100;
        // 缩略图宽度固定为100
        int thumbnailWidth = 100;
        // Dividing the height by the same factor keeps the aspect ratio for wide sources:
        // 1920x1080 gives factor 19.2 and a size of 100x56. Narrow sources use a fixed factor of
        // 2, so 50x80 gives 100x40. The max with 1 keeps a 0 height from producing an invalid
        // Size.
        int thumbnailHeight = (int) (height / factor);
        // 防止压缩后为0
        return new Size(thumbnailWidth,
                Math.max(thumbnailHeight, 1));
    }

    /**
     * Result holder filled directly by getMediaInfo through its package-private fields. Outside
     * the package, callers only read it through the getters.
     */
    public static class MediaInfo {
        int duration; // 视频时长，单位毫秒
        /**
         * Byte length of the copied file, narrowed from long.
         */
        int size;
        int width; // 媒体源本身的尺寸
        int height;
        /**
         * Canonical path of the copied file, or null if resolving it failed.
         */
        String path;
        /**
         * Path of the saved PNG thumbnail, or null when none could be made.
         */
        String thumbnail;
        String fileType; // 类型 image，video
        String type; // 类型后缀，如"png"
        String orientation; //方向(up, left, right, down, up-mirrored, left-mirrored, right-mirrored, down-mirrored)

        public int getDuration() {
            return duration;
        }

        public String getFileType() {
            return fileType;
        }

        public int getHeight() {
            return height;
        }

        public String getOrientation() {
            return orientation;
        }

        public String getPath() {
            return path;
        }

        public int getSize() {
            return size;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        /**
         * Returns the extension without a dot, for example "jpg", or "" when the MIME type had
         * none.
         */
        public String getType2() {
            return type;
        }

        public int getWidth() {
            return width;
        }

        @NonNull
        @Override
        public String toString() {
            return "MediaInfo{"
                    + "duration=" + duration
                    + ", size=" + size
                    + ", width=" + width
                    + ", height=" + height
                    + ", path='" + path + '\''
                    + ", thumbnail='" + thumbnail + '\''
                    + ", fileType='" + fileType + '\''
                    + ", type='" + type + '\''
                    + ", orientation='" + orientation + '\''
                    + '}';
        }
    }

    /**
     * Input to getMediaInfo. path is the directory that receives the copy, and mediaType, when
     * non-empty, must equal the detected "image" or "video".
     */
    public static class MediaInfoOption {
        String path;
        Uri uri;
        String mediaType;//image/video
        boolean enabled = true;

        public static Builder newBuilder(@NonNull String path, @NonNull Uri uri) {
            return new Builder(path, uri);
        }

        /**
         * The private constructor means instances only come from Builder.
         */
        private MediaInfoOption() {
        }

        public static class Builder {
            /**
             * The builder changes one shared option instance, and build() returns that same
             * object, so setter calls made after build() still change it.
             */
            MediaInfoOption option;

            public Builder(@NonNull String path, @NonNull Uri uri) {
                option = new MediaInfoOption();
                option.path = path;
                option.uri = uri;
            }

            public Builder setMediaType(String mediaType) {
                option.mediaType = mediaType;
                return this;
            }

            public Builder setEnabled(boolean enabled) {
                option.enabled = enabled;
                return this;
            }

            public MediaInfoOption build() {
                return option;
            }
        }
    }
}
