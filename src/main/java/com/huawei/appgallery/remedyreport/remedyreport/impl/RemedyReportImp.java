/*
 * Stores failed server requests as encrypted files, each with a database record, and later replays
 * them through the server agent. onServerFailed skips startup requests, replays tagged 1, null
 * responses and listed status and response codes. It then saves a request only if its class
 * carries RetryDefine and that annotation's code class asks for a retry. invokeRemedyRequest reads
 * every record, rebuilds the request from decrypted JSON by its stored class name, then tags,
 * signs and sends it. Success runs the annotation callback and deletes the record and file, while
 * failure raises the retry count until it passes 30; unreadable records are deleted and reported
 * with a numbered reason.
 */
package com.huawei.appgallery.remedyreport.remedyreport.impl;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.datastorage.SerializedObject;
import com.huawei.appgallery.foundation.security.encrypt.EncryptUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.remedyreport.remedyreport.RemedyReportLog;
import com.huawei.appgallery.remedyreport.remedyreport.api.IRemedyReport;
import com.huawei.appgallery.remedyreport.remedyreport.api.RetryDefine;
import com.huawei.appgallery.remedyreport.remedyreport.impl.database.RemedyRequestDAO;
import com.huawei.appgallery.remedyreport.remedyreport.impl.database.RemedyRequestRecord;
import com.huawei.appgallery.remedyreport.reportbiutil.RemedyReportBIUtil;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupRequest;
import com.huawei.appgallery.serverreqkit.api.listener.IServerAgent;
import com.huawei.fastapp.ListUtils2;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

@ApiDefine(uri = IRemedyReport.class)
public class RemedyReportImp implements IRemedyReport {
    private static final String DIR_NAME = "/remedy/";
    /**
     * HTTP 400 is filtered out before saving, and on replay it makes the record be dropped instead
     * of retried.
     */
    private static final int HTTP_STATUS_PARAMS_CHECK_ERROR = 400;
    /**
     * Upper bound on a record's retry count; a record whose count would go past 30 is deleted.
     */
    private static final int MAX_RETRY_TIME = 30;
    private static final String TAG = "RemedyReportImp";

    /**
     * Delegates the retry decision to a new instance of the code class named on the request
     * class's RetryDefine. With no annotation, or when that class cannot be instantiated, the
     * answer is false and the request is not stored.
     */
    private boolean needRetry(RequestBean bean, ResponseBean responseBean) {
        if (!bean.getClass().isAnnotationPresent(RetryDefine.class)) {
            return false;
        }
        RetryDefine embeddedDefine = bean.getClass().getAnnotation(RetryDefine.class);
        if (embeddedDefine != null) {
            try {
                return embeddedDefine.code().newInstance().needRetry(bean, responseBean);
            } catch (IllegalAccessException e) {
                RemedyReportLog.LOG.e(TAG, "can not get RetryCode ,IllegalAccessException: " + e.toString());
            } catch (InstantiationException e2) {
                RemedyReportLog.LOG.e(TAG, "can not get RetryCode ,InstantiationException: " + e2.toString());
            }
        }
        return false;
    }

    /**
     * Runs the RetryDefine result callback for a replayed request; instantiation failures are only
     * logged, so the caller still goes on to delete the record.
     */
    private void onSuccess(RequestBean bean, ResponseBean responseBean) {
        if (!bean.getClass().isAnnotationPresent(RetryDefine.class)) {
            return;
        }
        RetryDefine embeddedDefine = bean.getClass().getAnnotation(RetryDefine.class);
        if (embeddedDefine != null) {
            try {
                embeddedDefine.result().newInstance().onRetrySuccess(bean, responseBean);
            } catch (IllegalAccessException e) {
                RemedyReportLog.LOG.e(TAG, "can not get RetryCallback ,IllegalAccessException: " + e.toString());
            } catch (InstantiationException e2) {
                RemedyReportLog.LOG.e(TAG, "can not get RetryCallback ,InstantiationException: " + e2.toString());
            }
        }
    }

