/*
 * Controls a commodity popover over the video detail webview. The constructor creates and measures
 * an AdCriusPopView in the given container and starts an 8-second countdown. When the countdown
 * finishes, the popover becomes visible and its height goes to OuterListener.onShow; if no
 * listener exists yet it is set GONE instead, so setOuterListener must be called before then.
 * AdVideoDetailEvent messages pause and resume the countdown. Once a scroll has ended with the
 * popover visible, onScroll fades or hides it, and release unregisters, hides the popover and
 * stops the timer.
 */
package com.baidu.swan.game.ad.maxview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.baidu.searchbox.bdeventbus.Action;
import com.baidu.searchbox.bdeventbus.BdEventBus;
import com.baidu.swan.game.ad.entity.AdPortraitVideoInfo;
import com.baidu.swan.game.ad.interfaces.ICriusPopListener;
import com.baidu.swan.game.ad.utils.CountDownTimer;

/**
 * 移动端detail页 popover控制类
 * 1、通过接受视频详情的各种事件来控制popover的显示时机
 * 2、对外提供detail webview滑动时popover的显示属性变化
 */
public class AdWebviewPopoverController {
  private static final float ALPHA_CHANGE_THRESHOLD = 0.75f; //底部四分之一部分渐变透明

  private CountDownTimer mTimeoutTimer;
  private AdCriusPopView mCriusPopView; //commodity popover
  private int mPopviewHeight; //commodity popover height
  private OuterListener mOuterListener;
  /**
   * popover出现过至少一次，代表webview内popop容器可用
   */
  private boolean mHasShow;

  /**
   * 视频详情事件对象。
   */
  private Object mActivityEventObject = new Object();
  /**
   * 视频详情当前是否可见
   */
  private boolean mIsVideoVisible = true;
  /**
   * 标识是否为手动关闭(点击关闭)。
   */
  private boolean mIsmanualClose = true;

  public AdWebviewPopoverController(@NonNull ViewGroup container, @NonNull AdPortraitVideoInfo videoInfo) {
    initPopoverView(container, videoInfo);
    registerVideoDetailEventBus();
  }


  /**
   * Marks the close as not manual before hiding, so the close callback passes manualClose false.
   */
  private void hidePopoverView() {
    if (mCriusPopView == null) {
      return;
    }
    if (mCriusPopView.getVisibility() == View.VISIBLE){
        mIsmanualClose = false;
        ((AdCriusPopView) mCriusPopView).hide(false);
    }
  }

  /**
   * A second call is a no-op, so the controller keeps one popover and one timer.
   */
  private void initPopoverView(@NonNull ViewGroup container, @NonNull AdPortraitVideoInfo videoInfo) {
    if (mCriusPopView != null){
      return;
    }
    mCriusPopView = new AdCriusPopView(container.getContext());
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.TOP;
    mCriusPopView.setContainer(container, layoutParams);
    mCriusPopView.setData(videoInfo);
    ((AdCriusPopView)mCriusPopView).setCriusPopListener(new ICriusPopListener() {
      @Override
      public void onPrepared() {

      }

      @Override
      public void onShow() {

      }

      // Forwards the pop view's close together with the flag set by hidePopoverView.
      @Override
      public void close(boolean clicked, long duration) {
        if (mOuterListener != null) {
          mOuterListener.handleClose(clicked, mIsmanualClose);
        }
      }

      // Clicks count only while the popover is visible.
      @Override
      public void onClick() {
        if (mCriusPopView != null && mCriusPopView.getVisibility() == View.VISIBLE
            && mOuterListener != null) {
          // 用户自己点击
          mOuterListener.handleClick(true);
        }
      }
    });
    mTimeoutTimer = new CountDownTimer(8 * 1000, 1000)
        .setStatusListener(new CountDownTimer.StatusListener() {

          // Shows the popover first, then cancels the timer; the field stays set, so detail events
          // still call pause and resume on it.
          @Override
          public void onFinish() {
            showPopView();
            if (mTimeoutTimer != null) {
              mTimeoutTimer.cancel();
            }
          }
        });
    mTimeoutTimer.start();

    //确定高度
    ((AdCriusPopView) mCriusPopView).measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    // Unspecified specs give the natural height before layout. This value is reported by onShow
    // and getPopoverHeight and used by onScroll.
    mPopviewHeight = mCriusPopView.getMeasuredHeight();
  }

