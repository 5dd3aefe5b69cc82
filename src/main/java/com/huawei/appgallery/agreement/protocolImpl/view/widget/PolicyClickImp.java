/*
 * Opens the user agreement or privacy policy page when a policy link span is tapped. The Builder
 * captures the context, the link type and the fromCBG flag. onClick goes through a
 * SingleClickAdapter, so repeat taps within its interval are dropped. The adapter then picks a URL
 * from the AgreementInfoManager helper and passes it to ProtocolService.openUserProtocol.
 */
package com.huawei.appgallery.agreement.protocolImpl.view.widget;

import android.content.Context;
import android.view.View;

import com.huawei.appgallery.agreement.impl.AgreementInfoManager;
import com.huawei.appgallery.agreement.protocolImpl.service.protocol.ProtocolService;
import com.huawei.appgallery.agreement.protocolImpl.utils.HomeCountryUtils;

/**
 * 隐私政策和用户协议的超链接事件处理类
 *
 */
public class PolicyClickImp implements ClickSpan.SpanClickListener {

    /**
     * Values for type; with any other value a click opens nothing.
     */
    public static final int POLICY_TYPE_PROTOCOL = 1;
    public static final int POLICY_TYPE_PRIVACY = 2;

    private Context mContext;
    private int type;

    // 中国区时打开CBG的隐私政策
    private boolean fromCBG;

    public static class Builder {
        private Context mContext;
        private int type;
        private boolean fromCBG;

        public Builder(Context context, int type, boolean fromCBG) {
            this.mContext = context;
            this.type = type;
            this.fromCBG = fromCBG;
        }

        public PolicyClickImp build() {
            return new PolicyClickImp(this);
        }
    }

    private PolicyClickImp(Builder builder) {
        this.mContext = builder.mContext;
        this.type = builder.type;
        this.fromCBG = builder.fromCBG;
    }

    @Override
    public void onClick() {
        // The adapter forwards at most one click per interval. Its onClick ignores the view, so
        // null is passed.
        mSingleClickAdapter.click(null);
    }

    /**
     * Initialized with the instance, so it exists before any onClick call even though it is
     * declared after it.
     */
    private final SingleClickAdapter mSingleClickAdapter = new SingleClickAdapter() {
        @Override
        public void onClick(View view) {
            String url;
            if (type == POLICY_TYPE_PROTOCOL) {
                url = AgreementInfoManager.getHelper().getAgreementUrl();
                ProtocolService.openUserProtocol(mContext, url);
            } else if (type == POLICY_TYPE_PRIVACY) {
                // Outside the China area a privacy click uses the privacy URL whatever fromCBG is.
                // Inside it, fromCBG chooses between the CBG URL and the privacy URL.
                if (!HomeCountryUtils.isChinaArea()) {
                    url = AgreementInfoManager.getHelper().getPrivacyUrl();
                    ProtocolService.openUserProtocol(mContext, url);
                } else if (fromCBG) {
                    url = AgreementInfoManager.getHelper().getCBGUrl();
                    ProtocolService.openUserProtocol(mContext, url);
                } else {
                    url = AgreementInfoManager.getHelper().getPrivacyUrl();
                    ProtocolService.openUserProtocol(mContext, url);
                }
            }
        }
    };
}
