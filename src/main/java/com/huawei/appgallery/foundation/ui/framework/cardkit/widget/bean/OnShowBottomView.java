package com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean;

/**
 * 页面底部View的显示控制
 * 
 */

public interface OnShowBottomView
{
 /**
  * 返回是否有底部View，如果有，显示
  * 
  * @return true，有底部View，false，底部View为空
  */
 boolean hasBottomCard();
 
 /**
  * 固定bottomView的显示状态
  */
 void fixBottomCardState();
}