  /**
   * Same mapping as the user info area: 1 and 2 set visibility and resume or pause, 3 and 5 pause,
   * and 4 resumes only while visible. Once release nulls the timer, all events are ignored.
   */
  private void registerVideoDetailEventBus() {
    BdEventBus.Companion.getDefault().lazyRegister(mActivityEventObject, AdVideoDetailEvent.class, 1, new Action<AdVideoDetailEvent>() {
      @Override
      public void call(AdVideoDetailEvent event) {
        if (mTimeoutTimer == null) {
          return;
        }
        switch (event.eventType) {
          case 1:
            mIsVideoVisible = true;
            mTimeoutTimer.resume();
            break;
          case 2:
            mIsVideoVisible = false;
            mTimeoutTimer.pause();
            break;
          case 3:
          case 5:
            mTimeoutTimer.pause();
            break;
          case 4:
            if (mIsVideoVisible) {
              mTimeoutTimer.resume();
            }
            break;
          default:
            break;
        }
      }
    });
  }

  private void showPopView() {
    if (mCriusPopView == null) {
      return;
    }
    if (mOuterListener == null) {
      if (mCriusPopView != null) {
        mCriusPopView.setVisibility(View.GONE);
      }
      return;
    }
    mCriusPopView.setVisibility(View.VISIBLE);
    mOuterListener.onShow(mPopviewHeight);
  }

  public int getPopoverHeight() {
    return mPopviewHeight;
  }

  public boolean isPopVisible() {
    if (mCriusPopView == null) {
      return false;
    }
    if (mCriusPopView.getVisibility() == View.VISIBLE) {
      return true;
    }
    return false;
  }

  /**
   * 滚动webView和popView的动画效果
   */
  public void onScroll(int scrollX, int webViewVisibleHeight, int containerHeight) {
    if (mCriusPopView == null) {
      return;
    }
    //没有出现过则不结果绑定事件
    //其他情况则需要产生动画效果
    if (!mHasShow) {
      return;
    }
    if (mCriusPopView.getVisibility() != View.VISIBLE) {
      return;
    }

    // Unless scrollX lies strictly between containerHeight and webViewVisibleHeight, the popover
    // is hidden as a non-manual close.
    if (scrollX >= (webViewVisibleHeight) || scrollX <= (containerHeight)) {
      hidePopoverView();
      return;
    }
    //execute alpha change
    float startY = webViewVisibleHeight * ALPHA_CHANGE_THRESHOLD;//替换本身高度的0.75 开始变更
    // Alpha is 1 from normalY upward and falls linearly to 0 at startY. With visible height 1000
    // and a popover of 100, startY is 750 and normalY is 900, so scrollX 800 gives 1 - 100/150 =
    // 0.33, and 700 gives a negative value clamped to 0.
    float normalY = webViewVisibleHeight - mPopviewHeight;
    if (scrollX >= normalY) {
      mCriusPopView.setAlpha(1f);
    } else {

      float totalDis = normalY - startY;
      float passDis = normalY - scrollX;
      float alpha = 1 - passDis / totalDis;
      alpha = Math.max(0, alpha);
      mCriusPopView.setAlpha(alpha);
    }
  }

  /**
   * Only a scroll end seen while the popover is visible enables onScroll.
   */
  public void onScrollEnd() {
    if (mCriusPopView == null) {
      return;
    }
    if (mCriusPopView.getVisibility() == View.VISIBLE) {
      mHasShow = true;
      if (mOuterListener != null) {
        mOuterListener.onFinishScroll();
      }
    }

  }

  /**
   * Unregisters first so no event can resume the timer during teardown.
   */
  public void release() {
    BdEventBus.Companion.getDefault().unregister(mActivityEventObject);
    hidePopoverView();
    if (mTimeoutTimer != null) {
      mTimeoutTimer.cancel();
      mTimeoutTimer = null;
    }
  }

  public void setOuterListener(OuterListener listener) {
    mOuterListener = listener;
  }

  public interface OuterListener {
    void handleClose(boolean clicked, boolean manualClose);

    void onShow(int height);

    void handleClick(boolean clicked);

    void onFinishScroll();
  }
}
