/*
 * Shows a two-page agreement dialog around an OverseaDialogView and routes the user's choice to a
 * BaseAlertDialogClickListener. The title and buttons at start depend on the page held by the
 * shared OverseaNoticePage. The view calls back through the last-page listener to retitle and
 * rewire both buttons in place when it reaches the first or last page, so paging never recreates
 * the dialog. Agreeing calls performConfirm and cancelling calls performCancel, and both dismiss.
 * Dismissing sets the dialog field to null, so setCanceledOnTouchOutside and setOnCancelListener
 * do nothing after that.
 */
package com.huawei.appgallery.agreement.protocolImpl.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.R;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionFirstStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionSecondStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionStringBean;
import com.huawei.appgallery.agreement.impl.AgreementInfoManager;
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.OverseaDialogView;
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.OverseaNoticePage;
import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.ProtocolLastPageButtonListener;
import com.huawei.appgallery.agreement.protocolImpl.utils.CutoutUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.EMUISupportUtil;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog.BaseAlertDialogClickListener;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog.DialogUtil;

/**
 * Protocol Oversea Alert Dialog.
 *
 */
public class ProtocolOverseaAlertDialog {
    private static final String TAG = "ProtocolOverseaAlertDialog";
    private Context mContext;
    private AlertDialog.Builder dialogBuilder;
    private OverseaDialogView view;
    /**
     * Shared page state: currPage is read once at construction to pick the starting layout and
     * again on every back key, so it must match the page the view is showing.
     */
    private OverseaNoticePage noticePage = OverseaNoticePage.getInstance();
    private AlertDialog dialog;
    protected BaseAlertDialogClickListener dialogOnClickListener;

    /**
     * Value of currPage for the second page, where the user agrees; any other value is handled as
     * the first page.
     */
    private static final int SECONDPAGE = 1;

