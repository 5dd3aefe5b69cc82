/*
 * Downloads a URL over HTTP or HTTPS into the app's files directory under fastappEngine/<feature>.
 * It can run on a shared executor and report to a DownloadListener3, or run on the caller's thread
 * and return the file. Both paths open the connection through createConnection and copy the body
 * to disk in 2048-byte chunks. They then check the SHA-256 against the request's hash when asked,
 * make the file readable by all on success, and delete it on failure. One enabled flag on the
 * shared instance lets disable() make a finishing download discard its file.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/**
 * FileDownload will download the file from the target, then check and delete files according to your needs.
 *
 */
public class FileDownloader2 {
    public static final String TAG = "DownloadManager";
    /**
     * Used for both the connect timeout and the read timeout, so a stalled server fails after 30
     * seconds in either phase.
     */
    public static final int CONNECT_TIMEOUT_MS = 30000;
    public static final String ENGINE_DIR = "fastappEngine";

    /**
     * Shared instance returned by getInstance; its enabled flag is seen by every download run
     * through it.
     */
    public static FileDownloader2 INSTANCE = new FileDownloader2();
    /**
     * Read once a download has copied its whole body: false makes that download delete its file
     * instead of verifying it.
     */
    public boolean enabled = true;

    public static FileDownloader2 getInstance() {
        return INSTANCE;
    }

    /**
     * allow downloads to complete
     */
    public void enable() {
        enabled = true;
    }

    /**
     * make the running download be discarded when it finishes
     */
    public void disable() {
        // Takes effect only for a download that has not yet reached its enabled check; a download
        // started afterwards sets the flag back to true at its start.
        this.enabled = false;
    }


