/*
 * Hosts a protocol error dialog in a title-less activity and passes the user's answer to
 * ProtocolTriger before closing. The dialog gets this activity as its click listener, so its
 * result arrives in onClick. Pressing back reports a negative ERROR result instead. A local
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, lets other code close
 * the page by sending the close-tips action.
 */
package com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.ProtocolDialogBase;
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.impl.ProtocolErrorDialog;
import com.huawei.appgallery.agreement.protocolImpl.protocol.observer.ProtocolTriger;
import com.huawei.appgallery.agreement.protocolImpl.utils.ActivityUtil;
import com.huawei.appgallery.agreement.protocolImpl.view.activity.AbstractBaseActivity;

public class ShowErrorActivity extends AbstractBaseActivity implements ProtocolDialogBase.IProtocolDlgClickListener {
    private static final String TAG = "ShowErrorActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.requestNoTitle(this);
        ProtocolErrorDialog dlg = new ProtocolErrorDialog(this);
        dlg.show(this);
        // This pairs with the unregister in onDestroy. The receiver is local, so only broadcasts
        // sent through LocalBroadcastManager in this process reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(closePageReceiver, new IntentFilter("com.huawei.appmarket.close.tips.protocol"));
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closePageReceiver);
    }

    @Override
    public void onClick(ProtocolDialogBase.Type type, boolean isOk) {
        AgreementLog.LOG.i(TAG, "sign report again type=" + type + " result=" + isOk);
        // 返回结果
        ProtocolTriger.getInstance().notifyResult(type.ordinal(), isOk);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event reports, so holding the key (repeat count above zero) does not
        // notify again. The event is still passed on to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ProtocolTriger.getInstance().notifyResult(ProtocolDialogBase.Type.ERROR.ordinal(), false);
        }
        return super.onKeyDown(keyCode, event);
    }

    private BroadcastReceiver closePageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if ("com.huawei.appmarket.close.tips.protocol".equals(intent.getAction())) {
                // The isFinishing check stops a page that is already closing, for example after
                // onClick, from being finished a second time.
                if (ShowErrorActivity.this != null && !ShowErrorActivity.this.isFinishing()) {
                    AgreementLog.LOG.i(TAG, "  CLOSE_PROTOCOL_TIPS_PAGE  ");
                    ShowErrorActivity.this.finish();
                }
            }
        }
    };
}
