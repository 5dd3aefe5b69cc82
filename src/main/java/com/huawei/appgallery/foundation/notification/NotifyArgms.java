/*
 * Carries the values for one notification through plain getters and setters: the click intent, a
 * small icon resource id, large and watch bitmaps, title, content, ticker, id, and two flags.
 * Nothing is validated. Unset object fields stay null and numbers stay 0, while auto cancel starts
 * as true and indeterminate progress as false.
 */
package com.huawei.appgallery.foundation.notification;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * 通知消息的参数封装类
 *
 */
public class NotifyArgms {
    
    // 设置何时进度条不确定
    private boolean isGoOn = false;
    // 设置自动点击可取消
    private boolean isAutoClickCancel = true;
    
    private Intent intent;
    /**
     * A drawable resource id; 0 until setSmallIcon is called.
     */
    private int smallIcon;
    private Bitmap bigIcon;
    /**
     * A separate bitmap from bigIcon, set only through setWatchIcon.
     */
    private Bitmap watchIcon;
    private String title;
    private String content;
    private String ticker;
    /**
     * Defaults to 0 when setNotifyId is never called.
     */
    private int notifyId;// 通知ID
    
    /**
     * @return 大图标
     */
    public Bitmap getBigIcon() {
        return bigIcon;
    }
    
    /**
     * 
     * @return 下拉通知栏里的内容
     */
    public String getContent() {
        return content;
    }
    
    /**
     * @return 点击需要跳转的页面
     */
    public Intent getIntent() {
        return intent;
    }
    
    /**
     * @return 通知ID
     */
    public int getNotifyId() {
        return notifyId;
    }
    
    /**
     * @return 小图标
     */
    public int getSmallIcon() {
        return smallIcon;
    }
    
    /**
     * @return 收到通知时状态栏里的提示
     */
    public String getTicker() {
        return ticker;
    }
    
    /**
     * @return 下拉通知栏里的标题
     */
    public String getTitle() {
        return title;
    }
    
    public Bitmap getWatchIcon() {
        return watchIcon;
    }  
    
    /**
     * @return 是否设置点击立刻取消
     */
    public boolean isAutoCancel() {
        // True until setAutoCancel(false) is called.
        return isAutoClickCancel;
    }
    
    /**
     * @return 是否要进度条不确定
     */
    public boolean isGoing() {
        // Backed by isGoOn, which setGoing writes; false unless set.
        return isGoOn;
    }
    
    /**
     * 设置点击立刻取消
     */
    public void setAutoCancel(boolean clickCancel) {
        this.isAutoClickCancel = clickCancel;
    }
    
    /**
     * 设置大图标
     */
    public void setBigIcon(Bitmap bigIcon) {
        this.bigIcon = bigIcon;
    }
    
    /**
     * 设置下拉通知栏里的内容
     * 
     * @param content
     *            显示在下拉通知栏里的内容
     */
    public void setContent(String content) {
        this.content = content;
    }
    
    /**
     * 设置进度条是否不确定
     */
    public void setGoing(boolean isGoing) {
        this.isGoOn = isGoing;
    }
    
    /**
     * 设置点击后需要跳转的Intent
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
    }
    
    /**
     * 设置通知ID
     */
    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }
    
    /**
     * 设置小图标
     * 
     * @param smallIcon 资源ID
     */
    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }
    
    /**
     * 设置通知栏提示
     */
    public void setTicker(String ticker) {
        this.ticker = ticker;
    }
    
    /**
     * 设置下拉通知栏里的标题
     */
    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setWatchIcon(Bitmap bitmap) {
        this.watchIcon = bitmap;
    }    
}