    /**
     * Asynchronous download a file from server
     *
     * @see #downloadSync2
     */
    public void downloadAsync2(final ResourceInfo request, final Context context, final DownloadListener3 listener) {
        // The whole transfer, verification and every listener callback run on the executor thread,
        // not on the caller's.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder logBuilder = new StringBuilder();
                logBuilder.append(this.hashCode());
                logBuilder.append("[KPI]downloadAsync()");
                // Clears any earlier disable() so that only a disable() arriving during this
                // transfer discards it.
                enable();
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                File downloadFile = null;
                try {
                    // A malformed URL or a failed open throws IOException, which lands in the
                    // catch below and ends in onError(3).
                    HttpURLConnection connection = FileDownloader2.this.createConnection(request.getUrl(), context);
                    // Null means the URL did not open an HttpURLConnection (a scheme other than
                    // http or https); this is reported as error 3.
                    if (connection == null) {
                        listener.onError(3);
                        return;
                    }
                    // Calling getResponseCode sends the request; only exactly 200 continues, so
                    // 204 or 206 is also treated as error 1.
                    int responseCode = connection.getResponseCode();
                    if (responseCode != 200) {
                        StringBuilder codeBuilder = new StringBuilder();
                        codeBuilder.append("server response code is not 200,code is ");
                        codeBuilder.append(responseCode);
                        connection.disconnect();
                        listener.onError(1);
                        return;
                    }
                    int length = request.getSize();
                    // -1 from the request means the size is unknown, so the Content-Length header
                    // is tried; a missing header makes parseInt(null) throw NumberFormatException,
                    // which leaves length at -1.
                    if (length == -1) {
                        try {
                            length = Integer.parseInt(connection.getHeaderField("Content-Length"));
                        } catch (NumberFormatException e) {
                            // length stays unknown
                        }
                    }
                    inputStream = connection.getInputStream();
                    String fileName = request.getFileName();
                    if (TextUtils.isEmpty(fileName)) {
                        // With no name given, the current time in milliseconds becomes the file
                        // name, so two nameless downloads in the same millisecond write to the
                        // same file.
                        fileName = "" + System.currentTimeMillis();
                    }
                    String separator = File.separator;
                    File downloadDir = new File(context.getFilesDir() + separator + ENGINE_DIR + separator
                            + request.getFeature());
                    // mkdirs creates the feature folder and any missing parents; failure is
                    // reported as error 3 before any bytes are read.
                    if (!downloadDir.exists() && !downloadDir.mkdirs()) {
                        FastLogUtils.eF("DownloadManager", "downloadPath mkdirs fail");
                        listener.onError(3);
                        return;
                    }
                    downloadFile = new File(downloadDir, fileName);
                    // FileOutputStream truncates an existing file of the same name, so a
                    // re-download replaces the old copy.
                    outputStream = new FileOutputStream(downloadFile);
                    byte[] buffer = new byte[2048];
                    int read = inputStream.read(buffer);
                    int total = 0;
                    int count = 0;
                    while (read != -1) {
                        outputStream.write(buffer, 0, read);
                        total += read;
                        read = inputStream.read(buffer);
                        count++;
                        // report progress every 200 chunks and when complete
                        if (count % 200 == 0 || total == length) {
                            listener.onProgress(total, length);
                        }
                    }
                    StringBuilder finishBuilder = new StringBuilder();
                    finishBuilder.append(this.hashCode());
                    finishBuilder.append("[KPI]downloadAsync(),finish");
                    // When enabled, a final onProgress(length, length) is sent before
                    // verification, which passes -1, -1 if the size stayed unknown.
                    if (enabled) {
                        listener.onProgress(length, length);
                        FileDownloader2.this.verifyAndNotify(context, request, downloadFile, listener);
                    } else {
                        // In the discarded case the file is deleted and error 4 is sent, and the
                        // flag is reset so the next download is not discarded too.
                        FileDownloader2.this.deleteFile(downloadFile);
                        listener.onError(4);
                        FileDownloader2.this.enable();
                    }
                } catch (IOException e) {
                    // Any I/O failure from connecting to writing deletes the partial file, if it
                    // was created, and reports error 3.
                    FileDownloader2.this.handleIoFailure(downloadFile, listener, e);
                } finally {
                    // Runs on every exit, including the early returns, so both streams are closed;
                    // the output stream stays null when the failure came before the file was
                    // opened.
                    FileDownloader2.this.closeQuietly(inputStream);
                    FileDownloader2.this.closeQuietly(outputStream);
                }
            }
        });
    }

    /**
     * Synchronous download a file from server
     *
     * @return the downloaded file, or null if the download failed
     */
    public File downloadSync2(final ResourceInfo request, final Context context) {
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(this.hashCode());
        logBuilder.append("[KPI]downloadSync()");
        // Same flow as downloadAsync2 without a listener: every failure, including a discarded or
        // mismatched file, returns null.
        this.enabled = true;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        File downloadFile = null;
        try {
            HttpURLConnection connection = createConnection(request.getUrl(), context);
            if (connection == null) {
                return null;
            }
            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                StringBuilder codeBuilder = new StringBuilder();
                codeBuilder.append("server response code is not 200,code is ");
                codeBuilder.append(responseCode);
                connection.disconnect();
                return null;
            }
            if (request.getSize() == -1) {
                try {
                    // Header parse result is discarded; this path reports no progress, so it needs
                    // no length.
                    Integer.parseInt(connection.getHeaderField("Content-Length"));
                } catch (NumberFormatException e) {
                    // length is not used here
                }
            }
            inputStream = connection.getInputStream();
            String fileName = request.getFileName();
            if (TextUtils.isEmpty(fileName)) {
                fileName = "" + System.currentTimeMillis();
            }
            String separator = File.separator;
            File downloadDir = new File(context.getFilesDir() + separator + ENGINE_DIR + separator
                    + request.getFeature());
            if (!downloadDir.exists() && !downloadDir.mkdirs()) {
                FastLogUtils.eF("DownloadManager", "downloadPath mkdirs fail");
                return null;
            }
            downloadFile = new File(downloadDir, fileName);
            outputStream = new FileOutputStream(downloadFile);
            byte[] buffer = new byte[2048];
            for (int read = inputStream.read(buffer); read != -1; read = inputStream.read(buffer)) {
                outputStream.write(buffer, 0, read);
            }
            StringBuilder finishBuilder = new StringBuilder();
            finishBuilder.append(this.hashCode());
            finishBuilder.append("[KPI]downloadAsync(),finish");
            // A disable() during the copy deletes the file and resets the flag, so the next
            // download is unaffected.
            if (!this.enabled) {
                this.deleteFile(downloadFile);
                this.enabled = true;
                return null;
            }
            // verifyAndReturn already deleted the file when the hash did not match.
            if (!this.verifyAndReturn(context, request, downloadFile)) {
                return null;
            }
            return downloadFile;
        } catch (IOException e) {
            // deleteFile tolerates null, so failures before the file was created fall through
            // harmlessly.
            this.deleteFile(downloadFile);
            return null;
        } finally {
            this.closeQuietly(inputStream);
            this.closeQuietly(outputStream);
        }
    }

    public final HttpURLConnection createConnection(String url, Context context) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        if (connection instanceof HttpURLConnection) {
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            // HTTPS connections get their socket settings from SslSettings before timeouts and
            // method are set; plain HTTP skips this.
            if (httpConnection instanceof HttpsURLConnection) {
                SslSettings.applySecureSocket((HttpsURLConnection) httpConnection);
            }

            httpConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            httpConnection.setReadTimeout(CONNECT_TIMEOUT_MS);
            httpConnection.setDoInput(true);
            httpConnection.setUseCaches(false);
            httpConnection.setRequestMethod("GET");
            return httpConnection;
        } else {
            return null;
        }
    }

    /**
     * Listener counterpart of verifyAndReturn: a hash match or no check gives onComplete, and a
     * mismatch gives onError(2) after reporting and deleting.
     */
    public final void verifyAndNotify(Context context, @NonNull ResourceInfo request, @NonNull File downloadFile,
                                 @NonNull DownloadListener3 listener) {
        if (request.isNeedCheck()) {
            if (checkSha256(downloadFile, request.getHash())) {
                // The file is made readable before onComplete, so the listener receives a file
                // that is already readable.
                makeReadable(downloadFile);
                listener.onComplete(downloadFile);
                return;
            }
            FastLogUtils.iF(TAG, "file check failed");
            // The report is sent while the file still exists, since it reads the file's contents;
            // the delete must come after it.
            reportCheckFailure(context, downloadFile, request.getHash());
            deleteFile(downloadFile);
            listener.onError(2);
            return;
        }
        FastLogUtils.iF(TAG, "no need check");
        makeReadable(downloadFile);
        listener.onComplete(downloadFile);
    }

    public final boolean verifyAndReturn(Context context, @NonNull ResourceInfo request, @NonNull File downloadFile) {
        if (request.isNeedCheck()) {
            if (checkSha256(downloadFile, request.getHash())) {
                makeReadable(downloadFile);
                return true;
            }
            FastLogUtils.iF(TAG, "file check failed");
            reportCheckFailure(context, downloadFile, request.getHash());
            deleteFile(downloadFile);
            return false;
        } else {
            FastLogUtils.iF(TAG, "no need check");
            makeReadable(downloadFile);
            return true;
        }
    }

    public final boolean checkSha256(File file, String sha256) {
        // Compares the hex string built from FileHashUtils.sha256OfFile with the expected hash
        // ignoring case, so upper- and lower-case hex both match; a null expected hash never
        // matches.
        return HexCodec.toHexStringWithCase(FileHashUtils.sha256OfFile(file), true).equalsIgnoreCase(sha256);
    }

    public final void reportCheckFailure(Context context, File downloadFile, String sha256) {
        BiNormAdapter reporter = QASDKManager.getInstance().getmBiNormAdapter();
        // Reads the file's bytes, sized by available(), in one read, decodes them as UTF-8 and
        // passes them with the expected hash and the tag "checkFailed". If the read throws, a null
        // body is sent with "ioException" instead; nothing is sent when no reporter is registered.
        try (FileInputStream fileInputStream = new FileInputStream(downloadFile)) {
            int available = fileInputStream.available();
            byte[] buffer = new byte[available];
            int length = fileInputStream.read(buffer);
            if (length < 0) {
                FastLogUtils.wF(TAG, "downloadFile is empty");
                return;
            }
            String str = new String(buffer, 0, length, StandardCharsets.UTF_8);
            if (reporter != null) {
                reporter.reportNetworkError(context, str, sha256, "checkFailed");
            }
        } catch (IOException exception) {
            FastLogUtils.eF(TAG, "IOException");
            if (reporter != null) {
                reporter.reportNetworkError(context, null, sha256, "ioException");
            }
        }
    }

    /**
     * close the stream, ignoring errors
     *
     * @param closeable stream to close, may be null
     */
    public void closeQuietly(Closeable closeable) {
        // Errors from close are swallowed so that the second close in a finally block still runs.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }

    }

    public final void handleIoFailure(File file, @NonNull DownloadListener3 listener, @NonNull IOException exception) {
        // Deletes the partial file, if any, then always reports error 3, whatever the exception.
        deleteFile(file);
        listener.onError(3);
    }

    public final void makeReadable(File newFile) {
        // The second argument false makes the file readable by all users, not only the owner.
        newFile.setReadable(true, false);
    }

    /**
     * Returns false for null, for a missing file, or when the delete itself fails.
     */
    public boolean deleteFile(File mainFile) {
        boolean status = false;
        if (mainFile != null && mainFile.exists()) {
            status = mainFile.delete();
        }
        return status;
    }
}
