/*
 * Overseas variant of the protocol dialog that pages through notice content in an
 * OverseaDialogView. It switches button labels and the privacy icon to match the current page,
 * which the OverseaNoticePage singleton keeps. getContentView reads the view type and sign type
 * from the protocol, and createAlert picks a mini or full alert from the view type and wires one
 * key-up handler. Confirm, cancel and the back key move between pages before the base class's
 * confirm or cancel finally runs. When the sign type equals SECOND_PAGE, a single continue button
 * replaces the two buttons.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol.protocoldialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.bean.AgreementPageInfo;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;
import com.huawei.appgallery.agreement.api.ui.ITermsActivityProtocol;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.protocol.FullAlertDialog;
import com.huawei.appgallery.agreementimpl.impl.protocol.IProtocolDialog;
import com.huawei.appgallery.agreementimpl.impl.protocol.MiniAlertDialog;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.IProtocolDlgClickListener;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.OverseaDialogView;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.OverseaNoticePage;
import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.fastapp.DeviceTypeManager;
import com.huawei.appgallery.ui.dialog.util.DialogUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;

public class AspiegelProtocolDialog extends ProtocolDialog {
    public static final String TAG = "AspiegelProtocolDialog";
    /**
     * Sign type copied from the protocol in getContentView; it stays 0 without a protocol, and a
     * value of 1 (SECOND_PAGE) selects the continue-button layout.
     */
    public int flagSigned = 0;
    public static final int SECOND_PAGE = 1;//协议弹窗第二页标识
    public OverseaDialogView overseaDialogView;

    public AspiegelProtocolDialog(Activity activity, @Nullable ITermsActivityProtocol protocol,
                                   AgreementPageInfo agreementPageInfo, @Nullable IProtocolDlgClickListener listener) {
        super(activity, protocol, agreementPageInfo, listener);
    }

    @Override
    public IProtocolDialog createAlert(Activity activity, IProtocolDlgClickListener listener) {
        // One handler instance is given both to the dialog and, when present, to the click
        // listener.
        IProtocolDlgClickListener.OnKeyUpListener onKeyUpListener =
                getOnKeyUpListener();
        IProtocolDialog adapter;
        // viewType 1 uses a MiniAlertDialog, which receives the handler wrapped in a
        // DialogInterface key listener; any other value uses a FullAlertDialog, which takes the
        // handler directly.
        if (viewType == 1) {
            adapter = createMiniDialog(activity);
            ((MiniAlertDialog) adapter).setOnKeyListener(
                    new DialogOnKeyListener(onKeyUpListener));
        } else {
            adapter = new FullAlertDialog(activity, onKeyUpListener);
        }
        if (listener != null) {
            listener.setOnKeyUpListener(onKeyUpListener);
        }
        return adapter;
    }

    private IProtocolDlgClickListener.OnKeyUpListener getOnKeyUpListener() {
        return new IProtocolDlgClickListener.OnKeyUpListener() {
            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                // Only the back key is handled. overseaDialogView decides whether it consumed the
                // event, then the privacy icon is restored and the buttons are refreshed for the
                // page that is now current. overseaDialogView is assigned in getContentView, so
                // the handler depends on that having run.
                boolean handle = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    handle = overseaDialogView.handleKeyUp(keyCode, event);
                    AgreementStringBean stringBean = AgreementInfoManager.getHelper().getProtocolStringBean();
                    if (privacyIcon != null && stringBean != null) {
                        privacyIcon.setImageDrawable(stringBean.getPrivacyIcon());
                        privacyIcon.setVisibility(View.VISIBLE);
                    }
                    updateButtonAndIcon(contextRef.get());
                }
                return handle;
            }
        };
    }

    @Override
    public void initView(Context context, View view) {
        // updateButtonAndIcon then sets labels and icon visibility for the current page or for the
        // continue layout.
        setButtonAndIcon(context, view);
        updateButtonAndIcon(context);
    }

    @Override
    public OverseaDialogView getContentView(Context context, @Nullable ITermsActivityProtocol protocol) {
        // Without a protocol, viewType keeps its current value and flagSigned stays 0.
        if (protocol != null) {
            viewType = protocol.getViewType();
            flagSigned = protocol.getSignType();
        }
        overseaDialogView = new OverseaDialogView(context, viewType, flagSigned);
        return overseaDialogView;
    }

    @Override
    public void onClick(View view) {
        // The continue button is made visible only in the SECOND_PAGE layout; its click confirms
        // at once without paging.
        if (view.getId() == R.id.privacy_continue_button) {
            AgreementLog.LOG.i(TAG, "onClick continue");
            dealContinue();
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void show(View view) {
        // The dialog is shown only while the context still resolves to an Activity that is not
        // finishing; otherwise the reason is logged. Exceptions from showing are caught and logged
        // so they don't reach the caller.
        Context context = null;
        if (contextRef != null) {
            context = contextRef.get();
        }
        Activity activity = DialogUtil.getActivity(context);
        if (activity != null && !activity.isFinishing()) {
            try {
                dialog.show(view);
                // After showing, the window is laid out into the display cutout and both button
                // labels are forced to upper case.
                CutoutUtils.setFullScreenWindowLayoutInDisplayCutout(dialog.getWindow());
                if (confirmBtn != null) {
                    confirmBtn.setAllCaps(true);
                }
                if (cancelBtn != null) {
                    cancelBtn.setAllCaps(true);
                }
            } catch (Exception e) {
                AgreementLog.LOG.e(TAG, "show dlg error, e: " + e);
            }
        } else {
            AgreementLog.LOG.e(TAG, "show dlg error, mContext = " + context + ", mContext.isFinishing is " +
                    (activity == null ? "activity == null" : activity.isFinishing()));
        }
    }

    private void updateButtonAndIcon(Context context){
        // Outside the continue layout, page 0 shows the privacy icon with Next and Cancel, page 1
        // hides it and shows Agree and Disagree, and any other page hides the icon with Next and
        // Cancel.
        if (flagSigned == SECOND_PAGE){
            configContinue(context);
        }else {
            if (OverseaNoticePage.getInstance().currPage == 0) {
                privacyIcon.setVisibility(View.VISIBLE);
            } else {
                privacyIcon.setVisibility(View.GONE);
            }

            if (OverseaNoticePage.getInstance().currPage == 1) {
                confirmBtn.setText(R.string.c_protocol_agree_btn);
                cancelBtn.setText(R.string.c_protocol_disagree_btn);
            } else {
                confirmBtn.setText(R.string.c_protocol_next_page_btn);
                cancelBtn.setText(R.string.c_exit_cancel);
            }
        }
    }

    private void dealContinue(){
        // Confirms through the base class and then resets the page state held by
        // OverseaNoticePage.
        super.dealConfirm();
        OverseaNoticePage.getInstance().clearCurPage();
    }

    private void configContinue(Context context){
        HwButton continueBtn = this.view.findViewById(R.id.privacy_continue_button);
        continueBtn.setOnClickListener(this);
        continueBtn.setText(R.string.c_protocol_continue_btn);
        continueBtn.setVisibility(View.VISIBLE);
        confirmBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        privacyIcon.setVisibility(View.VISIBLE);
        // Mini dialogs keep the default button width. Otherwise the width spans whole layout
        // columns plus the gutters between them: n columns of width c with gutter g give n*c +
        // (n-1)*g, so 2 columns of 100 px with a 24 px gutter give 224 px. Pads read n from a
        // dimen resource, foldables in full-screen mode use 3, and all others use 2.
        if(viewType != 1){
            if (DeviceTypeManager.getInstance().isPad()) {
                TypedValue multipleResult = new TypedValue();
                context.getResources().getValue(R.dimen.continue_button_column_count, multipleResult, true);
                float multiple = multipleResult.getFloat();
                float continueButtonWidth = multiple * HwColumnSystemUtils.getSingleColumnWidth(context)
                        + (multiple - 1) * HwColumnSystemUtils.getGutterWidth(context);
                continueBtn.setWidth((int) continueButtonWidth);
            } else if (DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode()) {
                float continueButtonWidth = 3.0F * HwColumnSystemUtils.getSingleColumnWidth(context)
                        + 2.0F * HwColumnSystemUtils.getGutterWidth(context);
                continueBtn.setWidth((int) continueButtonWidth);
            } else {
                float continueButtonWidth = 2.0F * HwColumnSystemUtils.getSingleColumnWidth(context)
                        + HwColumnSystemUtils.getGutterWidth(context);
                continueBtn.setWidth((int) continueButtonWidth);
            }
        }
    }

    @Override
    public void dealCancel() {
        // On the second page, cancel acts as Back: it returns to the previous page and refreshes
        // the buttons instead of cancelling. On any other page, or when there is no content view,
        // the base cancel runs.
        if (overseaDialogView != null){
            if (OverseaNoticePage.getInstance().currPage == SECOND_PAGE){
                overseaDialogView.onPrePage();
                updateButtonAndIcon(contextRef.get());
            }else {
                super.dealCancel();
            }
        }else {
            super.dealCancel();
        }
    }

    @Override
    public void dealConfirm() {
        // On the second page, confirm is final: it runs the base confirm and clears the page
        // state, but only when a click listener exists, and with none it does nothing. On other
        // pages it advances a page instead.
        if (OverseaNoticePage.getInstance().currPage == SECOND_PAGE){
            if(dialogOnClickListener != null ){
                super.dealConfirm();
                OverseaNoticePage.getInstance().clearCurPage();
            }
        }else {
            if (overseaDialogView != null){
                overseaDialogView.onNextPage();
                updateButtonAndIcon(contextRef.get());
            }
        }
    }

    public static class DialogOnKeyListener implements DialogInterface.OnKeyListener {
        public IProtocolDlgClickListener.OnKeyUpListener onKeyUpListener;

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Every key event, down or up, is passed to the key-up handler, which acts only on the
            // back key.
            return onKeyUpListener.onKeyUp(keyCode, event);
        }

        private DialogOnKeyListener(IProtocolDlgClickListener.OnKeyUpListener onKeyUpListener) {
            this.onKeyUpListener = onKeyUpListener;
        }
    }
}
