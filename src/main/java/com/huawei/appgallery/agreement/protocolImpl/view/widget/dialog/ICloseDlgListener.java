package com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog;

/**
 * 对话框关闭监听器接口类
 * 
 */
public interface ICloseDlgListener {
    /**
     * 关闭对话框事件回调接口
     *
     */
    void onCloseDlg();
}
