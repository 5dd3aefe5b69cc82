/*
 * Streams bytes from an HTTP response or a local file through a fixed 1024-byte buffer, passing
 * each filled span to processReceivedData and stopping at end of data, on a return of -2, or once
 * the total passes maxBufferSize. The startDownload overloads call prepare, which lazily builds
 * one of two shared static OkHttp clients under SIMPLE_DOWNLOAD_LOCKER. startDownloadInternal then
 * picks the same client by normalDirect, unless an extResponse from the constructor makes the
 * request unnecessary. Hooks run as processResponse, then processReceivedData per chunk, then
 * afterDownloadFinished, with resetCacheData and processTerminatedInfo on failures. In this class
 * every hook except processTerminatedInfo does nothing or returns 0.
 */
package com.huawei.fastapp.distribute.tasks.processor.stream;

import android.net.Uri;

import com.huawei.fastapp.DnsUtil;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.utils.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * SimpleDownload
 */

public class SimpleDownload {
    public static final String TAG = "SimpleDownload";

    /**
     * BUFFER_SIZE
     */
    public static final int BUFFER_SIZE = 1024;

    /**
     * SIMPLE_DOWNLOAD_LOCKER
     */
    public static final Object SIMPLE_DOWNLOAD_LOCKER = new Object();

    /**
     * Idle pooled connections are kept this many seconds, and MAX_IDLE_CONNECTION caps how many
     * stay open.
     */
    public static final int KEEP_ALIVE_DURATION = 30;

    public static final int MAX_IDLE_CONNECTION = 5;

    /**
     * Shared by all instances and created or read only inside SIMPLE_DOWNLOAD_LOCKER. It is used
     * when normalDirect is true.
     */
    public static OkHttpClient client;

    /**
     * The IP-based counterpart of client, used when normalDirect is false.
     */
    public static OkHttpClient clientIp;

    /**
     * Defaults to 100 MiB (104,857,600 bytes) and caps both the declared content length and the
     * running byte total. Because it is static, setMaxBufferSize changes it for every instance.
     */
    public static int maxBufferSize = 100 * 1024 * 1024;

    /**
     * The HTTP read loop continues only while this is true. The local file path does not check it.
     */
    public boolean isLegalFile = true;

    /**
     * When set, startDownloadInternal reads this response instead of executing the request.
     */
    public Response extResponse;

    /**
     * Bytes read before this instance started. They go to processReceivedData before the stream is
     * read and count toward maxBufferSize.
     */
    public byte[] hasRead;

    /**
     * byte array
     */
    public byte[] buf = new byte[BUFFER_SIZE];

    /**
     * whether the direct client is used instead of the IP-based one
     */
    public boolean normalDirect = true;

