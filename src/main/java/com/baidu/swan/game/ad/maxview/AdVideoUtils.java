/*
 * Sizes the video view inside its container. videoRatio is height over width, since heights are
 * computed as width times ratio. Ratios of at least VETICAL_VIDEO_THRESHOLD with onlyAD set take
 * branches chosen by screenRatio, and every other case fills the width. The adjustLayoutParams
 * overloads write the results into layout params.
 */
package com.baidu.swan.game.ad.maxview;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.swan.game.ad.utils.CommonUtils;

/**
 * 类描述: 视频播放组件和视频产出尺寸计算类
 */
public class AdVideoUtils {
  //折叠屏高宽比例阈值
  private static final double FOLD_SCREEN_RATIO_THRESHOLD = 1.3;
  /**
   * Above this screenRatio, ad-only vertical video loses FULL_SCREEN_BOTTOM_HEIGHT dp of height.
   */
  private static final double FULL_SCREEN_RATIO_THRESHOLD = 2.0;
  private static final float FULL_SCREEN_BOTTOM_HEIGHT = 52;
  private static final double VETICAL_VIDEO_THRESHOLD = 1.77;

  /**
   * Skips non-positive input; otherwise it also clears the top margin and centers the view instead
   * of aligning it to the top.
   */
  public static void adjustLayoutParams(RelativeLayout.LayoutParams layoutParams, int containerWidth, int containerHeight, double screenRatio,
      double videoRatio, boolean onlyAD) {
    if (videoRatio <= 0 || containerWidth <= 0 || containerHeight <= 0) {
      return;
    }
    layoutParams.width = calculateWidth(containerWidth, containerHeight, screenRatio, videoRatio, onlyAD);
    layoutParams.height = calculateHeight(containerWidth, containerHeight, screenRatio, videoRatio, onlyAD);
    layoutParams.topMargin = 0;
    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
  }

  /**
   * Example: container 1080x1920, screenRatio 1.78, videoRatio 1.9, onlyAD set. The screen ratio
   * lies between both thresholds and videoRatio is above screenRatio, so height is min(1080 * 1.9
   * = 2052, 1920) = 1920 and width is 1080.
   */
  public static int calculateHeight(int containerWidth, int containerHeight, double screenRatio, double videoRatio,
      boolean onlyAD) {
    int bottomBarHeight = getVideoBottomMargin(screenRatio, onlyAD);
    int adjustContainerHeight = Math.max(containerHeight - bottomBarHeight, 0);
    //横屏视频展示
    if (videoRatio < VETICAL_VIDEO_THRESHOLD || !onlyAD) {
      return getAdjustHeight(containerWidth, containerHeight, videoRatio);
    } else { //竖屏视频展示
      //全面屏
      if (screenRatio > FULL_SCREEN_RATIO_THRESHOLD) {
         return adjustContainerHeight;
      }
      //折叠屏
      if (screenRatio < FOLD_SCREEN_RATIO_THRESHOLD) {
        return adjustContainerHeight;
      }
      if (videoRatio > screenRatio) {
        return getAdjustHeight(containerWidth, containerHeight, videoRatio);
      }
      return adjustContainerHeight;
    }
  }


  /**
   * Where the height is the container less the bottom bar, the width is fitted from the unreduced
   * containerHeight, e.g. 1920 / 1.77 = 1084, capped at 1080.
   */
  public static int calculateWidth(int containerWidth, int containerHeight, double screenRatio, double videoRatio,
      boolean onlyAD) {
    //横屏视频展示
    if (videoRatio < VETICAL_VIDEO_THRESHOLD || !onlyAD) {
       return containerWidth;
    } else { //竖屏视频展示
      if (screenRatio > FULL_SCREEN_RATIO_THRESHOLD) {
        return getAdjustWidth(containerWidth, containerHeight, videoRatio);
      }
      //折叠屏
      if (screenRatio < FOLD_SCREEN_RATIO_THRESHOLD) {
        return getAdjustWidth(containerWidth, containerHeight, videoRatio);
      }
      if (videoRatio > screenRatio) {
        return containerWidth;
      }
      return getAdjustWidth(containerWidth, containerHeight, videoRatio);
    }
  }


  /**
   * Truncates width times ratio and caps it at the height; invalid input returns containerHeight.
   */
  public static int getAdjustHeight(int containerWidth, int containerHeight, double videoRatio) {
    if (containerWidth <= 0 || containerHeight <= 0 || videoRatio <= 0) {
      return containerHeight;
    }
    return Math.min((int) (containerWidth * videoRatio), containerHeight);
  }

  /**
   * Truncates height over ratio and caps it at the width; invalid input returns containerWidth.
   */
  public static int getAdjustWidth(int containerWidth, int containerHeight, double videoRatio) {
    if (containerWidth <= 0 || containerHeight <= 0 || videoRatio <= 0) {
      return containerWidth;
    }
    return Math.min((int) (containerHeight / videoRatio), containerWidth);
  }

  public static int getVideoBottomMargin(double screenRatio, boolean onlyAD) {
    //全面屏需减去底部区域的高度
    if (onlyAD && screenRatio > FULL_SCREEN_RATIO_THRESHOLD) {
      return CommonUtils.dp2px(FULL_SCREEN_BOTTOM_HEIGHT);
    }
    return 0;
  }

  /**
   * Has no input check, so invalid sizes fall through to the calculators' fallbacks; the view is
   * aligned to the top.
   */
  public static void adjustLayoutParams(FrameLayout.LayoutParams layoutParams, int containerWidth, int containerHeight, double screenRatio,
      double videoRatio, boolean onlyAD) {
    layoutParams.width = calculateWidth(containerWidth, containerHeight, screenRatio, videoRatio, onlyAD);
    layoutParams.height = calculateHeight(containerWidth, containerHeight, screenRatio, videoRatio, onlyAD);
    layoutParams.gravity = Gravity.TOP;
  }
}
