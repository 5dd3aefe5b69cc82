/*
 * Classifies failures of a server call into a ResponseBean's response code and error cause.
 * filterResponseException first has the task print the error, then chooses a code and cause by
 * exception type and hands them to setResponseError, which also stores the exception's simple
 * class name as the return description. The reach flag decides whether connect and I/O failures
 * are reported as such or as no network. filterNull replaces a missing response with a generic
 * error bean.
 */
package com.huawei.appgallery.serverreqkit.api.task;

import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean.ErrorCause;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * Turns the failures of a ServerTask call into the response code and error cause of its response.
 */
public class ResponseHandler {
    private static final String TAG = "ResponseHandler";

    private final ServerTask task;

    /**
     * Defaults to true, so network failures count as connect or I/O errors unless setReach(false)
     * is called before filterResponseException.
     */
    private boolean reach = true;

    public ResponseHandler(ServerTask task) {
        this.task = task;
    }

    public void setReach(boolean reach) {
        this.reach = reach;
    }

    public void setResponseError(ResponseBean response, int code, ErrorCause cause, Throwable t) {
        if (response == null) {
            return;
        }
        response.setResponseCode(code);
        response.setErrCause(cause);
        if (t != null) {
            response.setRtnDesc_(t.getClass().getSimpleName());
        }
    }

    public void filterResponseException(ResponseBean response, Exception e) {
        task.printErrorInfo(null, e);
        // Order matters: SocketTimeoutException and ConnectException are both IOException
        // subclasses, so they must be tested before the general IOException branch or they would
        // fall into it.
        if (e instanceof SocketTimeoutException) {
            setResponseError(response, ResponseBean.TIMEOUT, ErrorCause.IO_EXCEPTION, e);
        } else if (e instanceof ConnectException) {
            setResponseError(response, ResponseBean.NETWORK_ERROR,
                reach ? ErrorCause.CONNECT_EXCEPTION : ErrorCause.NO_NETWORK, e);
        } else if (e instanceof IOException) {
            setResponseError(response, ResponseBean.NETWORK_ERROR,
                reach ? ErrorCause.IO_EXCEPTION : ErrorCause.NO_NETWORK, e);
        } else if (e instanceof JSONException) {
            setResponseError(response, ResponseBean.ERROR, ErrorCause.JSON_ERROR, e);
        } else {
            setResponseError(response, ResponseBean.ERROR, ErrorCause.UNKNOWN_EXCEPTION, e);
        }
    }

    public ResponseBean filterNull(ResponseBean response) {
        if (response != null) {
            return response;
        }
        ServerReqKitLog.LOG.w(TAG, "response is null");
        ResponseBean error = new ResponseBean();
        setResponseError(error, ResponseBean.ERROR, ErrorCause.UNKNOWN_EXCEPTION, null);
        return error;
    }
}
