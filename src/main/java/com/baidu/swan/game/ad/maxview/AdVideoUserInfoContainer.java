/*
 * Fills and animates the top info area of a portrait ad video page: title, author avatar or
 * initial, author name and an enhance button. setData binds an AdPortraitVideoInfo to these views,
 * registers for AdVideoDetailEvent on the default BdEventBus, builds the enhance button and starts
 * a 100-second countdown. Each tick of that countdown passes the elapsed seconds to the button
 * until its animation ends or is cancelled. Taps on the area report handleClick(true) to the
 * ClickCallback, while touches that move far enough have their up event swallowed. release stops
 * the timer and animations, detaches the view and unregisters from the event bus.
 */
package com.baidu.swan.game.ad.maxview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.searchbox.bdeventbus.Action;
import com.baidu.searchbox.bdeventbus.BdEventBus;
import com.baidu.swan.game.ad.entity.AdPortraitVideoInfo;
import com.baidu.swan.game.ad.interfaces.IEnhancementBtnListener;
import com.baidu.swan.game.ad.utils.CommonUtils;
import com.baidu.swan.game.ad.utils.CountDownTimer;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * classDescribe: 视频详情页 上方信息区，包括标题、作者头像、昵称、增强按钮。
 */
public class AdVideoUserInfoContainer extends FrameLayout {
  /**
   * 默认的动画时长。
   */
  public static final int DEFUALT_ANIM_DURATION = 240;
  /**
   * 滑动距离的最小值。
   */
  public static final int MIN_SCROLL_DISTANCE = 5;
  /**
   * Max time should be show enhance btn.
   */
  private static final long MAX_STOP_DURATION_MS = 100 * 1000;
  /**
   * 点击事件监听回调
   */
  private ClickCallback mUiClickListener = null;
  /**
   * 标志是否触摸事件需要被拦截
   */
  boolean mNeedToIntercept = false;
  /**
   * 上一次点击的坐标。
   */
  private int mLastX;
  /**
   * 上一次点击的坐标。
   */
  private int mLastY;
  /**
   * 标题TV
   */
  private TextView mTitle;
  /**
   * 作者兼title容器
   */
  private RelativeLayout mUserInfoContainer;
  /**
   * 增强按钮容器
   */
  private AdEnhanceButtonView mEnhanceButtonView;
  /**
   * 作者头像
   */
  private SimpleDraweeView mAuthorAvatar;
  /**
   * 作者头像文字
   */
  private TextView mAuthorAvatarText;
  /**
   * 作者姓名
   */
  private TextView mAuthorName;
  /**
   * 增强按钮隐藏、主页动画
   */
  private AlphaAnimation mUserInfoAreaAnimation;
  /**
   * 作者相关容器
   */
  private LinearLayout mAuthorContainer;
  /**
   * 视频详情事件对象。
   */
  private final Object mActivityEventObject = new Object();
  /**
   * 视频详情当前是否可见
   */
  private boolean mIsVideoVisible = true;

  /**
   * 增强按钮动画是否已结束
   */
  private boolean mIsFinishEnhanceAnim;

  /**
   * 视频详情页面在可见状态下的倒计时。
   */
  private CountDownTimer mTimeoutTimer;

  /**
   * 遮罩层。
   */
  private View mPanelBgView;
  /**
   * Receives every event from onTouchEvent; its listener only overrides onDoubleTap with the
   * default result, and that result is not used.
   */
  private GestureDetector mGestureDetector;

  public AdVideoUserInfoContainer(Context context) {
    this(context, null);
  }

  public AdVideoUserInfoContainer(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Each constructor ends here, so the child views are looked up before any other method runs.
   */
  public AdVideoUserInfoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initLayout();
  }

  public void setUserInfoAreaVisible(long duration, boolean isShow) {
    setUserInfoAreaVisible(duration, isShow, true);
  }

  /**
   * Detaching first matters because a view that still has a parent cannot be added to another
   * ViewGroup.
   */
  public void attachToContainer(@NonNull ViewGroup container) {
    removeFromParent();
    FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    container.addView(this, layoutParams);
  }

  public void setOnClickCallback(ClickCallback callback) {
    mUiClickListener = callback;
  }

