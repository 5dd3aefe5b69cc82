/*
 * Sends two kinds of cloud requests through HttpUtil. The first is a JSON delete request built
 * from a DataDeleteBean. The second is a multipart upload: a "meta" part holding the
 * DataUploadBean as JSON, and an "images" part holding the bean's raw bytes as a zip file. Both
 * public methods check their input, post synchronously, and then hand the response to
 * isUploadSuccess, which decides the result from the body's "code" field rather than the HTTP
 * status. Bad input, a missing Gson library or an IOException each give false, and a response that
 * was received is closed in a finally block.
 */
package com.huawei.hiai.pdk.dataupload;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.pdk.dataupload.bean.DataDeleteBean;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadBean;
import com.huawei.hiai.pdk.unifiedaccess.HttpUtil;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * data upload request
 */
public class DataUploadRequest {
    private static final String TAG = "DataUploadRequest";

    private static final String IMAGE_NAME = "images";

    private static final String META_NAME = "meta";

    /**
     * Appended to the images part's Content-Disposition so the server receives that part as a file
     * named images.zip.
     */
    private static final String MULTIPART_FILE_NAME = "; filename=\"" + IMAGE_NAME + ".zip\"";

    /**
     * Compared with the "code" value read from the response JSON as a string, not with the HTTP
     * status code.
     */
    private static final String VALUE_RESULT_CODE_SUCCESS = "200";

    private static final String KEY_RESULT_CODE = "code";

    private static final String TOKEN_PREFIX = "Bearer ";

    /**
     * Private so the class is used only through its static methods.
     */
    private DataUploadRequest() {
    }

    /**
     * send delete data request
     *
     * @param context   the context
     * @param deleteUrl  the delete cloud data url
     * @param dataDeleteBean  the body to construct delete request
     * @return true if send delete data request success, otherwise return false.
     */
    public static boolean deleteCloudData(Context context, String deleteUrl,
                                          DataDeleteBean dataDeleteBean) {
        HiAILog.i(TAG, "deleteCloudData");
        if (context == null || TextUtils.isEmpty(deleteUrl) || dataDeleteBean == null) {
            HiAILog.e(TAG, "input params is invalid");
            return false;
        }
        String jsonStr;
        try {
            jsonStr = GsonUtil.getGson().toJson(dataDeleteBean);
        } catch (NoClassDefFoundError noClassDefFoundError) {
            // Catching NoClassDefFoundError turns a Gson library missing at runtime into a false
            // result instead of a crash.
            HiAILog.e(TAG, "NoClassDefFoundError, you need implementation gson");
            return false;
        }

        MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
        RequestBody requestBody = RequestBody.create(mediaType, jsonStr);
        // Left empty because the delete request carries no token header, unlike uploadData.
        Map<String, String> headers = new HashMap<>();
        Response response = null;
        try {
            response = HttpUtil.getInstance(context).post(deleteUrl, requestBody, headers);
            return isUploadSuccess(response);
        } catch (IOException e) {
            HiAILog.e(TAG, "deleteCloudData occur IOException");
            return false;
        } finally {
            // Response is still null if post threw, so only a response that was actually received
            // is closed; closing here also covers the path where isUploadSuccess read the body.
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Reads the body once as a string, parses it as a JSON object and reads "code". A body like
     * {"code":"200"} returns true, and {"code":"500"} returns false. If reading or parsing fails,
     * or the key is absent, resultCode stays null and the result is false.
     */
    private static boolean isUploadSuccess(Response response) {
        if (response != null && response.body() != null) {
            String resultCode = null;
            try {
                String bodyStr = response.body().string();
                HiAILog.i(TAG, "response body is:" + bodyStr);
                JSONObject responseObj = new JSONObject(bodyStr);
                resultCode = responseObj.getString(KEY_RESULT_CODE);
            } catch (IOException e) {
                HiAILog.e(TAG, "isUploadSuccess occur IOException");
            } catch (JSONException e) {
                HiAILog.e(TAG, "isUploadSuccess occur JSONException");
            }
            return VALUE_RESULT_CODE_SUCCESS.equals(resultCode);
        } else {
            HiAILog.e(TAG, "response is invalid");
            return false;
        }
    }

    /**
     * send upload data request
     *
     * @param context   the context
     * @param uploadUrl  the upload data url
     * @param token  the token used to verify the legality of the upload request
     * @param dataUploadBean  the dateUploadBean used to consturt upload request
     * @return true if upload data success, otherwise return false.
     */
    public static boolean uploadData(Context context, String uploadUrl,
                                     String token, DataUploadBean dataUploadBean) {
        HiAILog.i(TAG, "uploadData");
        if (context == null || TextUtils.isEmpty(uploadUrl) || TextUtils.isEmpty(token)) {
            HiAILog.e(TAG, "input params is invalid");
            return false;
        }
        // An empty array is rejected as well as null, so the images part is never sent without
        // content.
        if (dataUploadBean == null || dataUploadBean.getDataValue() == null
                || dataUploadBean.getDataValue().length == 0) {
            HiAILog.e(TAG, "dataUploadBean or dataValue is invalid");
            return false;
        }

        // The boundary is a fixed string rather than a generated one, and it separates the meta
        // and images parts in the body.
        MultipartBody.Builder multipart = new MultipartBody.Builder("hivoice-boundary").setType(MultipartBody.FORM);
        String jsonMeta;
        try {
            jsonMeta = GsonUtil.getExposeGson().toJson(dataUploadBean);
        } catch (NoClassDefFoundError noClassDefFoundError) {
            HiAILog.e(TAG, "NoClassDefFoundError, you need implementation gson");
            return false;
        }
        MediaType mediaTypeMeta = MediaType.parse("application/json; charset=UTF-8");
        RequestBody jsonRequestBody = RequestBody.create(mediaTypeMeta, jsonMeta);
        // The meta part is added before the images part, which sets their order in the multipart
        // body.
        multipart.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + META_NAME + "\""), jsonRequestBody);

        MediaType mediaType = MediaType.parse("application/x-zip-compressed");
        RequestBody multipartRequestBody = RequestBody.create(mediaType, dataUploadBean.getDataValue());
        multipart.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + IMAGE_NAME + "\"" + MULTIPART_FILE_NAME), multipartRequestBody);

        Map<String, String> headers = new HashMap<>();
        // The caller passes the bare token and the prefix is added here, so a token "abc" is sent
        // as "Bearer abc".
        headers.put("token", TOKEN_PREFIX + token);
        Response response = null;
        try {
            response = HttpUtil.getInstance(context).post(uploadUrl, multipart.build(), headers);
            return isUploadSuccess(response);
        } catch (IOException e) {
            HiAILog.e(TAG, "uploadData occur IOException");
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
