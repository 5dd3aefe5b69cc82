/*
 * Protocol dialog variant that supplies its own log tag and chooses the content layout. ViewType 1
 * gets a mini layout sized by screen height, and any other view type gets the full alert layout.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol.protocoldialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.bean.AgreementPageInfo;
import com.huawei.appgallery.agreement.api.ui.ITermsActivityProtocol;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.IProtocolDlgClickListener;
import com.huawei.appgallery.foundation.deviceinfo.UIInfoUtil;

public class ChinaAndCecondCenterProtocolDialog extends ProtocolDialog {
    public static final String TAG = "ChinaAndCecondCenterProtocolDialog";

    public ChinaAndCecondCenterProtocolDialog(Activity activity, @Nullable ITermsActivityProtocol protocol,
                                   AgreementPageInfo agreementPageInfo, IProtocolDlgClickListener listener) {
        super(activity, protocol, agreementPageInfo, listener);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public @Nullable View getContentView(Context context, @Nullable ITermsActivityProtocol protocol) {
        // Returns null when there is no context, so callers must cope with a missing view.
        if (context == null) {
            AgreementLog.LOG.e(TAG, "getContentView missing mContext, viewType = "
                    + viewType);
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // The threshold compares 60% of the screen height with 458 dp in pixels. A 2400 px screen
        // at density 3 gives 1440 > 1374, so the normal mini layout is used; a 2000 px screen
        // gives 1200 and gets the small one.
        if (viewType == 1) {
            // 屏幕高度足够时使用普通迷你布局，否则使用小尺寸布局
            if (UIInfoUtil.getScreenHeight(context) * 0.6 > UIInfoUtil.dp2px(context, 458)) {
                return inflater.inflate(R.layout.c_protocol_mini, null);
            }
            return inflater.inflate(R.layout.c_protocol_mini_small, null);
        } else {
            return inflater.inflate(R.layout.c_protocl_alert_china_dialog, null);
        }
    }
}
