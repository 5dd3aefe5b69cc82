/*
 * Sends an operation report to the server and turns the reply into a success or failure call on an
 * optional listener. The object is itself the server callback, so each report it sends reports
 * back through notifyResult.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.distreport.impl.oper.OperReportRequest;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;

public class OperReportCallback implements IServerCallBack {

    /**
     * May be null; clearListener sets it to null so that replies arriving later are dropped
     * instead of delivered.
     */
    public ResultListener listener;

    /**
     * ResultListener
     */
    public interface ResultListener {
        /**
         * onSuccess
         *
         * @param reqBean  reqBean
         * @param response response
         */
        public void onSuccess(RequestBean reqBean, ResponseBean response);

        /**
         * onFailure
         *
         * @param reqBean  reqBean
         * @param response response
         */
        public void onFailure(RequestBean reqBean, ResponseBean response);
    }

    /**
     * Constructor
     *
     * @param listener ResultListener
     */
    public OperReportCallback(ResultListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * clearListener
     */
    public void clearListener() {
        this.listener = null;
    }

    /**
     * reportOper
     *
     * @param thirdAppId String
     * @param uri        String
     * @param operType   int
     */
    public void reportOper(String thirdAppId, String uri, int operType) {

        OperReportRequest reportReq = OperReportRequest.newInstance(thirdAppId, uri, operType);
        // Passes this object as the callback, so the reply reaches notifyResult and progress steps
        // reach onProgressUpdate.
        ServerAgent.invokeServer(reportReq, this);
    }

    @Override
    public void notifyResult(RequestBean reqBean, ResponseBean response) {
        if (listener != null) {
            // Success requires both the response code and the return code to be 0; any other pair,
            // for example 0 and 1, goes to onFailure.
            if ((0 == response.getResponseCode()) && (0 == response.getRtnCode_())) {
                listener.onSuccess(reqBean, response);
            } else {
                listener.onFailure(reqBean, response);
            }
        }
    }

    @Override
    public void prePostResult(RequestBean reqBean, ResponseBean response) {

    }

    @Override
    public int onProgressUpdate(int step, RequestBean reqBean, ResponseBean response) {
        // Progress steps are handed to the shared request helper together with this callback.
        return ServerRequestHelper.performRequest(this, step, reqBean, response);
    }
}