    /**
     * Steps run in order: initDialogBuilder creates dialogBuilder before setView uses it, and
     * dialog is assigned before the view can call the last-page listener, which reads it.
     */
    protected ProtocolOverseaAlertDialog(Context context) {
        mContext = context;
        initDialogBuilder(context);
        view = new OverseaDialogView(mContext);
        view.setLastPageButtonListener(getLastPageListner());
        ImageView imageView = (ImageView) view.findViewById(R.id.divider);
        // The divider is hidden only when the device reports an EMUI version below 11; it stays
        // visible if the view has no divider.
        if (imageView != null && EMUISupportUtil.getEmuiVersion() < 11) {
            imageView.setVisibility(View.GONE);
        }
        dialogBuilder.setView(view);
        dialog = dialogBuilder.create();
        // Buttons can be reached only after the dialog is shown, so the rewiring happens in
        // onShow. A custom OnClickListener replaces AlertDialog's own handler, so the button no
        // longer closes the dialog. On the second page the negative button goes back a page
        // instead of closing.
        if (noticePage.currPage == SECONDPAGE) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (ProtocolOverseaAlertDialog.this.dialog != null) {
                        ProtocolOverseaAlertDialog.this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).
                            setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    view.onPrePage();
                                }
                            });
                    }
                }
            });
        } else {
            // On the first page the positive "next page" button moves forward and keeps the dialog
            // open; the builder gave it no listener.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (ProtocolOverseaAlertDialog.this.dialog != null) {
                        ProtocolOverseaAlertDialog.this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).
                            setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    view.onNextPage();
                                }
                            });
                    }
                }
            });
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogParam, int keyCode, KeyEvent event) {
                // Back on the second page goes to the previous page and consumes the key.
                // Otherwise the method returns false, so the default back handling goes ahead.
                if (keyCode == KeyEvent.KEYCODE_BACK && noticePage.currPage == SECONDPAGE) {
                    view.onPrePage();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * newInstance method.
     *
     * @param context Context
     * @return ProtocolOverseaAlertDialog
     */
    public static ProtocolOverseaAlertDialog newInstance(Context context) {
        // An Activity that is finishing gets the subclass whose show only logs, so no window is
        // opened on it; the whole dialog is still built.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return new DumbProtocolOverseaAlertlDialog(context);
        } else {
            return new ProtocolOverseaAlertDialog(context);
        }
    }

    /**
     * Must be set before the user agrees: the agree handlers do nothing, not even dismiss, while
     * this is null.
     */
    public void setOnclickListener(BaseAlertDialogClickListener dialogClickListener) {
        this.dialogOnClickListener = dialogClickListener;
    }

    /**
     * Titles fall back to empty strings when the string bean or its first or second part is
     * missing. On the second page, disagree has no listener here because onShow replaces it with a
     * go-back handler. On the first page, next has no listener for the same reason, and cancel
     * runs negativeBtnOperation.
     */
    private void initDialogBuilder(Context context) {
        AgreementPermissionStringBean agreementPermissionStringBean;
        agreementPermissionStringBean = AgreementInfoManager.getHelper().getPermissionStringBean();
        String title = "";
        String subTitles = "";
        if (agreementPermissionStringBean != null) {
            AgreementPermissionFirstStringBean agreementPermissionFirstStringBean =
                agreementPermissionStringBean.getFirstStringBean();
            AgreementPermissionSecondStringBean agreementPermissionSecondStringBean =
                agreementPermissionStringBean.getSecondStringBean();

            if (agreementPermissionSecondStringBean != null) {
                subTitles = agreementPermissionSecondStringBean.getTitle();
            }
            if (agreementPermissionFirstStringBean != null) {
                title = agreementPermissionFirstStringBean.getTitle();
            }
        }
        if (noticePage.currPage == SECONDPAGE) {
            dialogBuilder = new AlertDialog.Builder(context).setTitle(subTitles).setMessage(null).setPositiveButton(
                R.string.c_protocol_agree_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogParam, int which) {
                        // Without a registered listener, pressing agree leaves the dialog open and
                        // the page unchanged. With one, the page is cleared only after confirm and
                        // dismiss.
                        if (dialogOnClickListener != null) {
                            dialogOnClickListener.performConfirm();
                            dismiss();
                            noticePage.clearCurPage();
                        }
                    }
                }).setNegativeButton(R.string.c_protocol_disagree_btn, null);
        } else {
            dialogBuilder = new AlertDialog.Builder(context).setTitle(title).setMessage(null).setPositiveButton(
                R.string.c_protocol_next_page_btn, null).setNegativeButton(R.string.c_exit_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogParam, int which) {
                        negativeBtnOperation();
                    }
                });
        }
    }

    /**
     * Can be called more than once. dismiss may throw IllegalArgumentException if the window is
     * already detached; it is logged and ignored, and the field is nulled either way.
     */
    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException exception) {
                AgreementLog.LOG.d(TAG, "dlProgressDialog dismiss IllegalArgumentException");
            }
            dialog = null;
        }
    }

    public void show() {
        // mContext is cast to Activity, so it must be one. The cutout layout and button text caps
        // are applied after show, when the window and buttons exist.
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            try {
                dialog.show();
                CutoutUtils.setFullScreenWindowLayoutInDisplayCutout(dialog.getWindow());
                DialogUtil.setButtonTextCap(dialog);
            } catch (Exception e) {
                AgreementLog.LOG.e(TAG, "show dlg error, e: " + e);
            }
        } else {
            // Logs why the dialog was not shown: a null context or an Activity that is already
            // finishing.
            AgreementLog.LOG.e(TAG,
                "show dlg error, mContext = " + mContext + ", mContext.isFinishing is " + (
                    mContext == null ? "mContext == null" : ((Activity) mContext).isFinishing()));
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    /**
     * Invoked by the view at the first or last page. It reads the dialog field, so it must fire
     * between construction and dismiss. Each call replaces the title and both button handlers.
     */
    private ProtocolLastPageButtonListener getLastPageListner() {
        ProtocolLastPageButtonListener listener = new ProtocolLastPageButtonListener() {
            @Override
            public void onLastPage() {
                AgreementPermissionStringBean agreementPermissionStringBean =
                    AgreementInfoManager.getHelper().getPermissionStringBean();
                if (agreementPermissionStringBean != null &&
                    agreementPermissionStringBean.getSecondStringBean() != null) {
                    dialog.setTitle(agreementPermissionStringBean.getSecondStringBean().getTitle());
                }
                // Replacing the click listener skips AlertDialog's automatic dismiss, so agreeing
                // dismisses explicitly.
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setText(R.string.c_protocol_agree_btn);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialogOnClickListener != null) {
                            dialogOnClickListener.performConfirm();
                            dismiss();
                            noticePage.clearCurPage();
                        }
                    }
                });
                // On the last page, disagree goes back to the previous page rather than
                // cancelling.
                button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                button.setText(R.string.c_protocol_disagree_btn);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (view == null) {
                            return;
                        }

                        view.onPrePage();
                    }
                });
            }

            @Override
            public void onFirstPage() {
                AgreementPermissionStringBean agreementPermissionStringBean = AgreementInfoManager.getHelper()
                    .getPermissionStringBean();
                if (agreementPermissionStringBean != null && agreementPermissionStringBean.getFirstStringBean()
                    != null) {
                    dialog.setTitle(agreementPermissionStringBean.getFirstStringBean().getTitle());
                }
                // Restores the first-page "next page" behaviour, which pages forward without
                // closing.
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setText(R.string.c_protocol_next_page_btn);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.onNextPage();
                    }
                });
                // Restores cancel, which dismisses and then reports performCancel.
                button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                button.setText(R.string.c_exit_cancel);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeBtnOperation();
                    }
                });
            }
        };
        return listener;
    }

    /**
     * The dialog is closed first, and performCancel runs only if a listener is registered; with
     * none, the press just closes the dialog.
     */
    private void negativeBtnOperation() {
        dismiss();
        if (dialogOnClickListener != null) {
            dialogOnClickListener.performCancel();
        }
    }

    /**
     * Used for finishing activities: fully built, but show never opens a window.
     */
    static class DumbProtocolOverseaAlertlDialog extends ProtocolOverseaAlertDialog {
        public DumbProtocolOverseaAlertlDialog(Context context) {
            super(context);
        }

        @Override
        public void show() {
            AgreementLog.LOG.i(TAG, "nothing to do");
        }
    }
}
