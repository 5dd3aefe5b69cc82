/*
 * Turns a script's upload call into an OkHttp multipart request and turns the HTTP reply into a
 * result payload. fillRequest calls buildMultipartBody, which reads the JSON file and form entries
 * through parseFileParts and parseFormFields and builds each file part with createFileBody and
 * getMediaType. The body is wrapped in UploadRequestBody so progress is reported, and addHeaders
 * adds the caller's headers plus a default user-agent. buildResult collects headers, status and
 * data; parseResponseData returns text bodies as strings and saves other bodies to a cache file
 * via writeBodyToTempFile. The shared sdkInstance is used to resolve file uris, find the cache dir
 * and build the user-agent.
 */
package com.huawei.fastapp.api.module.request.upload;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BaseRequestProcessor;
import com.huawei.fastapp.FileInfo2;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.HeaderUtils;
import com.huawei.fastapp.IoUtils3;
import com.huawei.fastapp.KeyValueHolder;
import com.huawei.fastapp.UserAgentProvider;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.FilePathResolver;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UploadProcessor extends BaseRequestProcessor {

    public static final String LOG_TAG = "UploadProcessor";

    /**
     * Keys read from each entry of the files and data arrays: name, value, uri, filename and type.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_VALUE = "value";
    public static final String KEY_URI = "uri";
    public static final String KEY_FILENAME = "filename";
    public static final String KEY_TYPE = "type";
    public static final String KEY_USER_AGENT = "user-agent";
    /**
     * Keys written into the result map that buildResult returns.
     */
    public static final String KEY_DATA = "data";
    public static final String KEY_HEADERS = "headers";
    public static final String KEY_CODE = "code";
    public static final String KEY_STATUS_CODE = "statusCode";
    public static final String KEY_STATUS_TEXT = "statusText";

    /**
     * Content types whose bodies parseResponseData returns as strings instead of saving to a file.
     */
    public static final String TEXT_PREFIX = "text/";
    public static final String MIME_JSON = "application/json";
    public static final String MIME_JAVASCRIPT = "application/javascript";
    public static final String MIME_XML = "application/xml";

    /**
     * Resolves file uris, gives the cache dir and feeds the default user-agent; file bodies and
     * file responses need it to be a FastSDKInstance.
     */
    public final QASDKInstance sdkInstance;

    public UploadProcessor(QASDKInstance instance) {
        this.sdkInstance = instance;
    }

    /**
     * get the file extension
     *
     * @param path file path
     * @return file extension
     */
    public static String getFileExtension(String path) {
        // Only a dot after the first character counts, so "a.txt" gives "txt", while ".bashrc" and
        // "README" both give "".
        int index = path.lastIndexOf(".");
        String extension = "";
        if (index > 0) {
            extension = path.substring(index + 1);
        }
        return extension;
    }

    /**
     * fill request
     * 
     * @param builder
     * @param url
     * @param method
     * @param files
     * @param data
     * @param progressListener 上传进度回调监听器
     * @throws IllegalArgumentException
     * @throws UnsupportedEncodingException
     */
    public void fillRequest(Request.Builder builder, String url, String method, JSONArray files,
        JSONArray data, UploadRequestBody.ProgressListener progressListener)
        throws IllegalArgumentException, UnsupportedEncodingException {
        // Parsing and file lookup happen here, before the method is checked, so bad file or data
        // entries fail the call before the builder is touched.
        RequestBody requestBody = buildMultipartBody(files, data);
        // The wrapper passes the multipart body through and reports write progress to the
        // listener.
        UploadRequestBody uploadRequestBody = new UploadRequestBody(requestBody, progressListener);
        switch (method) {
            case "POST":
                builder.post(uploadRequestBody);
                break;
            case "PUT":
                builder.put(uploadRequestBody);
                break;
            // Any method other than POST or PUT falls back to POST with the same body.
            default:
                String message = "Receive unSupport method : " + method;
                builder.post(uploadRequestBody);
                break;
        }
        // The url is set last; OkHttp's builder rejects a malformed url with
        // IllegalArgumentException.
        builder.url(url);
    }

    /**
     * build multipart body
     * 
     * @param files
     * @param data
     * @return
     */
    public final RequestBody buildMultipartBody(JSONArray files, JSONArray data)
        throws JSONException, UnsupportedEncodingException {
        // Files are parsed first, but their parts are added after the form fields, so the body
        // always lists text fields before files.
        ArrayList<FileInfo2> fileParts = parseFileParts(files);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // add multipart data
        if (data != null) {
            ArrayList<KeyValueHolder> formFields = parseFormFields(data);
            for (KeyValueHolder formField : formFields) {
                // Entries with a missing name or value are dropped silently instead of failing the
                // request.
                if (formField.getKey() != null && formField.getValue() != null) {
                    builder.addFormDataPart(formField.getKey(), formField.getValue());
                }
            }
        }

        // add file info
        for (FileInfo2 fileInfo : fileParts) {
            RequestBody fileBody = createFileBody(fileInfo);
            // A file part is skipped when its body could not be built or it has no name or file
            // name, e.g. when neither filename nor the uri gives one.
            if (fileBody != null && fileInfo.getName() != null && fileInfo.getFileName() != null) {
                // Both names are URL-encoded as UTF-8, so a file name "my file.txt" goes out as
                // "my+file.txt" in the Content-Disposition header.
                String encodeName = URLEncoder.encode(fileInfo.getFileName(), "utf-8");
                String fileName = URLEncoder.encode(fileInfo.getName(), "utf-8");
                builder.addFormDataPart(fileName, encodeName, fileBody);
            }
        }

        return builder.build();
    }

    /**
     * get http response
     * 
     * @param httpResponse HttpResponse
     * @param isForService
     * @return Result.Payload
     */

    public Result.Payload buildResult(Response httpResponse, boolean isForService) {
        Map<String, Object> response = new HashMap<>(5);
        // A null response means the request never got a reply; it becomes a failure with code 203
        // and data "ERR_CONNECT_FAILED".
        if (httpResponse == null) {
            response.put(KEY_DATA, "ERR_CONNECT_FAILED");
            Result.Payload payload = Result.builder().fail(response, 203);
            return payload;
        }
        Headers headers = httpResponse.headers();
        JSONObject rj = new JSONObject();
        Set<String> sameHeadersRes = new HashSet<>();
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            String headerName = headers.name(i);
            // A name already seen twice has all its values stored, so later copies of it are
            // skipped.
            if (sameHeadersRes.contains(headerName)) {
                continue;
            }
            // The second time a name appears its single value is replaced by the list of all its
            // values; for two Set-Cookie headers "a" and "b", rj gets Set-Cookie: ["a","b"] while
            // a header seen once stays a plain string.
            if (rj.containsKey(headerName)) {
                sameHeadersRes.add(headerName);
                rj.put(headerName, headers.values(headerName));
            } else {
                rj.put(headerName, headers.value(i));
            }
        }
        response.put(KEY_HEADERS, rj);
        int code = httpResponse.code();
        // Service callers get the status as statusCode alone; others get code and statusText.
        if (!isForService) {
            response.put(KEY_CODE, code);
            response.put(KEY_STATUS_TEXT, httpResponse.message());
        } else {
            response.put(KEY_STATUS_CODE, code);
        }
        try {
            response.put(KEY_DATA, parseResponseData(httpResponse));
            return Result.builder().success(response);
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "RequestModule parseData failed : " + e.getMessage());
            FastLogUtils.print2Ide(Log.ERROR, "RequestModule parseData failed.");
            // A parse failure keeps the headers and status but returns a fail payload with code
            // 200 and a fixed error string as data.
            response.put(KEY_DATA, "{'err':'Data parse failed!'}");
            return Result.builder().fail(response, 200);
        }
    }

    /**
     * add header
     *
     * @param headers
     * @param builder Request.Builder
     */
    public void addHeaders(JSONObject headers, Request.Builder builder) {
        boolean hasUserAgent = false;
        // The default is built up front and used only if no user-agent header comes from the
        // caller.
        String defaultUserAgent = new UserAgentProvider().getUserAgent(sdkInstance);
        JSONObject newHeaders = HeaderUtils.normalize(headers);
        for (String key : newHeaders.keySet()) {
            if (key != null && newHeaders.get(key) != null) {
                // The check ignores case, so "User-Agent" from the caller suppresses the default.
                if (KEY_USER_AGENT.equalsIgnoreCase(key)) {
                    hasUserAgent = true;
                }
                // Null keys and values are skipped; addHeader keeps repeated names rather than
                // replacing them.
                builder.addHeader(key, newHeaders.getString(key));
            }
        }
        if (!hasUserAgent) {
            builder.addHeader(KEY_USER_AGENT, defaultUserAgent);
        }
    }

    public final String getFileNameFromUri(String uri) {
        String fileNameByUri = FileUtils2.resolveUri(sdkInstance, uri);
        String fileName = "";
        // The text after the last slash is taken, so "/data/files/photo.png" gives "photo.png";
        // with no slash lastIndexOf is -1 and the whole string is kept. An unresolvable uri gives
        // "".
        if (fileNameByUri != null) {
            fileName = fileNameByUri.substring(fileNameByUri.lastIndexOf("/") + 1,
                fileNameByUri.length());
        }
        return fileName;
    }

    /**
     * 获取媒体类型
     * 
     * @param fileInfo 文件信息类
     * @return 媒体类型
     */
    public final MediaType getMediaType(FileInfo2 fileInfo) {
        // 前置判断
        if (fileInfo == null) {
            return null;
        }

        // Precedence is type, then the filename's extension, then the uri's extension; the first
        // non-empty one decides and null means none was present.
        String type = fileInfo.getType();
        if (!TextUtils.isEmpty(type)) {
            // 通过type设置，则不进行filename和uri判断
            return MediaType.parse(getMimeType(type));
        }

        String name = fileInfo.getFileName();
        if (!TextUtils.isEmpty(name)) {
            // 先尝试通过filename字段来获取
            return MediaType.parse(getMimeType(getFileExtension(name)));
        }

        // 再从uri字段获取
        String path = fileInfo.getUri();
        if (!TextUtils.isEmpty(path)) {
            return MediaType.parse(getMimeType(MimeTypeMap.getFileExtensionFromUrl(path)));
        }

        return null;
    }

    public final String getMimeType(String fileExtension) {
        // 根据文件名后缀获取MIME-TYPE
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        // Unknown, null or empty extensions all fall back to application/octet-stream, so a media
        // type is always produced once a source string exists.
        return TextUtils.isEmpty(mimeType) ? "application/octet-stream" : mimeType;
    }

    public final String parseResponseData(Response httpResponse) {
        ResponseBody body = httpResponse.body();
        if (body == null) {
            return "";
        }
        MediaType mediaType = body.contentType();
        if (mediaType != null) {
            // Lowercasing with Locale.US keeps the check independent of the device locale;
            // "Application/JSON; charset=utf-8" still matches because contains is used.
            String type = mediaType.toString().toLowerCase(Locale.US);
            if (type.startsWith(TEXT_PREFIX) || type.contains(MIME_XML) || type.contains(MIME_JSON)
                || type.contains(MIME_JAVASCRIPT)) {
                try {
                    return body.string();
                } catch (IOException e) {
                    FastLogUtils.eF(LOG_TAG, "body.string: IOException.");
                    return "";
                }
            }
        }
        // Non-text bodies can only be saved when the instance is a FastSDKInstance with a package
        // name; otherwise data is "".
        if (!(sdkInstance instanceof FastSDKInstance)) {
            return "";
        }
        FastSDKInstance fastSDKInstance = (FastSDKInstance) sdkInstance;
        if (TextUtils.isEmpty(fastSDKInstance.getPackageInfo().getPackageName())) {
            FastLogUtils.eF(LOG_TAG, "rpk is illegal, no package info.");
            return "";
        }
        File file;
        try {
            // A null file means the body was empty or writing failed; both give "".
            file = writeBodyToTempFile(fastSDKInstance, httpResponse);
            if (file == null) {
                return "";
            }
        } catch (IOException e) {
            FastLogUtils.eF(LOG_TAG, "getTmpFile: IOException.");
            return "";
        }
        // The saved file is reported to the script as an internal uri built from its canonical
        // path, not as the raw bytes.
        return FileUtils2.toInternalUri(fastSDKInstance.getNativeBridge(), FileUtils2.getCanonicalPathOrNull(file));
    }

    /**
     * parse file parts from JSONArray.
     *
     * @param fileInfos file JSONArray
     * @return list
     */
    public final ArrayList<FileInfo2> parseFileParts(JSONArray fileInfos) {
        ArrayList<FileInfo2> fileParts = new ArrayList<>();
        // A null or empty array yields an empty list, so buildMultipartBody then adds no file
        // parts.
        if (fileInfos == null || fileInfos.isEmpty()) {
            return fileParts;
        }
        int size = fileInfos.size();
        for (int i = 0; i < size; i++) {
            JSONObject jsonData = fileInfos.getJSONObject(i);
            // Null entries are skipped, so the list can be shorter than the array.
            if (jsonData != null) {
                FileInfo2 fileInfo = new FileInfo2();
                fileInfo.setName(jsonData.getString(KEY_NAME));
                String uriPath = jsonData.getString(KEY_URI);
                fileInfo.setUri(uriPath);
                String fileName = jsonData.getString(KEY_FILENAME);
                // A blank filename, including one of only spaces, falls back to the last path
                // segment of the resolved uri; if that is empty too, the file name is left unset.
                if (TextUtils.isEmpty(fileName) || fileName.trim().isEmpty()) {
                    fileName = getFileNameFromUri(uriPath);
                    if (!TextUtils.isEmpty(fileName)) {
                        fileInfo.setFileName(fileName);
                    }
                } else {
                    fileInfo.setFileName(fileName);
                }
                fileInfo.setType(jsonData.getString(KEY_TYPE));
                fileParts.add(fileInfo);
            }
        }
        return fileParts;
    }

    /**
     * parse form fields from JSONArray.
     *
     * @param tempFormFields temp form field JSONArray
     * @return list
     */
    public final ArrayList<KeyValueHolder> parseFormFields(JSONArray tempFormFields) {
        ArrayList<KeyValueHolder> formFields = new ArrayList<>();
        // Null or empty input gives an empty list; entries keep their array order, which is the
        // order of the form parts.
        if (tempFormFields == null || tempFormFields.isEmpty()) {
            return formFields;
        }
        int size = tempFormFields.size();
        for (int i = 0; i < size; i++) {
            JSONObject jsonData = tempFormFields.getJSONObject(i);
            if (jsonData != null) {
                KeyValueHolder formField = new KeyValueHolder();
                // Name and value are read as strings and may be null; buildMultipartBody drops
                // such entries.
                formField.setKey(jsonData.getString(KEY_NAME));
                formField.setValue(jsonData.getString(KEY_VALUE));
                formFields.add(formField);
            }
        }
        return formFields;
    }

    /**
     * create file body
     *
     * @return RequestBody 创建的文件体
     */
    public final RequestBody createFileBody(FileInfo2 fileInfo) {
        if (fileInfo == null) {
            return null;
        }
        RequestBody fileRequestBody = null;
        // File bodies are built only for a FastSDKInstance with a uri; in every other case null is
        // returned and the part is left out.
        if (sdkInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) sdkInstance;
            if (TextUtils.isEmpty(fileInfo.getUri())) {
                return null;
            }
            String uri = fileInfo.getUri();
            String filePath = FileUtils2.resolveInstanceUri(fastSDKInstance, uri);
            if (filePath != null) {
                if (filePath.startsWith("content://")) {
                    filePath = FileUtils2.getFilePathFromUri(Uri.parse(filePath),
                        fastSDKInstance.getContext());
                }
                File file = new File(filePath);
                // The body streams the file when the request is written, so the file must still
                // exist then; the media type from getMediaType may be null.
                fileRequestBody = RequestBody.create(getMediaType(fileInfo), file);
            }
        }
        return fileRequestBody;
    }

    /**
     * The file is created only when the first chunk arrives, so an empty body creates no file and
     * returns null, which the caller turns into "". RuntimeExceptions propagate. Other exceptions,
     * including the IOException thrown when createNewFile fails, are logged here, any partly
     * written file is deleted, and null is returned.
     */
    private File writeBodyToTempFile(FastSDKInstance instance, Response res) throws IOException {
        InputStream in = null;
        File file = null;
        FileOutputStream out = null;
        try {
            in = res.body().byteStream();
            // The body is copied in 2048-byte chunks until read returns -1.
            final byte[] buff = new byte[2048];
            int len = in.read(buff);
            while (len != -1) {
                if (file == null) {
                    String fileName =
                        "request_upload_" + System.currentTimeMillis() + "." + getFileExtension(res);
                    File cacheDir = new FilePathResolver(instance).getCacheDir();
                    file = new File(cacheDir, fileName);
                    if (!file.createNewFile()) {
                        String canonicalPath = file.getCanonicalPath();
                        // Clearing file before throwing keeps the catch block from deleting a file
                        // this call did not create.
                        file = null;
                        throw new IOException("create file err!, path : " + canonicalPath);
                    }
                    out = new FileOutputStream(file);
                }
                out.write(buff, 0, len);
                len = in.read(buff);
            }
            // nothing was written when the body is empty
            if (out != null) {
                out.flush();
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "getResData write file err.");
            if (file != null) {
                // The stream is closed before the delete so the partly written file is not still
                // open when it is removed.
                IoUtils3.closeQuietly(out);
                if (!file.delete()) {
                    FastLogUtils.eF(LOG_TAG, "getResData delete file err.");
                }
                file = null;
            }
        } finally {
            // Both streams are closed on every path, including after a RuntimeException is
            // rethrown.
            IoUtils3.closeQuietly(in);
            IoUtils3.closeQuietly(out);
        }
        return file;
    }
}
