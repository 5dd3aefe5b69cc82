/*
 * Reports which card items stayed on screen long enough. Each execute overload reads the exposure
 * list from the current $event's data, may attach a parameter object to its first entry, and
 * passes the list to uploadExposure. buildExposureDetail keeps entries with card data shown at
 * least one second and adds up to three nested entries for hotRankList items. It stamps the result
 * with the card's layoutId and the current time. A non-null result goes to ExposureManager under a
 * fixed service type, and an empty result sends nothing.
 */
package com.huawei.fastapp.app.card.action;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.fastapp.CardExposureInfo;
import com.huawei.fastapp.ExposureManager;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.AbsQuickCardAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: This Action will be invoked when see or report, add exposure to manager.
 *
 */
public class SeeReportAction extends AbsQuickCardAction {
    public static final String TAG = SeeReportAction.class.getSimpleName();

    /**
     * Entries shown for less than this many milliseconds are skipped: 999 ms is dropped, 1000 ms
     * is kept.
     */
    public static final long EXPOSURE_MIN_DURATION_MS = 1000;

    public void execute() {
        FastLogUtils.d(TAG, getName());
        List<CardExposureInfo> exposureList = getExposureList();
        // An empty list passes this check but builds no detail, so nothing is sent.
        if (exposureList != null) {
            uploadExposure(exposureList);
        } else {
            FastLogUtils.w(TAG, "listData null");
        }
    }

    public void execute(String jsonParamExpr) {
        // The expression must evaluate to a String holding JSON; any other result passes null on,
        // which is then set as the first entry's param.
        execute(parseExpressionJson(jsonParamExpr));
    }

    public void execute(JSONObject jsonParam) {
        FastLogUtils.d(TAG, "jsonParam :" + jsonParam);
        List<CardExposureInfo> exposureList = getExposureList();
        if (ListUtils.isEmpty(exposureList)) {
            return;
        }
        // Only the first entry receives the parameter; the other entries go out unchanged.
        CardExposureInfo exposureEvent = exposureList.get(0);
        if (exposureEvent == null) {
            return;
        }
        exposureEvent.setParam(jsonParam);
        uploadExposure(exposureList);
    }

    /**
     * 解析表达式获取json对象
     *
     * @param expr 待执行的表达式
     * @return 表达式结果为字符串时解析出的json对象，否则null
     */
    private JSONObject parseExpressionJson(String expr) {
        Object obj = element.execExpression(expr);
        if (obj instanceof String) {
            return JSON.parseObject((String) obj);
        }
        return null;
    }

    /**
     * 上传曝光信息
     *
     * @param exposureList 曝光列表
     */
    private void uploadExposure(@NonNull List<CardExposureInfo> exposureList) {
        // 构建曝光
        ExposureDetail exposureDetail = buildExposureDetail(exposureList);
        if (exposureDetail == null) {
            // 曝光时长小于1s的卡片不进行上报
            FastLogUtils.i(TAG, "uploadExposure exposureDetail is null");
            return;
        }

        // 日志打印上报数据
        FastLogUtils.d(TAG, "uploadExposure serviceType :" + getServiceType() + ", upload exposure detail info"
            + exposureDetail);

        ExposureManager.getInstance().addExposure(getServiceType(), exposureDetail);
    }

