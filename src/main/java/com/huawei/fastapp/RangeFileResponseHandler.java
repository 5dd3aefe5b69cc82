package com.huawei.fastapp;

import com.cocos.loopj.android.http.FileAsyncHttpResponseHandler;
import com.cocos.loopj.android.http.HttpResponseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Range File Response Handler, extends from FileAsyncHttpResponseHandler.<br/>
 * Resumes writing into the target file by requesting only the missing byte range.
 */
public abstract class RangeFileResponseHandler extends FileAsyncHttpResponseHandler {
    public static final String TAG = "RFAHRHandler";

    /** Offset length */
    public long resumeOffset = 0L;

    /** Whether the response is appended to the existing file */
    public boolean resumed = false;

    public static final String ABORT_MESSAGE = "Abort RangeFileAsyncHttpResponseHandler";

    /**
     * constructor
     * @param file file
     */
    public RangeFileResponseHandler(File file) {
        super(file);
    }

    /**
     * Status 416 skips the error branch and goes through the same call as a success, with a null
     * body. Every check stops if the thread has been interrupted.
     */
    @Override
    public void i(HttpURLConnection connection)  throws IOException {
        if (!Thread.currentThread().isInterrupted()) {
            int status = connection.getResponseCode();
            // 416: requested range not satisfiable
            if (status == 416) {
                if (!Thread.currentThread().isInterrupted()) {
                    d(status, HeaderUtils.getAllHeaders(connection), null);
                }
            } else if (status >= 300) {
                if (!Thread.currentThread().isInterrupted()) {
                    h(status, HeaderUtils.getAllHeaders(connection), null, new HttpResponseException(status, connection.getResponseMessage()));
                }
            } else if (!Thread.currentThread().isInterrupted()) {
                final HttpHeader header = HeaderUtils.getHeader(connection, "Content-Range");
                // Without Content-Range, the server sent the whole body. The offset is reset, and
                // the file is then overwritten instead of appended to.
                if (header == null) {
                    resumed = false;
                    resumeOffset = 0;
                } else {
                    new StringBuilder().append("Content-Range: ").append(header.getValue());
                }
                d(status, HeaderUtils.getAllHeaders(connection), s(connection));
            }
        }
    }

    /**
     * check the file existence and initialize {@link #resumeOffset}
     * @param request add header to request
     */
    @Override
    public void p(HttpRequest request) {
        if (v.exists() && v.canWrite()) {
            resumeOffset = v.length();
        }

        if (resumeOffset > 0) {
            resumed = true;
            request.addHeader("Range", "bytes=" + resumeOffset + "-");
        }
    }

    /**
     * write file on saving file
     * @param connection remote connection
     * @return always null, the body is written to the target file
     * @throws IOException IO Exception
     */
    @Override
    public byte[] s(HttpURLConnection connection) throws IOException {
        // A HEAD response has no body to write.
        if (connection == null || connection.getRequestMethod().equals("HEAD")) {
            return null;
        }

        long contentLength;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = connection.getInputStream();
            // This is the expected total size. For example, 1000 bytes already present plus 500
            // sent gives 1500.
            // It stays -1 when the server does not report a length.
            contentLength = connection.getContentLength() < 0 ? -1L : connection.getContentLength() + resumeOffset;

            // Appends only when resuming; otherwise the file is overwritten.
            outputStream = new FileOutputStream(I(), this.resumed);

            byte[] buffer = new byte[4096];

            int readlen;
            // Stops at the expected total even if the stream has more data.
            while (!u() && (contentLength < 0 || resumeOffset < contentLength) && ((readlen = inputStream.read(buffer)) != -1)) {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }

                if (u()) {
                    throw new IOException(ABORT_MESSAGE);
                }
                resumeOffset += readlen;

                outputStream.write(buffer, 0, readlen);

                if (u()) {
                    throw new IOException(ABORT_MESSAGE);
                }

                // Progress counts the resumed part as well, so it starts at the old file length.
                o((int) resumeOffset, (int) contentLength);
            }

            outputStream.flush();
            if (u()) {
                throw new IOException(ABORT_MESSAGE);
            }
        } finally {
            VideoConfig.closeInput(inputStream);
            VideoConfig.closeOutput(outputStream);
        }
        return null;
    }
}
