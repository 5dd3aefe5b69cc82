package com.huawei.appgallery.agreement.protocolImpl.protocol.dialog;

import android.app.Activity;

/**
 * Base for protocol dialogs. Subclasses show themselves and report the user's choice through
 * procResult.
 */
public abstract class ProtocolDialogBase
{
    public interface IProtocolDlgClickListener
    {
        /**
         * 点击回调
         *
         * @param type 协议弹出框类型
         * @param isOK 是否同意
         */
        void onClick(Type type, boolean isOK);
    }

    public enum Type
    {
        /**
         * 条款
         */
        TERMS,

        /**
         * 协议升级
         */
        PROTOCOL_UPGRADE,

        /**
         * 错误
         */
        ERROR,

    }
    /**协议弹出框类型*/
    private Type type;
    /**协议弹出框监听*/
    private IProtocolDlgClickListener listener;

    /**
     * Instantiates a new Protocol dialog base.
     *
     * @param type     the type
     * @param listener the listener
     */
    public ProtocolDialogBase(Type type, IProtocolDlgClickListener listener)
    {
        // Either value may be null. A null listener means results are dropped.
        this.type = type;
        this.listener = listener;
    }

    /**
     * Show.
     *
     * @param activity the activity
     */
    public abstract void show(Activity activity);

    /**
     * Passes the result to the listener, if one is set.
     *
     * @param isOK whether the user agreed
     */
    protected void procResult(boolean isOK)
    {
        // The field is read once, so the null check and the call use the same reference.
        IProtocolDlgClickListener l = this.listener;
        if (null != l)
        {
            l.onClick(type, isOK);
        }
    }

}