    /**
     * 组装上报信息
     *
     * @param exposureList 上报信息
     * @return ExposureDetail
     */
    private ExposureDetail buildExposureDetail(List<CardExposureInfo> exposureList) {
        if (ListUtils.isEmpty(exposureList)) {
            return null;
        }
        ArrayList<ExposureDetailInfo> exposureDetailInfos = new ArrayList<>();
        ExposureDetail exposureDetail = new ExposureDetail();
        String layoutName = getLayoutName();

        for (CardExposureInfo exposureEvent : exposureList) {
            JSONObject cardData = exposureEvent.getCardData();
            // A skipped entry adds nothing, not even its nested list rows.
            if (cardData == null || exposureEvent.getDuration() < EXPOSURE_MIN_DURATION_MS) {
                continue;
            }
            String itemName = cardData.getString("name");
            String detailId = cardData.getString("detailId");

            FastLogUtils.d(TAG, "name:" + itemName + ", position:" + exposureEvent.getPosition() + " area:"
                + exposureEvent.getArea() + ", duration:" + exposureEvent.getDuration());

            ExposureDetailInfo detailInfo = new ExposureDetailInfo(detailId);
            // The exposure type is the card's layoutName, the same for every entry in this report.
            detailInfo.setExposureType(layoutName);
            detailInfo.setTime(exposureEvent.getDuration());
            detailInfo.setArea(exposureEvent.getArea());
            exposureDetailInfos.add(detailInfo);
            // An entry with a null detailId is still recorded above; only the nested hotRankList
            // check is skipped.
            if (detailId == null) {
                continue;
            }

            // Example: a hotRankList item whose list has 5 rows adds its own entry plus 3 more,
            // one for each of the first three rows. Each of those carries the row's detailId and
            // the parent's duration but no area.
            if (detailId.startsWith("hotRankList")) {
                if (cardData.containsKey("list")) {
                    JSONArray jsonArray = cardData.getJSONArray("list");
                    if (jsonArray != null) {
                        for (int index = 0; index < jsonArray.size() && index < 3; index++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(index);
                            if (jsonObject != null) {
                                ExposureDetailInfo exposureDetailInfo = new ExposureDetailInfo(detailId);
                                String itemName2 = jsonObject.getString("name");
                                String itemDetailId = jsonObject.getString("detailId");
                                FastLogUtils.d(TAG, "itemName:" + itemName2);
                                exposureDetailInfo.setTime(exposureEvent.getDuration());
                                exposureDetailInfo.setDetailId(itemDetailId);
                                exposureDetailInfo.setExposureType(layoutName);
                                exposureDetailInfos.add(exposureDetailInfo);
                            }
                        }
                    }
                }
            }
        }
        // Reached when every entry was filtered out, and uploadExposure then sends nothing.
        if (ListUtils.isEmpty(exposureDetailInfos)) {
            return null;
        }
        exposureDetail.setDetailInfos(exposureDetailInfos);
        exposureDetail.setLayoutId_(getLayoutId());
        exposureDetail.setTs_(System.currentTimeMillis());
        return exposureDetail;
    }

    /**
     * 获取曝光列表信息
     *
     * @return 曝光列表，无数据时为null
     */
    private List<CardExposureInfo> getExposureList() {
        // The exposure list is not passed in; it is read from the current event through the
        // element's expression engine.
        Object param = element.execExpression("${$event}");
        JSONObject seeEventListener = null;
        if (param instanceof JSONObject) {
            seeEventListener = (JSONObject) param;
        }
        if (seeEventListener == null) {
            return null;
        }
        Object listData = seeEventListener.get("data");
        List<CardExposureInfo> exposureList = null;
        if (listData instanceof List) {
            List list = (List) listData;
            // The list is accepted when its first element is a CardExposureInfo, and an empty list
            // or other element types yield null.
            if (!list.isEmpty() && list.get(0) instanceof CardExposureInfo) {
                exposureList = (List<CardExposureInfo>) listData;
            }
        }
        return exposureList;
    }

    private String getLayoutId() {
        // Gives "" when data is not a JSONObject, and null when the layoutId key is missing.
        String layoutId = "";
        if (data instanceof JSONObject) {
            layoutId = ((JSONObject) data).getString("layoutId");
        }
        return layoutId;
    }

    public String getLayoutName() {
        String layoutName = "";
        if (data instanceof JSONObject) {
            layoutName = ((JSONObject) data).getString("layoutName");
        }
        return layoutName;
    }

    /**
     * A fixed constant, used as the ExposureManager key for every report from this action.
     */
    private int getServiceType() {
        // 快卡固定的serviceType
        return 28;
    }

    @Override
    public String getName() {
        return "Action.seereport";
    }
}
