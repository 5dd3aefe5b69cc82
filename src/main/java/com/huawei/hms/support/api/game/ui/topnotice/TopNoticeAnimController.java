/*
 * Slides a top notice view down into place, keeps it on screen for two seconds, then slides it
 * back up and asks TopNoticeService to remove it. showLoginNotice starts the enter animation, and
 * that animation's end callback schedules hideTopNotice. The exit animation's end callback then
 * hides the view and removes the notice. Both animations last 500 ms and extend BuoyAnimListener,
 * which supplies empty callbacks so only onAnimationEnd needs overriding.
 */
package com.huawei.hms.support.api.game.ui.topnotice;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.huawei.hms.support.log.HMSLog;

/**
* 顶部悬浮窗动画控制类
*
*/

public class TopNoticeAnimController {
    
    private static final String TAG = TopNoticeAnimController.class.getSimpleName();
    
    private static final long ENTER_DURATION_TIME = 500;
    
    private static final long VIDEO_SHOW_TIME = 3000;
    
    /**
     * Delay after the enter animation ends before the auto-hide starts, so the exit begins 500 +
     * 2000 = 2500 ms after showLoginNotice.
     */
    public static final long NOTICE_SHOW_TIME = 2000;
    
    private static TopNoticeAnimController instance = new TopNoticeAnimController();
    
    private TopNoticeAnimController() {
    }
    
    public static TopNoticeAnimController getInstance() {
        return instance;
    }
    
    public void showLoginNotice(final Context context, final View topNoticeView) {
        
        if (context == null || topNoticeView == null) {
            return;
        }
        HMSLog.d(TAG, "showLoginNotice start.");
        // Y moves from -1 to 0 times the view's own height, so the view starts fully above its
        // final place and slides down into it.
        TranslateAnimation enterAnimation =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        enterAnimation.setDuration(ENTER_DURATION_TIME);
        
        enterAnimation.setInterpolator(new AccelerateInterpolator());
        enterAnimation.setAnimationListener(new BuoyAnimListener() {
            
            @Override
            public void onAnimationEnd(Animation animation) {
                
                //超过2s 自动隐藏
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // hideTopNotice returns early once the view is GONE, so this timer does
                        // nothing if an earlier hide has already finished.
                        hideTopNotice(context, topNoticeView);
                    }
                }, NOTICE_SHOW_TIME);
            }
        });
    
        topNoticeView.startAnimation(enterAnimation);
    }
    
    public void hideTopNotice(final Context context, final View topNoticeView) {
        // The GONE check stops a second exit animation and a second removal request.
        if (topNoticeView == null || topNoticeView.getVisibility() == View.GONE) {
            return;
        }
        
        HMSLog.d(TAG, "hideTopNotice start.");
        // Y moves from 0 to -1 times the height, reversing the enter slide.
        TranslateAnimation exitAnimation =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.0f);
        exitAnimation.setDuration(ENTER_DURATION_TIME);
        exitAnimation.setInterpolator(new AccelerateInterpolator());
        exitAnimation.setAnimationListener(new BuoyAnimListener() {
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // A TranslateAnimation without fillAfter does not move the view itself, so the
                // view is set to GONE before the notice is removed; otherwise it would snap back
                // into sight.
                topNoticeView.setVisibility(View.GONE);
                TopNoticeService.getInstance().removeLoginNotice(context);
            }
        });
        topNoticeView.startAnimation(exitAnimation);
    }
    
    public class BuoyAnimListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }
        
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
        
        @Override
        public void onAnimationEnd(Animation animation) {
        }
    }
}
