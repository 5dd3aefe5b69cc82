/*
 * Caches one cover image per package under the app cache directory, at cover/<pkgName>/cover.jpg.
 * downLoadCoverImage gets that path from getCoverRealPath, which creates the package folder on
 * demand. downloadAndSaveImage then opens the file, and downloadUrlToStream fills it through the
 * shared HTTP client, accepting the body only if its byte count matches the declared length. When
 * the transfer reports failure, the partly written file is deleted. isCoverImageExists and
 * deleteCoverFilePath query and remove the same folder.
 */
package com.huawei.quickgame.module.cover;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.FileUtils6;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CoverImageCacheUtil {
    private static final String TAG = "CoverImageCacheUtil";

    /**
     * The name is fixed, so each package has at most one cached cover and a new download
     * overwrites the previous one.
     */
    private static final String COVER_IMAGE_NAME = "cover.jpg";

    //IO缓存默认大小为8k
    private static final int IO_BUFFER_SIZE = 8 * 1024;

    //下载图片最大限制（字节单位）
    private static final long NAX_IMAGE_SIZE = 10 * 1024 * 1024 * 1024L;

    /**
     * Removes the whole cover/<pkgName> folder, not just cover.jpg. A null path from
     * getCoverFolderPath (no cache dir, or mkdirs failed) ends quietly, and any exception is
     * logged rather than thrown.
     */
    public static void deleteCoverFilePath(Context context, String pkgName) {
        try {
            String coverPath = getCoverFolderPath(context, pkgName);
            if (TextUtils.isEmpty(coverPath)) {
                return;
            }
            File file = new File(coverPath);
            if (!file.exists()) {
                return;
            }
            if (FileUtils6.deleteRecursively(file)) {
                FastLogUtils.iF(TAG, "deleteCoverPath cover image: " + coverPath);
            } else {
                FastLogUtils.wF(TAG, "deleteCoverPath Failed to delete cover image: " + coverPath);
            }
        } catch (Exception ex) {
            FastLogUtils.eF(TAG, "deleteCoverPath error: " + ex.getMessage());
        }
    }

    /**
     * 缓存封面
     */
    public static synchronized void downLoadCoverImage(Context context, String packageName, String url) {
        // The method holds the class lock, so concurrent calls, even for different packages,
        // download one at a time and never interleave writes to the same cover.jpg.
        try {
            String coverRealpath = getCoverRealPath(context, packageName);
            // Null here means the cache dir was unavailable or the package folder could not be
            // created.
            if (coverRealpath == null) {
                FastLogUtils.eF(TAG, "cacheCoverImage, coverRealPath is null");
                return;
            }
            FastLogUtils.iF(TAG, "cacheCoverImage, url: " + url + " coverRealPath: " + coverRealpath);
            downloadAndSaveImage(url, coverRealpath);
        } catch (Exception ex) {
            FastLogUtils.eF(TAG, "cacheCoverImage error", ex);
        }
    }

    /**
     * Returns coverRealpath when the full body was written, else null. Opening FileOutputStream
     * truncates any existing cover, so the old image is lost even if this download then fails.
     */
    private static String downloadAndSaveImage(String urlAddress, String coverRealpath) {
        File file = new File(coverRealpath);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            boolean bln = downloadUrlToStream(urlAddress, outputStream);
            if (!bln) {
                FastLogUtils.wF(TAG, "downloadAndSaveImage failed");
                // Removes the truncated or partial file, so isCoverImageExists does not report a
                // broken image as cached.
                if (file.exists()) {
                    if (!file.delete()) {
                        FastLogUtils.wF(TAG, "file delete error.");
                    }
                }
                return null;
            } else {
                FastLogUtils.iF(TAG, "downloadAndSaveImage success");
                return coverRealpath;
            }
        } catch (FileNotFoundException e) {
            FastLogUtils.eF(TAG, "downloadAndSaveImage FileNotFoundException error:");
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "downloadAndSaveImage Exception error");
        } finally {
            // Runs on every path, including the early returns above.
            FileUtils6.closeQuietly(outputStream);
        }
        return null;
    }

    /**
     * Returns true only when the response reports success, its declared length is nonzero and at
     * most NAX_IMAGE_SIZE, and exactly that many bytes reach outputStream.
     */
    private static boolean downloadUrlToStream(String urlAddress, OutputStream outputStream) {
        Response<ResponseBody> submit = null;
        try {
            HttpClient client = BaseHttpRequest.getSharedHttpClient();
            Request.Builder builder = client.newRequest().url(urlAddress);
            // Asks for an uncompressed body, so the bytes read can be compared one to one with the
            // Content-Length.
            builder.addHeader("Accept-Encoding", "identity");
            submit = client.newSubmit(builder.build()).execute();
            if (!submit.isSuccessful()) {
                FastLogUtils.eF(TAG, "downloadUrlToStream error, responseCode: " + submit.getCode());
                return false;
            }
            ResponseBody body = submit.getBody();
            long expectedSize = body.getContentLength();

            // NAX_IMAGE_SIZE is 10 * 1024 * 1024 * 1024L = 10,737,418,240 bytes; the long last
            // factor makes the product long. A negative length passes this check but can never
            // equal total, so it still fails at the comparison below.
            if (expectedSize == 0 || expectedSize > NAX_IMAGE_SIZE) {
                FastLogUtils.eF(TAG, "downloadUrlToStream error, body contentLength illegal, expectedSize: "
                        + expectedSize);
                return false;
            }

            long total;
            boolean success;
            BufferedInputStream in = null;
            BufferedOutputStream out = null;
            try {
                in = new BufferedInputStream(body.getInputStream(), IO_BUFFER_SIZE);
                out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);
                int len;
                total = 0;
                byte[] b = new byte[IO_BUFFER_SIZE];
                // Copies in 8 KB chunks, with total counting the bytes actually written. For
                // example, a 20,000-byte body needs at least three reads (8192 + 8192 + 3616).
                while ((len = in.read(b)) != -1) {
                    out.write(b, 0, len);
                    total += len;
                }
            } finally {
                // Closing out flushes the BufferedOutputStream into outputStream before total is
                // judged; otherwise the last partial chunk could stay buffered.
                closeIO(submit, in, out);
            }
            // A body shorter or longer than its declared length fails here.
            success = expectedSize == total;
            if (!success) {
                FastLogUtils.eF(TAG, "downloadUrlToStream error, body.contentLength() != total.");
            }
            return success;
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "downloadUrlToStream error");
        } finally {
            // Also closes the response when an error or early return happens before the inner try
            // opens the streams.
            closeIO(submit, null, null);
        }
        return false;
    }

    private static void closeIO(Response<ResponseBody> submit, InputStream in, OutputStream out) {
        FileUtils6.closeQuietly(in);
        FileUtils6.closeQuietly(out);
        FileUtils6.closeQuietly(submit);
    }

    /**
     * Creates <cacheDir>/cover/<pkgName> with mkdirs if it is absent, so even isCoverImageExists
     * and deleteCoverFilePath leave the folder created. Returns null if the cache dir is null or
     * creation fails.
     */
    private static String getCoverFolderPath(Context context, String pkgName) {
        File cacheFolder = context.getCacheDir();
        if (cacheFolder == null) {
            FastLogUtils.eF(TAG, "getCoverRootPath, cacheDir is null");
            return null;
        }
        String coverRoot = cacheFolder + File.separator + "cover";
        String coverFolder = coverRoot + File.separator + pkgName;
        File file = new File(coverFolder);

        if (!file.exists()) {
            boolean mkResult = file.mkdirs();
            if (!mkResult) {
                FastLogUtils.eF(TAG, "getCoverRootPath, mkdir failed");
                return null;
            }
        }
        return coverFolder;
    }

    /**
     * For example, package com.example.game gives <cacheDir>/cover/com.example.game/cover.jpg.
     */
    public static String getCoverRealPath(Context context, String pkgName) {
        String coverFolderPath = getCoverFolderPath(context, pkgName);
        if (coverFolderPath == null) {
            return null;
        }
        return coverFolderPath + File.separator + COVER_IMAGE_NAME;
    }

    /**
     * Requires a regular file, so a directory named cover.jpg does not count.
     */
    public static boolean isCoverImageExists(Context context, String pkgName) {
        String coverFilePath = getCoverRealPath(context, pkgName);
        if (TextUtils.isEmpty(coverFilePath)) {
            return false;
        }
        File file = new File(coverFilePath);
        return file.exists() && file.isFile();
    }
}
