/*
 * downloadType, tempFile and finalFile are set after construction and must be in place before
 * handleResponse; the body is closed by try-with-resources before the downloader is called.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.cocos2dx.lib.Cocos2dxDownloader;

/**
 * One game download task (DownloadTask fills it): type 1 writes the body into tempFile and then
 * renames it to finalFile, type 2 hands the body's bytes back. Either way the downloader is told
 * once, with an error message or with none.
 */
public class DownloadInfo {
    private static final String TAG = "GameDownloader";

    public final int id;

    public final String url;

    public final String path;

    public final String[] headers;

    public final String fileName;

    public int downloadType;

    public File tempFile;

    public File finalFile;

    public DownloadInfo(int id, String url, String path, String[] headers, String fileName) {
        this.id = id;
        this.url = url;
        this.path = path;
        // A null header list becomes an empty array, so readers can iterate without a null check.
        this.headers = headers == null ? new String[0] : headers;
        this.fileName = fileName;
    }

    public void handleResponse(Response response, Cocos2dxDownloader downloader) {
        String error = null;
        byte[] data = null;
        try (ResponseBody body = response.body()) {
            // A non-success status or a missing body gives an error such as "response code 404"
            // and no data.
            if (!response.isSuccessful() || body == null) {
                error = "response code " + response.code();
            } else if (downloadType == 1) {
                error = writeFile(body);
            } else {
                data = body.bytes();
            }
        } catch (IOException e) {
            FastLogUtils.wF(TAG, "download failed: " + e.getMessage());
            error = "IOException";
        }
        downloader.onTaskFinished(id, error, data);
    }

    private String writeFile(ResponseBody body) throws IOException {
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tempFile)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        // File.renameTo may not replace an existing target, so the old final file is removed
        // first.
        if (finalFile.exists() && !finalFile.delete()) {
            return "can't replace " + finalFile.getName();
        }
        if (!tempFile.renameTo(finalFile)) {
            return "can't rename " + tempFile.getName();
        }
        return null;
    }
}