  /**
   * Move distance is measured from the down point in screen coordinates, not from the last move:
   * going from (100, 200) to (103, 206) gives deltaY 6, which reaches MIN_SCROLL_DISTANCE and sets
   * the flag. The next up is then reported as handled without calling super, so neither this view
   * nor its children receive it and no click fires; a cancel only clears the flag.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    int x = (int) event.getRawX();
    int y = (int) event.getRawY();
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        mLastX = x;
        mLastY = y;
        break;
      case MotionEvent.ACTION_UP:
        if (mNeedToIntercept) {
          mNeedToIntercept = false;
          return true;
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        if (mNeedToIntercept) {
          mNeedToIntercept = false;
        }

        break;
      case MotionEvent.ACTION_MOVE:
        float deltaX = x - mLastX;
        float deltaY = y - mLastY;

        if (Math.abs(deltaX) >= MIN_SCROLL_DISTANCE || Math.abs(deltaY) >= MIN_SCROLL_DISTANCE) {
          mNeedToIntercept = true;
        }
        break;
    }

    return super.dispatchTouchEvent(event);
  }

  /**
   * Returns FrameLayout's own result, so the click listeners set in setData keep working.
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    mGestureDetector.onTouchEvent(event);
    return super.onTouchEvent(event);
  }

  /**
   * 释放资源
   */
  public void release() {
    // The timer is cancelled before unregistering, so no tick reaches the enhance button after
    // release; a later setData call can set everything up again.
    setVisibility(GONE);
    if (mTimeoutTimer != null) {
      mTimeoutTimer.cancel();
      mTimeoutTimer = null;
    }
    destroyAnim();
    removeFromParent();
    BdEventBus.Companion.getDefault().unregister(mActivityEventObject);
  }

  /**
   * May be called again: the previous countdown is cancelled and a new enhance button is built
   * each time. Returns true on every path, and info must be non-null.
   */
  public boolean setData(AdPortraitVideoInfo info) {
    mPanelBgView.getLayoutParams().height = CommonUtils.dp2px(100f);
    setVisibility(VISIBLE);
    setTag(info);
    // An icon URL takes priority; otherwise the first char of the app name is shown as a text
    // avatar, and with neither both avatar views are hidden.
    if (!TextUtils.isEmpty(info.getIcon())) {
      mAuthorAvatarText.setVisibility(GONE);
      mAuthorAvatar.setVisibility(VISIBLE);
      mAuthorAvatar.getHierarchy().setPlaceholderImage(R.drawable.ad_imager_default_icon, ScalingUtils.ScaleType.FIT_XY);
      mAuthorAvatar.setImageURI(Uri.parse(info.getIcon()));
    } else {
      if (!TextUtils.isEmpty(info.getAppName())) {
        mAuthorAvatar.setVisibility(GONE);
        mAuthorAvatarText.setText(info.getAppName().substring(0, 1));
        mAuthorAvatarText.setVisibility(VISIBLE);
      } else {
        mAuthorAvatar.setVisibility(GONE);
        mAuthorAvatarText.setVisibility(GONE);
      }
    }

    // An empty app name leaves the author name text as it was.
    if (!TextUtils.isEmpty(info.getAppName())) {
      mAuthorName.setText(info.getAppName());
    }

    if (!TextUtils.isEmpty(info.getTit())) {
      mTitle.setText(info.getTit());
      mTitle.setVisibility(VISIBLE);
    } else {
      mTitle.setVisibility(GONE);
    }

    //视频详情页生命周期回调
    registerVideoDetailEventBus();

    initEnhanceData(info);

    if (mTimeoutTimer != null) {
      mTimeoutTimer.cancel();
    }
    // Cleared before the new timer starts, so a flag left by the previous button cannot stop the
    // new timer on its first tick.
    mIsFinishEnhanceAnim = false;
    mTimeoutTimer = new CountDownTimer(MAX_STOP_DURATION_MS, 1000)
        .setStatusListener(new CountDownTimer.StatusListener() {
          @Override
          public void onStart() {

          }

          @Override
          public void onTick(long millisUntilFinished) {
            // Elapsed time is rounded to whole seconds: 97,400 ms left gives 2,600 ms elapsed,
            // which is passed on as 3.
            long elapse = MAX_STOP_DURATION_MS - millisUntilFinished;
            int time = Math.round(((float) elapse) / 1000.0f);
            // After the button's end or cancel callback, the next tick stops and drops the timer;
            // with the field null, later detail events are ignored too.
            if (mIsFinishEnhanceAnim) {
              // Should finish the timer when the enhance animation finished.
              mTimeoutTimer.cancel();
              mTimeoutTimer = null;
              return;
            }

            if (mEnhanceButtonView != null) {
              mEnhanceButtonView.update(time);
            }
          }
        });
    mTimeoutTimer.start();

    initClickListener();
    return true;
  }

  private void destroyAnim() {
    if (mEnhanceButtonView != null) {
      mEnhanceButtonView.resetAnim();
    }

    if (mUserInfoAreaAnimation != null) {
      mUserInfoAreaAnimation.cancel();
      mUserInfoAreaAnimation = null;
    }
  }

