/*
 * Renders a clickable text button whose attributes fill a PageConfig describing what to share.
 * Tapping it opens the share dialog with that config, and the dialog's outcome comes back as
 * success, fail or cancel events. setAttribute writes each share attribute into mShareData, and
 * both params and usepageparams run setParams, which may merge the page session's extra params
 * into the params JSON. applyEvents installs the click handler that runs openShareActivity, which
 * stamps this component's ref onto the config before starting ShareDialogActivity.
 * onActivityResult accepts only results that carry that same ref and request code 31, then calls
 * whichever listener addEvent registered.
 */
package com.huawei.fastapp.app.share;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.AppPageRouter;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.JsonMerger;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.ShareUtils2;
import com.huawei.fastapp.StyleValueUtils;
import com.huawei.fastapp.api.component.input.Button;
import com.huawei.fastapp.api.view.text.FlexButton;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.bi.ShareBISrc;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Share button component
 */
@Component(name = "share-button", cmpntsExtend = "button", registerType = BatchMode.BATCH)
public class ShareButton extends Button {
    private static final String TAG = "ShareButton";
    private FlexButton flexButton;
    /**
     * Share configuration handed to ShareDialogActivity; setAttribute fills it and
     * getComputedStyle reads it back.
     */
    private PageConfig mShareData;
    private String mParams;
    /**
     * Kept beside the copy inside mShareData because setParamsMerge reads this field to decide
     * whether to merge page params.
     */
    private boolean mUsePageParams;
    private SuccessListener mSuccessListener;
    private CancelListener mCancelListener;
    private FailListener mFailListener;
    /**
     * Last result map from the share activity; replaced on each success or fail result and
     * extended in place on cancel.
     */
    private Map<String, Object> mResultParams;

    /**
     * Starts with page params off and the current page as the share target, and marks the config
     * as coming from a share button; all three listeners start null, so no outcome is reported
     * until addEvent registers one.
     */
    public ShareButton(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
        mUsePageParams = false;
        mShareData = new PageConfig();
        mShareData.setUsePageParams(false);
        mShareData.setShareCurrentPage(true);
        mShareData.setFromShareButton(true);
        mSuccessListener = null;
        mCancelListener = null;
        mFailListener = null;
        mResultParams = new HashMap<>();
    }

    /**
     * Builds the FlexButton and binds it back to this component before the default view setup is
     * applied.
     */
    @Override
    public TextView createViewImpl() {
        flexButton = new FlexButton(mContext);
        flexButton.setComponent(this);
        initDefaultView(flexButton);
        // Set the font to non-all capital letters
        flexButton.setAllCaps(false);
        // Make the button clickable
        flexButton.setClickable(true);
        return flexButton;
    }


    @Override
    public boolean setAttribute(String key, Object value) {
        // An empty key is reported as handled (true) without changing anything.
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        boolean ret = true;
        switch (key) {
            case "platforms":
                mShareData.setPlatforms(splitArray(Attributes.getString(value)));
                break;
            case "description":
                mShareData.setShareDescription(Attributes.getString(value));
                break;
            // Both this case and params call setParams, so whichever of the two attributes is set
            // last recomputes the share params with the current values of both.
            case "usepageparams":
                mUsePageParams = Attributes.getBoolean(value, false);
                mShareData.setUsePageParams(Attributes.getBoolean(value, false));
                setParams();
                break;
            case "title":
                mShareData.setShareTitle(Attributes.getString(value));
                break;
            case "icon":
                mShareData.setShareIcon(Attributes.getString(value));
                break;
            case "params":
                mParams = Attributes.getString(value);
                setParams();
                break;
            case "url":
                mShareData.setShareUrl(Attributes.getString(value));
                break;
            case "path":
                // A null or empty path falls back to sharing the current page; only a non-empty
                // path turns that flag off and records the path.
                if (Attributes.getString(value) == null || TextUtils.isEmpty(Attributes.getString(value))) {
                    mShareData.setShareCurrentPage(true);
                } else {
                    mShareData.setShareCurrentPage(false);
                    mShareData.setSharePath(Attributes.getString(value));
                }
                break;
            // Attributes unrelated to sharing keep the normal button handling.
            default:
                ret = super.setAttribute(key, value);
                break;
        }
        return ret;
    }

