/*
 * Computes the FrameLayout parameters that place a component's cut box inside the native frame
 * layout. The size is the cut box's width and height, and the margins are its left and top edges,
 * truncated to int.
 */
package com.huawei.ascf.components.stackcomponents;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.page.view.IWebViewCallBackInterface;

public class ComponentLayoutUtils {
  /**
   * 创建组件布局
   * @param callback：回调
   * @param component ：组件
   */
  public static FrameLayout.LayoutParams createLayoutParams(@NonNull IWebViewCallBackInterface callback, @NonNull Component component){
    //WebView对应的layout的LayoutParams
    int scrollX = 0;
    int scrollY = 0;
    AscfTrace.d("ComponentLayoutUtils", "add component. params " + " scrollX:"+scrollX + "|scrollY:"+scrollY + "|component.left:"+component.style.getCutBox().left + "|component.top:" + component.style.getCutBox().top + "|componentWidth:" + component.style.getCutBox().width() + "|componentHeight:" + component.style.getCutBox().height());
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) component.style.getCutBox().width(), (int) component.style.getCutBox().height());

    // Only fixed-position components add the WebView's current scroll offset. For example, a cut
    // box at top 100 with scrollY 300 gets topMargin 400, while other components use the raw
    // coordinates.
    if (component.isVisible()){
      scrollX = callback.getWebViewScrollX();
      scrollY = callback.getWebViewScrollY();
    } else {
      scrollX = 0;
      scrollY = 0;
    }

    AscfTrace.d("ComponentLayoutUtils", "scrollX = "+ scrollX +"| scrollY = "+ scrollY);

    //组件在页面上的X轴坐标
    params.leftMargin = scrollX + (int) component.style.getCutBox().left;
    //组件在页面上的Y轴坐标
    params.topMargin = scrollY + (int) component.style.getCutBox().top;
    return params;
  }
}
