package com.baidu.mapcomplatform.comapi.util;

import android.content.Context;

/**
 * 系统信息更新的观察者
 */
public interface SysUpdateObserver {

	/**
	 * 初始化
	 */
  void init();
    

    /**
     * 更新网络代理
     */
  void updateNetworkProxy(Context context);
    
    /**
     * 更新网络信息
     */
  void updateNetworkInfo(Context context);

    /**
     * 更新手机信息
     */
  void updatePhoneInfo();

}
