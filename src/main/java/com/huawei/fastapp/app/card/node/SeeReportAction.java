/*
 * Reports which quick card items were seen. It reads a list of ExposureTag objects from the
 * current event and keeps the items that stayed visible long enough. These become an
 * ExposureDetail, which is added to ExposureReporter and then uploaded through ExposureUploader
 * under a fixed service type. The no-argument execute reports the event's tags as they are.
 * execute(String) first evaluates its argument as an expression, parses the string result as JSON
 * and attaches it as the first tag's data. Both paths stop when the event carries no tags.
 */
package com.huawei.fastapp.app.card.node;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appmarket.service.exposure.bean.ExposureDetail;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.ExposureReporter;
import com.huawei.fastapp.ExposureTag;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.fastsdk.AbsQuickCardAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 元服务-卡片, seereport
 *
 */
public class SeeReportAction extends AbsQuickCardAction {

    private static final String TAG = SeeReportAction.class.getSimpleName();

    /**
     * Minimum visible time in milliseconds for an item to be reported.
     */
    private static final long MIN_EXPOSURE_DURATION = 1000;

    /**
     * Returns null when the expression result is not a string.
     */
    private JSONObject parseParam(String param) {
        JSONObject jsonObject = null;
        Object result = element.execExpression(param);
        if (result instanceof String) {
            jsonObject = JSON.parseObject((String) result);
        }
        return jsonObject;
    }

    /**
     * Example: tags with durations of 500 and 1500 ms give a one-entry list. If every tag is too
     * short or has no data, null is returned and nothing is uploaded.
     */
    private ExposureDetail buildExposureDetail(List<ExposureTag> exposureDatas) {
        if (CollectionUtils.isEmpty(exposureDatas)) {
            return null;
        }
        ExposureDetail exposureDetail = new ExposureDetail();
        List<String> detailIdList = new ArrayList<>();
        for (ExposureTag exposureData : exposureDatas) {
            JSONObject jsonObject = exposureData.getData();
            if (jsonObject == null) {
                continue;
            }
            if (exposureData.getDuration() < MIN_EXPOSURE_DURATION) {
                continue;
            }

            String name = jsonObject.getString("name");
            String detailId = jsonObject.getString("detailId");
            String trace = jsonObject.getString("trace");
            Logger2.debug(TAG, "name:" + name + ", position:" + exposureData.getPosition() + ", duration:" + exposureData.getDuration());

            // Each entry joins detailId and trace with "#$#"; a missing field appears as the text
            // "null".
            detailIdList.add(detailId + "#$#" + trace);
        }
        if (CollectionUtils.isEmpty(detailIdList)) {
            return null;
        }

        exposureDetail.setDetailIdList(detailIdList);
        exposureDetail.setLayoutId(getLayoutId());
        exposureDetail.setTime(System.currentTimeMillis());
        return exposureDetail;
    }

    private List<ExposureTag> getExposureData() {
        List<ExposureTag> datas = null;
        // The event payload is read through the element's expression evaluator, and the tag list
        // is expected under its "data" key.
        Object result = element.execExpression("${$event}");
        JSONObject jsonResult = null;
        if (result instanceof JSONObject) {
            jsonResult = (JSONObject) result;
        }
        if (jsonResult == null) {
            return null;
        }
        Object dataObj = jsonResult.get("data");
        if (dataObj instanceof List) {
            List list = (List) dataObj;
            // The list is accepted when its first element is an ExposureTag; an empty list gives
            // null.
            if (!list.isEmpty() && list.get(0) instanceof ExposureTag) {
                datas = (List<ExposureTag>) dataObj;
            }
        }
        return datas;
    }

    private String getLayoutId() {
        // Stays empty when the bound data is not a JSONObject.
        String layoutId = "";
        if (data instanceof JSONObject) {
            layoutId = ((JSONObject) data).getString("layoutId");
        }
        return layoutId;
    }

    private void uploadExposure(@NonNull List<ExposureTag> exposureDatas) {
        ExposureDetail exposureDetail = buildExposureDetail(exposureDatas);
        if (exposureDetail == null) {
            Logger2.info(TAG, "uploadExposure exposureDetail is null");
            return;
        }
        Logger2.debug(TAG, "uploadExposure serviceType :" + getServiceType() + ", upload exposure detail info : , detailIdList: " + JSON.toJSONString(exposureDetail.getDetailIdList()));
        ExposureReporter exposureBI = ExposureReporter.getInstance();
        exposureBI.addExposure(exposureDetail, getServiceType());

        // The detail is queued on the reporter first, and the upload then sends what the reporter
        // holds for this service type.
        new com.huawei.fastapp.app.card.support.ExposureUploader().upload(exposureBI, getServiceType());
    }

    private int getServiceType() {
        return 28;
    }

    @Override
    public String getName() {
        return "Action.seereport";
    }

    public void execute() {
        Logger2.debug(TAG, getName());
        List<ExposureTag> listData = getExposureData();
        if (listData != null) {
            uploadExposure(listData);
        } else {
            Logger2.warn(TAG, "listData null");
        }

    }

    public void execute(String param) {
        JSONObject jsonParam = parseParam(param);
        Logger2.debug(TAG, "jsonParam :" + jsonParam);

        List<ExposureTag> datas = getExposureData();
        if (CollectionUtils.isEmpty(datas)) {
            return;
        }
        // Only the first tag receives the parsed parameter. If parsing gave null, that tag has no
        // data, so buildExposureDetail skips it.
        ExposureTag exposureTag = datas.get(0);
        if (exposureTag == null) {
            return;
        }
        exposureTag.setData(jsonParam);

        uploadExposure(datas);
    }

}