    /**
     * Returns the path once a file exists there, or an empty string if the file could not be
     * created; an existing file is reused as it is.
     */
    @NotNull
    private String createFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    RemedyReportLog.LOG.w(TAG, "create request file error!!");
                    return "";
                }
            } catch (IOException e) {
                RemedyReportLog.LOG.e(TAG, "create request file error: IOException" + e.toString());
                return "";
            }
        }
        return path;
    }

    /**
     * Builds a new file under files/remedy/ named by a random UUID, so each saved request gets its
     * own file. Returns null when there is no context or the canonical path fails, and an empty
     * string when the file cannot be created; saveRequest treats both as failure.
     */
    private String getFilePath() {
        String path = null;
        if (ApplicationContext.getContext() != null) {
            try {
                path = ApplicationContext.getContext().getFilesDir().getCanonicalPath();
            } catch (IOException e) {
                RemedyReportLog.LOG.e(TAG, "getCanonicalPath error: IOException" + e.toString());
            }
        }
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path + "/remedy/");
            // A failed mkdir is only logged; createFile then fails and yields an empty path.
            if (!file.exists() && !file.mkdirs()) {
                RemedyReportLog.LOG.w(TAG, "mkdir error!!");
            }
            path = createFile(path + "/remedy/" + UUID.randomUUID().toString());
        }
        return path;
    }

    /**
     * Status codes 404 and 400 are not replayed, so onServerFailed skips storing these failures.
     */
    private boolean filterHttpStatusCode(int httpStatusCode) {
        return httpStatusCode == 404 || httpStatusCode == HTTP_STATUS_PARAMS_CHECK_ERROR;
    }

    /**
     * Server response codes for which a failure is never stored; onServerFailed checks this after
     * the HTTP status filter.
     */
    private boolean filterResponseCode(int i) {
        return i == 5 || i == 537 || i == 6 || i == -403 || i == -405 || i == 503 || i == 20001 || i == 20002;
    }

    /**
     * Removes both the database record and its request file; with no context neither is removed. A
     * file that fails to delete is only logged, so the record can be gone while the file remains.
     */
    private void deleteData(RemedyRequestRecord embeddedRemedyRequestRecord) {
        Context embeddedContext = ApplicationContext.getContext();
        if (embeddedContext == null) {
            RemedyReportLog.LOG.i(TAG, "failed to delete data, context is null!!!");
            return;
        }
        RemedyRequestDAO.getInstance(embeddedContext).delete(embeddedRemedyRequestRecord);
        if (!new File(embeddedRemedyRequestRecord.getRequest()).delete()) {
            RemedyReportLog.LOG.i(TAG, "failed to delete request file!!!");
        }
    }

    @Nullable
    private BaseRequestBean getBaseRequestBean(RemedyRequestRecord embeddedRemedyRequestRecord, String json, String className) {
        BaseRequestBean baseRequestBean = null;
        try {
            JSONObject jSONObject = new JSONObject(json);
            baseRequestBean = (BaseRequestBean) Class.forName(className).newInstance();
            baseRequestBean.fromJson(jSONObject);
            return baseRequestBean;
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | JSONException e) {
            RemedyReportLog.LOG.e(TAG, "getRequestBean error");
            deleteData(embeddedRemedyRequestRecord);
            String reason = e.toString();
            // Report at most 1024 characters of the error.
            RemedyReportBIUtil.reportRemedyReportFailed(embeddedRemedyRequestRecord.getMethod(), "6",
                    reason.length() > 1024 ? reason.substring(0, 1024) : reason);
            return null;
        }
    }

    /**
     * Reads the encrypted JSON from the record's file and decrypts it. Empty file content (reason
     * 3), an empty decryption (reason 4) or output equal to the input (reason 5) each delete the
     * record and return null, so a broken record is dropped rather than retried.
     */
    private BaseRequestBean getRequestBean(RemedyRequestRecord embeddedRemedyRequestRecord) {
        String cachedData = (String) new SerializedObject(embeddedRemedyRequestRecord.getRequest()).read();
        if (TextUtils.isEmpty(cachedData)) {
            RemedyReportLog.LOG.w(TAG, "getRequestBean error: cached json data is empty!");
            RemedyReportBIUtil.reportRemedyReportFailed(embeddedRemedyRequestRecord.getMethod(), "3", "");
            deleteData(embeddedRemedyRequestRecord);
            return null;
        }
        String aesDecrypt = EncryptUtil.aesDecrypt(cachedData);
        if (TextUtils.isEmpty(aesDecrypt)) {
            RemedyReportLog.LOG.w(TAG, "getRequestBean error: decrypted string is empty!");
            RemedyReportBIUtil.reportRemedyReportFailed(embeddedRemedyRequestRecord.getMethod(), "4", "");
            deleteData(embeddedRemedyRequestRecord);
            return null;
        } else if (cachedData.equals(aesDecrypt)) {
            RemedyReportLog.LOG.w(TAG, "getRequestBean error: cached json is the same as decrypted string!");
            RemedyReportBIUtil.reportRemedyReportFailed(embeddedRemedyRequestRecord.getMethod(), "5", "");
            deleteData(embeddedRemedyRequestRecord);
            return null;
        } else {
            return getBaseRequestBean(embeddedRemedyRequestRecord, aesDecrypt, embeddedRemedyRequestRecord.getRequestClass());
        }
    }

    /**
     * Serializes the request to JSON, encrypts it, writes it to a new file and inserts a record
     * holding the method, file path, class name and a retry count of 1. An empty encryption
     * (reason 1) or one equal to the plain JSON (reason 2) is reported and nothing is stored. An
     * empty JSON or file path stores nothing without a report.
     */
    private void saveRequest(RequestBean bean) {
        String json = null;
        try {
            json = bean.toJson();
        } catch (IllegalAccessException e) {
            RemedyReportLog.LOG.e(TAG, "to Json error: IllegalAccessException" + e.toString());
        }
        if (!TextUtils.isEmpty(json)) {
            String embeddedEncrypt = EncryptUtil.aesEncrypt(json);
            if (TextUtils.isEmpty(embeddedEncrypt)) {
                RemedyReportLog.LOG.w(TAG, "saveRequest error: requestEncrypted is empty!");
                RemedyReportBIUtil.reportRemedyReportFailed(bean.getMethod_(), "1", "");
            } else if (json != null && json.equals(embeddedEncrypt)) {
                RemedyReportLog.LOG.w(TAG, "saveRequest error: requestEncrypted is the same as original string!");
                RemedyReportBIUtil.reportRemedyReportFailed(bean.getMethod_(), "2", "");
            } else {
                String filePath = getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    // The record stores this path, so getRequestBean can later read the encrypted
                    // text back from the file.
                    new SerializedObject(filePath).write(embeddedEncrypt);
                    Context embeddedContext = ApplicationContext.getContext();
                    if (embeddedContext != null) {
                        RemedyRequestRecord embeddedRemedyRequestRecord = new RemedyRequestRecord();
                        embeddedRemedyRequestRecord.setMethod(bean.getMethod_());
                        embeddedRemedyRequestRecord.setRequest(filePath);
                        // The original failure counts as try 1; onRemedyFailed adds one for each
                        // failed replay.
                        embeddedRemedyRequestRecord.setRetryTime(1);
                        embeddedRemedyRequestRecord.setRequestClass(bean.getClass().getName());
                        RemedyRequestDAO.getInstance(embeddedContext).insert(embeddedRemedyRequestRecord);
                    }
                }
            }
        }
    }

    /**
     * Runs the callback first, then deletes the record and file, then sends a success event
     * carrying how many tries the record had taken.
     */
    private void onRemedySuccess(RemedyRequestRecord embeddedRemedyRequestRecord, BaseRequestBean requestBean, ResponseBean responseBean) {
        onSuccess(requestBean, responseBean);
        RemedyReportLog.LOG.i(TAG, "remedy report success, method: " + embeddedRemedyRequestRecord.getMethod());
        deleteData(embeddedRemedyRequestRecord);
        RemedyReportBIUtil.reportSuccessRemedyReportInfoEvent(embeddedRemedyRequestRecord.getMethod(), embeddedRemedyRequestRecord.getRetryTime());
    }

    /**
     * A 400 on replay means the request itself is rejected, so the record is dropped with reason
     * 7. Otherwise the retry count grows by one and is saved. For example, a record at 30 becomes
     * 31, passes the limit, and is deleted with a threshold event instead of being updated.
     */
    private void onRemedyFailed(Context embeddedContext, RemedyRequestRecord embeddedRemedyRequestRecord, ResponseBean responseBean) {
        if (responseBean.getHttpStatusCode() == HTTP_STATUS_PARAMS_CHECK_ERROR) {
            RemedyReportLog.LOG.w(TAG, "failed to remedy report, parameter check failed!");
            RemedyReportBIUtil.reportRemedyReportFailed(embeddedRemedyRequestRecord.getMethod(), "7", "");
            deleteData(embeddedRemedyRequestRecord);
            return;
        }
        int retryTime = embeddedRemedyRequestRecord.getRetryTime() + 1;
        if (retryTime > 30) {
            RemedyReportBIUtil.reportThresholdExceededEvent(embeddedRemedyRequestRecord.getMethod(), retryTime);
            deleteData(embeddedRemedyRequestRecord);
            return;
        }
        embeddedRemedyRequestRecord.setRetryTime(retryTime);
        RemedyRequestDAO.getInstance(embeddedContext).update(embeddedRemedyRequestRecord);
    }

    @Override
    public void insertRemedyData(RequestBean bean) {
        if (!bean.getClass().isAnnotationPresent(RetryDefine.class)) {
            RemedyReportLog.LOG.i(TAG, "can not insert remedy data, no define!!!");
        } else {
            saveRequest(bean);
        }
    }

    @Override
    public void invokeRemedyRequest() {
        Context embeddedContext = ApplicationContext.getContext();
        List<RemedyRequestRecord> queryAll = RemedyRequestDAO.getInstance(embeddedContext).queryAll();
        // The agent is looked up before the loop; if it is missing, no record is read back or
        // changed.
        IServerAgent embeddedIServerAgent = ComponentRepository.getRepository().lookup("ServerReqKit").create(IServerAgent.class);
        if (embeddedIServerAgent == null) {
            RemedyReportLog.LOG.w(TAG, "failed to invoke, serverAgent is null");
            return;
        }
        Iterator<RemedyRequestRecord> it = queryAll.iterator();
        while (it.hasNext()) {
            RemedyRequestRecord embeddedRemedyRequestRecord = it.next();
            BaseRequestBean baseRequestBean = getRequestBean(embeddedRemedyRequestRecord);
            if (baseRequestBean != null) {
                // Tag the retried request so that its own failure is not stored again.
                baseRequestBean.setTag(1);
                // The sign is refreshed from the current session, overwriting whatever the rebuilt
                // request carried.
                baseRequestBean.setSign_(HcridSession.getInstance().getSign());
                ResponseBean invokeServer = embeddedIServerAgent.invokeServer(baseRequestBean);
                if (invokeServer.getRtnCode_() == 0 && invokeServer.getResponseCode() == 0) {
                    onRemedySuccess(embeddedRemedyRequestRecord, baseRequestBean, invokeServer);
                } else {
                    onRemedyFailed(embeddedContext, embeddedRemedyRequestRecord, invokeServer);
                }
            }
        }
    }

    @Override
    public void onServerFailed(RequestBean bean, ResponseBean responseBean) {
        if (bean instanceof StartupRequest) {
            RemedyReportLog.LOG.d(TAG, "can not remedy report, request is StartUpRequest!!!");
        } else if (bean.getTag() instanceof Integer && ((Integer) bean.getTag()).intValue() == 1) {
            RemedyReportLog.LOG.d(TAG, "can not remedy report, stop report!!!");
        } else if (responseBean == null) {
            RemedyReportLog.LOG.d(TAG, "can not remedy report, response is null!!!");
        } else if (filterHttpStatusCode(responseBean.getHttpStatusCode())) {
            RemedyReportLog.LOG.d(TAG, "can not remedy report, http status code\uff1a" + responseBean.getHttpStatusCode());
        } else if (filterResponseCode(responseBean.getResponseCode())) {
            RemedyReportLog.LOG.d(TAG, "can not remedy report, response code is unnecessary!!!");
        } else if (needRetry(bean, responseBean)) {
            saveRequest(bean);
        }
    }

    @Override
    public boolean queryRemedyRequest() {
        return !ListUtils2.isEmpty(RemedyRequestDAO.getInstance(ApplicationContext.getContext()).queryAll());
    }
}