  /**
   * One listener serves the avatar, avatar text, author name, title and this view; nothing is
   * reported until setOnClickCallback has supplied a callback.
   */
  private void initClickListener() {
    OnClickListener onClickListener = new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mUiClickListener != null) {
          mUiClickListener.handleClick(true);
        }
      }
    };

    mAuthorAvatar.setOnClickListener(onClickListener);
    mAuthorAvatarText.setOnClickListener(onClickListener);
    mAuthorName.setOnClickListener(onClickListener);
    mTitle.setOnClickListener(onClickListener);
    setOnClickListener(onClickListener);
  }

  /**
   * Wraps the enhance views from the inflated layout; its end and cancel callbacks set the flag
   * that onTick checks.
   */
  private void initEnhanceData(@NonNull AdPortraitVideoInfo data) {
    mEnhanceButtonView = new AdEnhanceButtonView(getContext(), (FrameLayout) findViewById(R.id.ad_enhance_btn_area), findViewById(R.id.enhance_btn_container));
    mEnhanceButtonView.setEnhanceBtnListener(new IEnhancementBtnListener() {
      @Override
      public void onStartAnim() {

      }

      @Override
      public void onEndAnim() {
        mIsFinishEnhanceAnim = true;
      }

      @Override
      public void onCancelAnim() {
        mIsFinishEnhanceAnim = true;
      }

      @Override
      public void onClick() {
        if (mUiClickListener != null) {
          mUiClickListener.handleClick(true);
        }
      }

      @Override
      public void onLightState() {

      }

      @Override
      public void onDarkState() {

      }

      @Override
      public void onInitialState() {

      }
    });
    mEnhanceButtonView.setData(data);
  }

  /**
   * Inflates into this view; setData uses the views found here without null checks.
   */
  private void initLayout() {
    LayoutInflater.from(getContext()).inflate(R.layout.ad_video_user_info_container, this);
    mTitle = findViewById(R.id.title);
    mUserInfoContainer = findViewById(R.id.info_container);

    mAuthorContainer = findViewById(R.id.author_container);
    mAuthorAvatar = findViewById(R.id.author_avatar);
    mAuthorAvatarText = findViewById(R.id.author_avatar_text);
    mAuthorName = findViewById(R.id.author_name);
    mPanelBgView = findViewById(R.id.panel_bg_view);
    mGestureDetector = new GestureDetector(getContext(), new UserInfoGestureListener());
  }

  /**
   * The handler is keyed on mActivityEventObject, which release unregisters. Types 1 and 2 record
   * visibility and then resume or pause the countdown; 3 and 5 pause it without touching
   * visibility; 4 resumes it only while mIsVideoVisible is true, so a 4 after a 2 leaves it
   * paused. Other types do nothing.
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

  /**
   * 设置顶部区域是否显示。
   *
   * @param duration   动画播放的时间
   * @param isVisible  是否显示
   * @param onlyUserIn true：只显示上方的作者和title false: 包含增强按钮也需要显示
   */
  public void setUserInfoAreaVisible(long duration, boolean isVisible, boolean onlyUserIn) {
    // A new call cancels any running fade first, and fillAfter keeps the end alpha once the fade
    // finishes. With onlyUserIn false, the enhance button (when it is a View) and the author
    // container share one animation instance.
    if (mUserInfoAreaAnimation != null) {
      mUserInfoAreaAnimation.cancel();
      mUserInfoAreaAnimation = null;
    }
    if (isVisible) {
      mUserInfoAreaAnimation = new AlphaAnimation(0f, 1f);
    } else {
      mUserInfoAreaAnimation = new AlphaAnimation(1f, 0f);
    }
    mUserInfoAreaAnimation.setDuration(duration);
    mUserInfoAreaAnimation.setFillAfter(true);
    if (onlyUserIn) {
      mUserInfoContainer.startAnimation(mUserInfoAreaAnimation);
    } else {
      if (mEnhanceButtonView instanceof View) {
        mEnhanceButtonView.startAnimation(mUserInfoAreaAnimation);
      }
      mAuthorContainer.startAnimation(mUserInfoAreaAnimation);
    }
  }

  /**
   * Does nothing when the view has no parent.
   */
  private void removeFromParent() {
    View view = (View) getParent();
    if (view instanceof ViewGroup) {
      ((ViewGroup) view).removeView(this);
    }
  }

  /**
   * 点击回调接口
   */
  public interface ClickCallback {
    void handleClick(boolean isClick);
  }

  /**
   * {@link GestureDetector} 实现的手势事件监听器，在初始化中被设置。
   */
  public static class UserInfoGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Private, so only the enclosing class creates it, once in initLayout.
     */
    private UserInfoGestureListener() {
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      return super.onDoubleTap(e);
    }
  }
}