    /**
     * Assign a value to a parameter
     */
    private void setParams() {
        // Requires the host context to be a BaseLoaderActivity, whose pageSession supplies the
        // page's extra params.
        BaseLoaderActivity mContext = (BaseLoaderActivity) this.mContext;
        // With neither explicit params nor page extras there is nothing to build, and the previous
        // share params stay as they were.
        if (null == mParams && (null == mContext.pageSession || null == mContext.pageSession.getExtraParams())) {
            FastLogUtils.eF(TAG, "loaderInfo is null and mParams is null ");
            return;
        }
        JSONObject loaderInfoExtraParams = null;
        if (null != mContext.pageSession) {
            loaderInfoExtraParams = mContext.pageSession.getExtraParams();
        }
        try {
            // If the params string fails to parse as JSON, it is retried once after
            // ShareUtils2.quoteJsonKeys rewrites it; a second failure is only logged and leaves
            // the share params unchanged.
            setParamsMerge(loaderInfoExtraParams, mParams);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "Couldn't parse to JSON: " + e.getMessage());
            String quotedParams = ShareUtils2.quoteJsonKeys(mParams);
            try {
                setParamsMerge(loaderInfoExtraParams, quotedParams);
            } catch (Exception e1) {
                FastLogUtils.eF(TAG, "Couldn't parse to JSON: " + e1.getMessage());
            }
        }
    }

    /**
     * The string is parsed even when it will be stored unmerged, so an unparsable string throws
     * here and triggers the caller's single retry.
     */
    private void setParamsMerge(JSONObject loaderInfoExtraParams, String params) {
        JSONObject paramsJson = JSON.parseObject(params);
        // Merging happens only when usepageparams is true and the page has at least one extra
        // param; otherwise the params string is stored exactly as given, not re-serialized.
        if (mUsePageParams && null != loaderInfoExtraParams && loaderInfoExtraParams.size() > 0) {
            if (null == paramsJson) {
                mShareData.setShareParams(loaderInfoExtraParams.toJSONString());
            } else {
                // JsonMerger.merge combines the page extras into paramsJson, and the merged object
                // is serialized back into the share params.
                JsonMerger.merge(paramsJson, loaderInfoExtraParams);
                mShareData.setShareParams(paramsJson.toJSONString());
            }
        } else {
            mShareData.setShareParams(params);
        }
    }

    /**
     * Turns an attribute string such as ["a", 'b'] into {"a", "b"}: brackets, both quote kinds and
     * every space are stripped, leaving a,b, which is split on commas; spaces inside a value are
     * removed too.
     */
    private String[] splitArray(String data) {
        // Remove brackets, quotes and spaces
        String cleaned = data.replaceAll("[\\[\\]\"' ]", "");
        String[] values = cleaned.split(",");
        return values;
    }

    @Override
    public JSONObject getComputedStyle() {

        // Extends the base style with the current text color, the button text and every share
        // setting so scripts can read the share configuration back.
        JSONObject computedStyle = super.getComputedStyle();

        // Uses the color for the view's current drawable state, with 0 as the fallback when no
        // state matches.
        computedStyle.put("color",
                StyleValueUtils
                        .colorToHex(mHost.getTextColors().getColorForState(mHost.getDrawableState(),
                                0)));
        computedStyle.put("value", mHost.getText());
        computedStyle.put("title", mShareData.getShareTitle());
        computedStyle.put("description", mShareData.getShareDescription());
        computedStyle.put("icon", mShareData.getShareIcon());
        computedStyle.put("url", mShareData.getShareUrl());
        computedStyle.put("path", mShareData.getSharePath());
        computedStyle.put("params", mShareData.getShareParams());
        computedStyle.put("platforms", mShareData.getPlatforms());
        computedStyle.put("usepageparams", mShareData.getUsePageParams());
        return computedStyle;
    }

    @Override
    public boolean addEvent(String event) {
        // Each of the three share events stores a listener that forwards the result map to
        // fireEvent and returns true without calling Button; every other event goes to Button.
        if ("success".equals(event)) {
            mSuccessListener = result -> {
                fireEvent("success", result);
            };
            return true;
        } else if ("fail".equals(event)) {
            mFailListener = result -> {
                fireEvent("fail", result);
            };
            return true;
        } else if ("cancel".equals(event)) {
            mCancelListener = result -> {
                fireEvent("cancel", result);
            };
            return true;
        }
        return super.addEvent(event);
    }

    @Override
    public void applyEvents(Set<String> events) {
        // The click listener is set after the base events and replaces any click listener already
        // on the view, so a tap always opens the share dialog whatever events were applied.
        super.applyEvents(events);
        if (mHost != null) {
            ((TextView) mHost).setOnClickListener(view -> openShareActivity());
        }
    }

    @Override
    public boolean removeEvent(String event) {
        // A cleared listener makes onActivityResult skip that outcome silently.
        if ("success".equals(event)) {
            mSuccessListener = null;
            return true;
        } else if ("fail".equals(event)) {
            mFailListener = null;
            return true;
        } else if ("cancel".equals(event)) {
            mCancelListener = null;
            return true;
        }
        return super.removeEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every share button on the page receives each activity result, so only the one whose ref
        // was stamped in openShareActivity reacts.
        if (data != null && data.hasExtra("shareButtonRef")
                && data.getStringExtra("shareButtonRef").equals(this.getRef())) {
            // 31 is the request code of the share activity
            if (requestCode == 31) {
                // With result code 1 the returned map replaces mResultParams; a map holding the
                // value 0 anywhere counts as success, otherwise one holding 200 counts as fail,
                // and any other map fires nothing.
                if (resultCode == 1 && data.hasExtra("map")) {
                    mResultParams = (Map<String, Object>) data.getSerializableExtra("map");
                    if (mResultParams.containsValue(0)) {
                        if (null != mSuccessListener) {
                            mSuccessListener.onSuccess(mResultParams);
                        }
                    } else if (mResultParams.containsValue(200)) {
                        if (null != mFailListener) {
                            mFailListener.onFail(mResultParams);
                        }
                    }
                }
                // Result code 0 becomes a cancel with code 100 and a fixed message, written into
                // mResultParams, which may still hold entries from an earlier result.
                if (resultCode == 0) {
                    if (null != mCancelListener) {
                        mResultParams.put("code", 100);
                        mResultParams.put("content", "Sharing cancelled");
                        mCancelListener.onCancel(mResultParams);
                    }
                }
            }
        }
    }

    /**
     * Invoke the system-provided sharing interface
     */
    public void openShareActivity() {
        // A tap does nothing unless the context is a BaseLoaderActivity and AgreementUtil's China
        // country check returns true.
        if (null != mContext && mContext instanceof BaseLoaderActivity) {
            if (!AgreementUtil.INSTANCE.isChinaCountry()) {
                return;
            }
            // The ref travels with the config so the returned intent's shareButtonRef extra can be
            // matched in onActivityResult.
            mShareData.setShareButtonRef(getRef());
            BaseLoaderActivity mContext = (BaseLoaderActivity) this.mContext;
            FastAppInfo3 info = AppContextHolder2.INSTANCE.getCurrentAppInfo();
            // Sharing starts only when both the page router and the context holder have app info.
            if (AppPageRouter.getInstance().getAppInfo() != null && info != null) {
                ShareDialogActivity.startForMenuBar(mContext, info.getPackageName(), 0, null, ShareBISrc.MENU_INDEX, mShareData, false);
            }
        }
    }

    /**
     * Callback interface when sharing is successful
     */
    public interface SuccessListener {
        /**
         * Receives the map returned by the share activity.
         */
        void onSuccess(Map<String, Object> result);
    }

    /**
     * Callback interface when sharing fails
     */
    public interface FailListener {
        void onFail(Map<String, Object> result);
    }

    /**
     * Callback interface when sharing is canceled
     */
    public interface CancelListener {
        /**
         * The map carries code 100 and the message Sharing cancelled.
         */
        void onCancel(Map<String, Object> result);
    }
}