    /**
     * ensureIpOkHttpClient
     *
     * @return OkHttpClient
     */
    public static OkHttpClient ensureIpOkHttpClient(){
        // Swaps the request's host name for the address DnsUtil.getIpByDnsBackup returns for it,
        // keeping the scheme, port, path and query, and then lets the call proceed.
        Interceptor ipInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String ip = DnsUtil.getIpByDnsBackup(request.url().host(), null);
                HttpUrl httpUrl =request.url().newBuilder().host(ip).build();
                Request newRequest = request.newBuilder().url(httpUrl).build();
                Request builderdRquest = newRequest.newBuilder().build();

                return chain.proceed(builderdRquest);
            }
        };

        // Uses shorter read and connect timeouts than the direct client (10 s against 100 s and 60
        // s), with the same write timeout and pool settings.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(MAX_IDLE_CONNECTION, KEEP_ALIVE_DURATION, TimeUnit.SECONDS));
        clientBuilder.interceptors().add(ipInterceptor);
        return clientBuilder.build();
    }

    private void prepare() {
        // The lock stops two threads from each building a client when both see null.
        synchronized (SIMPLE_DOWNLOAD_LOCKER) {
            // normalDirect selects which client to build; the other one is left untouched.
            if(normalDirect) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .readTimeout(100, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .connectionPool(new ConnectionPool(MAX_IDLE_CONNECTION, KEEP_ALIVE_DURATION, TimeUnit.SECONDS))
                            .build();
                }
            }else{
                if(clientIp==null){
                    clientIp=ensureIpOkHttpClient();
                }
            }
        }
    }

    /**
     * SimpleDownload
     */
    public SimpleDownload() {

    }

    /**
     * SimpleDownload
     *
     * @param response Response
     * @param data byte array
     */
    public SimpleDownload(Response response,byte[] data) {
        this.extResponse = response;
        this.hasRead=data;
    }

    /**
     * setMaxBufferSize
     *
     * @param maxSize int
     */
    public static void setMaxBufferSize(int maxSize) {
        maxBufferSize = maxSize;
    }

    /**
     * processReceivedData
     *
     * @param data byte array
     * @param bytesRead int
     * @return int
     */
    public int processReceivedData(byte[] data, int bytesRead) {
        // The base version returns 0, so each chunk counts as fully consumed and the next read
        // starts at buf[0].
        return 0;
    }

    /**
     * processReceivedDataAsString
     *
     * @param data String
     * @return int
     */
    public int processReceivedDataAsString(String data) {
        return 0;
    }

    /**
     * processTerminatedInfo
     *
     * @param info String
     */
    public void processTerminatedInfo(String info) {
        // This only logs. Failure paths that must discard data call resetCacheData before this.
        FastLogUtils.eF(TAG, ("processDownLoadException: " + info));
    }

    /**
     * resetCacheData
     */
    public void resetCacheData() {

    }

    /**
     * afterDownloadFinished
     */
    public void afterDownloadFinished() {

    }

    /**
     * processResponse
     *
     * @param response Response
     */
    public void processResponse(Response response) {

    }

    /**
     * startDownload
     *
     * @param builderdRquest Request
     */
    public void startDownload(Request builderdRquest) {
        // prepare must run first. Without it startDownloadInternal finds a null client and stops
        // with "client is not ready".
        prepare();
        startDownloadInternal(builderdRquest);
    }

    /**
     * startDownload
     *
     * @param url String
     */
    public void startDownload(String url) {
        prepare();
        startDownloadInternal(new Request.Builder().url(url).get().build());
    }

    /**
     * startDownload
     *
     * @param url String
     * @param param request headers
     */
    public void startDownload(String url,Map<String, String> param) {
        // Network URIs are fetched with param's entries as headers. Any other URI is read as a
        // local file, with param supplying an optional Range header. Both branches read param, so
        // it must not be null.
        if(FileUtils2.isNetworkUri(url)) {
            prepare();
            Headers.Builder headBuilder = new Headers.Builder();
            for (Map.Entry<String, String> entry : param.entrySet()) {
                headBuilder.add(entry.getKey(), entry.getValue());
            }

            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .headers(headBuilder.build())
                    .build();
            startDownloadInternal(request);
        }else{//如果是本地rpk包
            startProcessLocalRpk(url , param);
        }
    }

    private void startDownloadInternal(Request builderdRquest) {

        Trace.beginSection("SimpleDownload startDownloadInternal");
        FastLogUtils.iF(TAG,"SimpleDownload startDownloadInternal");

        // A response passed to the constructor skips client lookup, and the request argument goes
        // unused.
        Response response=extResponse;
        if(response==null) {
            Call call = null;
            synchronized (SIMPLE_DOWNLOAD_LOCKER) {
                if(normalDirect){
                    call = client != null ? client.newCall(builderdRquest) : null;

                }else{
                    call = clientIp != null ? clientIp.newCall(builderdRquest) : null;

                }
            }

            // No client was built, for example when prepare never ran. This path returns without
            // calling afterDownloadFinished.
            if (call == null) {
                resetCacheData();
                Trace.endSection();
                processTerminatedInfo("startDownloadInternal client is not ready!");
                return;
            }

            try {
                Trace.beginSection("simple-download-response");
                response = call.execute();
                Trace.endSection();
            } catch (IOException e) {
                // response stays null here, so the block below reports the failure through
                // processTerminatedInfo.
                Trace.endSection();
                FastLogUtils.e(TAG,"call.execute() fail");
                resetCacheData();
            }
        }

        InputStream inputStream = null;

        try {
            if (response != null && response.isSuccessful() && response.body() != null) {
                long contentLength = response.body().contentLength();
                // OkHttp reports -1 for an unknown length, which passes this check; the running
                // total below still enforces the limit.
                if(contentLength>maxBufferSize){
                    processTerminatedInfo("response contentLength is lager than the max size");
                } else {
                    processResponse(response);
                    inputStream = response.body().byteStream();
                    int bytesRead = 0;
                    int currentRead = 0;

                    // The bytes in hasRead go first, and the offset returned for them positions
                    // the first read into buf.
                    if(hasRead!=null) {
                        bytesRead=processReceivedData(hasRead, hasRead.length);
                        currentRead+=hasRead.length;

                    }
                    // bytesRead is the buffer offset returned by processReceivedData, currentRead the total read
                    while (isLegalFile) {
                        // Reads into the space after the kept bytes. For example, if
                        // processReceivedData returned 200, up to 824 bytes land at buf[200], and
                        // the next call passes 200 plus the count read.
                        int read = inputStream.read(buf, bytesRead, BUFFER_SIZE - bytesRead);
                        if (read == -1) {
                            break;
                        }
                        bytesRead = processReceivedData(buf, bytesRead + read);
                        // -2 from processReceivedData ends the download without reporting a
                        // failure.
                        if (bytesRead == -2) {
                            break;
                        }
                        // Only the newly read bytes are added, so bytes kept in buf across calls
                        // are not counted twice.
                        currentRead += read;
                        if (currentRead > maxBufferSize) {
                            FastLogUtils.e(TAG,"the written buffer is lager than max size");
                            resetCacheData();
                            break;
                        }
                    }
                }
            } else {
                if (response != null) {
                    processTerminatedInfo("get the response error code:" + response.code());
                } else {
                    processTerminatedInfo("get the response error code:");
                }
            }
        } catch (IOException e) {
            resetCacheData();
            processTerminatedInfo("read response io exception");
        } catch (RpkIllegalException e) {
            resetCacheData();
            processTerminatedInfo("read response error:" + e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                // Closing the response hands the connection back to the pool, even after a partial
                // read.
                if (response != null && response.body() != null) {
                    response.close();
                }
            } catch (IOException e) {
                FastLogUtils.e(TAG,"close response io exception");
            }
        }

        // Runs after success and after the caught failures, but not when no client was ready.
        afterDownloadFinished();

        Trace.endSection();
    }

    private void startProcessLocalRpk(String resultUrl, Map<String, String> header) {
        // Only the URI's path is used; any query or fragment is dropped.
        String filePath = Uri.parse(resultUrl).getPath();
        File localRpk = new File(filePath);
        InputStream in = null;


        try {
            in = new FileInputStream(localRpk);
            int offset = 0;
            int bufferOffset = 0;
            int totalRead = 0;
            int byteRead = 0;
            int end = 0;

            // A header such as "bytes=100-1099" splits on '-' and '=' into "bytes", "100" and
            // "1099". That gives offset 100 and end 1099, an inclusive length of 1000 bytes. An
            // end of 0 means reading to end of file.
            if (!header.isEmpty() && header.get("Range") != null) {
                String[] sprite = header.get("Range").split("-|=", 3);
                offset = Integer.parseInt(sprite[1]);
                end = Integer.parseInt(sprite[2]);
                try {
                    // skip may move fewer bytes than asked. This is only logged, and reading
                    // continues from wherever the stream stands.
                    long skipOffset = in.skip(offset);
                    if (skipOffset != offset) {
                        FastLogUtils.eF(TAG, "input stream skip offset is Inconsistent,offset is" + offset + " skipOffset is " + skipOffset);
                    }
                } catch (IOException e) {
                    FastLogUtils.e(TAG, "input stream skip io exception");
                }
            }
            // Follows the same buffer rule as the HTTP loop: processReceivedData returns the
            // offset of the bytes to keep, and the next read fills the rest of buf.
            while ((byteRead = in.read(buf, bufferOffset, BUFFER_SIZE - bufferOffset)) != -1) {
                totalRead += byteRead;

                // stop at the end of the requested range
                if (end > 0 && totalRead >= end - offset + 1) {
                    // Passes only the bytes up to and including end. For example, end 999 with
                    // totalRead 1024 after a 1024-byte read at offset 0 passes 1000. The return
                    // value is ignored because the loop ends.
                    processReceivedData(buf, byteRead - (totalRead - (end - offset + 1)) + bufferOffset);
                    break;
                }
                bufferOffset = processReceivedData(buf, byteRead + bufferOffset);
                if (bufferOffset == -2) {
                    break;
                }

                // totalRead counts only bytes read after the skip, so the cap applies to the
                // requested span, not the file offset.
                if (totalRead > maxBufferSize) {
                    FastLogUtils.eF("load local stream rpk, the written buffer is lager than max size");
                    resetCacheData();
                    break;
                }
            }
        } catch (IOException e) {
            resetCacheData();
            FastLogUtils.e(TAG, "input stream io exception");
            processTerminatedInfo("read local rpk io exception");
        } catch (RpkIllegalException e) {
            // Unlike the HTTP path, an RpkIllegalException here is only logged and not passed to
            // processTerminatedInfo.
            resetCacheData();
            FastLogUtils.e(TAG, "read local rpk error:" + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    FastLogUtils.e(TAG, "io exception when close input stream");
                }
            }
        }

        // Runs after the loop ends and after either caught failure.
        afterDownloadFinished();
    }
}
