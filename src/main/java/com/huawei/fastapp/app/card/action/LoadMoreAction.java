/*
 * Loads the next page of a card's data and runs the card's script expressions around the load.
 * execute reads the page flag for the card's layout type, posts onBefore to the main thread and
 * starts CardDataUtils.loadMore with a ResultCallback holding the other three expressions. The
 * callback validates the response and skips pages older than the one extraInfo expects. Otherwise
 * it appends the page to the same data object and runs the success or failure expressions. Success
 * work runs on the main thread through the shared handler, while failure expressions run on
 * whichever thread calls notifyResult.
 */
package com.huawei.fastapp.app.card.action;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.CardDataUtils;
import com.huawei.fastapp.CardTypeRegistry;
import com.huawei.fastapp.app.card.QuickDetailResponse;
import com.huawei.fastapp.app.card.bean.horizon.HorizonCardRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.AbsQuickCardAction;

/*
 * Description: This Action will be invoked when loading more card data, operate on card data.
 */
public class LoadMoreAction extends AbsQuickCardAction {

    public static final String TAG = "ActionLoadMore";

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 判断响应的Json信息是否合法
     *
     * @param response Json响应信息
     * @return Json信息合法返回true，否则false
     */
    private boolean isValidResponse(ResponseBean response) {
        // All three conditions must hold: the right response type, transport code 0 and the
        // response's own return code 0. Anything else goes to the failure expressions.
        return response instanceof QuickDetailResponse && response.getResponseCode() == 0
        // 判断返回码
            && ((QuickDetailResponse) response).getRtnCode_() == 0;
    }

    /**
     * 加载更多卡片
     *
     * @param onBefore 加载前执行的表达式
     * @param onSuccess 加载成功后执行的表达式
     * @param onFail 加载失败后执行的表达式
     * @param onComplete 加载结束后执行的表达式
     */
    public void execute(String onBefore, String onSuccess, String onFail, String onComplete) {
        FastLogUtils.d(TAG, "execute " + "onBefore:" + onBefore + " onSuccess:" + onSuccess + " onFail:" + onFail
            + " onComplete:" + onComplete);

        // 加载更多卡片
        if (hasNextPage()) {
            // onBefore is only queued here, so it may run after loadMore below has already
            // started.
            handler.post(() -> {
                element.execExpression(onBefore);
            });
            ResultCallback callback = new ResultCallback(onSuccess, onFail, onComplete);
            CardDataUtils.loadMore((JSONObject) data, callback);
        } else {
            // With no next page the call counts as an immediate success, run synchronously on the
            // calling thread and without notifyDataChange.
            element.execExpression(onSuccess);
            element.execExpression(onComplete);
        }
    }

    /**
     * 判断是否有下一页，水平卡片或列表卡片。
     *
     * @return 无下一页返回false，否则true
     */
    private boolean hasNextPage() {
        boolean hasNextPage = false;
        if (data instanceof JSONObject) {
            // 获取卡片布局数据，格式转换
            JSONObject layoutListData = (JSONObject) data;
            String layoutName = layoutListData.getString("layoutName");
            int nextPage = 0;
            // Horizon cards keep the flag on the first entry of dataList, and list cards keep it
            // at the top level. Other layouts leave nextPage at 0, so no request is made.
            switch (CardTypeRegistry.getLayoutType(layoutName)) {
                // 列表是一个数组，从数组的第一个获取hasNextPage参数
                case HORIZON_CARD: {
                    JSONArray dataList = layoutListData.getJSONArray("dataList");
                    if (dataList != null) {
                        JSONObject layoutData = dataList.getJSONObject(0);
                        final String HAS_NEXT_PAGE_KEY = "hasNextPage";
                        if (layoutData.containsKey(HAS_NEXT_PAGE_KEY)) {
                            nextPage = layoutData.getIntValue(HAS_NEXT_PAGE_KEY);
                        }
                    }
                    break;
                }
                // 列表窗体跟随，直接获取json数据中hasNextPage参数
                case LIST_CARD: {
                    if (layoutListData.containsKey("hasNextPage")) {
                        nextPage = layoutListData.getIntValue("hasNextPage");
                    }
                    break;
                }
                default:
                    FastLogUtils.e(TAG, "loadMoreWithResponse  layoutName not supported type:" + layoutName);
                    break;
            }
            FastLogUtils.i(TAG, "layoutName: " + layoutName + ",hasNextPage:" + nextPage);
            // Any nonzero value counts as true, so 1 and -1 both trigger a load.
            if (nextPage != 0) {
                hasNextPage = true;
            }
        }
        return hasNextPage;
    }

    @Override
    public String getName() {
        return "Action.loadmore";
    }

    /**
     * An inner class, so it reads the enclosing action's data, element and handler at the moment
     * the result arrives.
     */
    public class ResultCallback implements IServerCallBack {
        public String successExpr;

        public String failExpr;

        public String completeExpr;

        public ResultCallback(String onSuccess, String onFail, String onComplete) {
            this.successExpr = onSuccess;
            this.failExpr = onFail;
            this.completeExpr = onComplete;
        }

        @Override
        public void notifyResult(final RequestBean requestBean, ResponseBean responseBean) {
            if (!isValidResponse(responseBean)) {
                FastLogUtils.wF(TAG, "response fail");
                runFailure();
                return;
            }

            // 判断RequestBean是否有效
            if (requestBean instanceof HorizonCardRequest) {
                if (data instanceof JSONObject) {
                    final String EXTRA_INFO_KEY = "extraInfo";
                    JSONObject extraInfo = ((JSONObject) data).getJSONObject(EXTRA_INFO_KEY);
                    if (extraInfo != null) {
                        final String NEXT_PAGE_NUM_KEY = "nextPageNum";
                        int currentNextPage = extraInfo.getIntValue(NEXT_PAGE_NUM_KEY);
                        // Example: extraInfo holds nextPageNum 3 and a late response for page 2
                        // arrives. Since 2 < 3, the page is not appended, but the success
                        // expressions still run.
                        if (((HorizonCardRequest) requestBean).getReqPageNum() < currentNextPage) {
                            FastLogUtils.wF(TAG, "receive previous page data,ignore");
                            runSuccess();
                            return;
                        }
                    }
                    // appendPageData changes the bound data in place, and its boolean result picks
                    // the success or failure path.
                    boolean result = CardDataUtils.appendPageData((JSONObject) data, responseBean);
                    if (result) {
                        runSuccess();
                    } else {
                        runFailure();
                    }
                    return;
                }
            }
            FastLogUtils.wF(TAG, "RequestBean not supported type,ignore");
            runFailure();
        }

        @Override
        public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
        }

        /**
         * 失败的情况
         */
        private void runFailure() {
            // Runs directly on the callback's thread, with no data-change notification, since
            // nothing was appended.
            element.execExpression(failExpr);
            element.execExpression(completeExpr);
        }

        /**
         * 成功的情况
         */
        private void runSuccess() {
            handler.post(() -> {
                // notifyDataChange runs first, so the success expression already sees the appended
                // rows.
                element.notifyDataChange();
                element.execExpression(successExpr);
                element.execExpression(completeExpr);
            });
        }
    }
}
