/*
 * Runs the quick card load-more action for the "horizonhomedlcard" layout and reports the outcome
 * through the card's own expressions. execute finishes at once when the first dataList entry
 * reports no next page. Otherwise it posts the before expression to the main thread and starts a
 * LoadMoreHelper request with a LoadMoreCallback. The callback merges a successful response into
 * the card data. Only when that merge succeeds does it refresh the element and run the success and
 * complete expressions on the main thread; any other result runs the fail and complete
 * expressions.
 */
package com.huawei.fastapp.app.card.node;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.app.card.QuickDetailResponse;
import com.huawei.fastapp.app.card.support.LoadMoreHelper;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.fastsdk.AbsQuickCardAction;

public class LoadMoreAction extends AbsQuickCardAction {

    private static final String TAG = "ActionLoadMore";

    /**
     * Posts element work to the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds one request's success, fail and complete expressions until its response arrives.
     */
    class LoadMoreCallback implements IServerCallBack {

        private String onSuccess;

        private String onFail;

        private String onComplete;

        public LoadMoreCallback(String onSuccess, String onFail, String onComplete) {
            this.onSuccess = onSuccess;
            this.onFail = onFail;
            this.onComplete = onComplete;
        }

        /**
         * Unlike runSuccess, this evaluates its expressions on the calling thread without posting.
         */
        private void runFailure() {
            element.execExpression(onFail);
            element.execExpression(onComplete);
        }

        private void runSuccess() {
            handler.post(() -> {
                // The element is refreshed first, so the success and complete expressions run
                // after the merged data is announced.
                element.notifyDataChange();
                element.execExpression(onSuccess);
                element.execExpression(onComplete);
            });
        }

        @Override
        public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {
            boolean isSuccess = false;
            if (isSuccessResponse(responseBean)) {
                if (data instanceof JSONObject) {
                    String layoutName = ((JSONObject) data).getString("layoutName");
                    // Only this layout has a merge step; for any other layout isSuccess stays
                    // false and the failure path runs.
                    switch (layoutName) {
                        case "horizonhomedlcard":
                            isSuccess = LoadMoreHelper.INSTANCE.mergeResponse((JSONObject) data, responseBean);
                            break;
                        default:
                            break;
                    }
                }
            }
            if (isSuccess) {
                runSuccess();
            } else {
                runFailure();
            }
        }

        @Override
        public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {

        }
    }

    private boolean isSuccessResponse(ResponseBean responseBean) {
        // A response counts as successful only if it is a QuickDetailResponse with both the
        // response code and the return code equal to 0.
        return responseBean instanceof QuickDetailResponse && responseBean.getResponseCode() == 0 && ((QuickDetailResponse) responseBean).getRtnCode_() == 0;
    }

    @Override
    public String getName() {
        return "Action.loadmore";
    }

    public void execute(String beforeExec, String successExec, String failExec, String completeExec) {
        Logger2.debug(TAG, "execute onBefore:" + beforeExec + " onSuccess:" + successExec + " onFail:" + failExec + " onComplete:" + completeExec);
        if (data instanceof JSONObject) {
            String layoutName = ((JSONObject) data).getString("layoutName");
            switch (layoutName) {
                case "horizonhomedlcard":
                    int hasNextPage = ((JSONObject) data).getJSONArray("dataList").getJSONObject(0).getIntValue("hasNextPage");
                    // A hasNextPage of 0 is treated as success with nothing to load: success and
                    // complete run at once, while the before expression and the request are
                    // skipped.
                    if (hasNextPage == 0) {
                        //no more data
                        element.execExpression(successExec);
                        element.execExpression(completeExec);
                        return;
                    }
                    handler.post(() -> element.execExpression(beforeExec));
                    LoadMoreCallback callback = new LoadMoreCallback(successExec, failExec, completeExec);
                    LoadMoreHelper.INSTANCE.loadMore((JSONObject) data, callback);
                    break;
                default:
                    break;
            }
        }
    }

}
