/*
 * Provides a shared activity base that builds a back-style title bar inside the layout's title
 * container and keeps its text in step with every setTitle call. It also adds menu and back key
 * handling. On each resume it registers the activity with the tracker. When the background stay
 * reported through the interface bus is longer than the refresh duration, it queues a task that
 * resets MCC/MNC. initTitle must run before setTitle can change the custom title, because
 * setCustomTitle does nothing while mTitle is null.
 */
package com.huawei.appgallery.foundation.ui.framework.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.media.R;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.IGetBgStayTimeListener;
import com.huawei.appgallery.foundation.ui.framework.titleframe.TitleRegister;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.TitleInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.title.AbsTitle;
import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;
import com.huawei.fastapp.ActivityBackUtil;
import com.huawei.fastapp.ActivityTracker;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.AsyncTasks;
import com.huawei.fastapp.DispatchBlock2;
import com.huawei.fastapp.Priority2;
import com.huawei.fastapp.RunnableTask;
import com.huawei.fastapp.QueueType;

public abstract class BaseActivity<T extends Protocol> extends AbstractBaseActivity<T> {
    // 后台停留超过该时长（15分钟）时重置MCC/MNC
    public static final long REFRESH_DURATION_DEFAULT = 15 * 60 * 1000L;

    private static final String TAG = "BaseActivity";

    /**
     * Set by initTitle and stays null when the layout has no ViewGroup with the title id; setTitle
     * then changes only the framework title.
     */
    private AbsTitle mTitle;

    private void setCustomTitle(CharSequence title) {
        // Makes setTitle before initTitle, or with a null title, a no-op instead of a crash.
        if (mTitle == null || title == null) {
            return;
        }
        BaseTitleBean titleBean = mTitle.getTitleBean();
        if (titleBean != null) {
            titleBean.setName_(title.toString());
            // refresh pushes the renamed bean into the title view that is already shown.
            mTitle.refresh(titleBean);
        }
    }

    public AbsTitle createTitle(String title) {
        BaseTitleBean titleBean = new BaseTitleBean();
        titleBean.setName_(title);

        TitleInfo titleInfo = new TitleInfo();
        titleInfo.setTitleBean(titleBean);
        // The "back_title" type selects which title implementation TitleRegister returns.
        titleInfo.setTitleType("back_title");

        return TitleRegister.getTitle(this, titleInfo);
    }

    public void initTitle(String title) {
        View titleView = findViewById(R.id.title);
        // instanceof is also false for null, so a layout without the title id skips all title
        // setup.
        if (titleView instanceof ViewGroup) {
            ViewGroup titleLayout = (ViewGroup) titleView;
            mTitle = createTitle(title);
            View view = mTitle.getTitleView();
            // The container is only made visible when the title actually produced a view.
            if (view != null) {
                titleLayout.setVisibility(View.VISIBLE);
                titleLayout.addView(view);
            }
        }
    }

    @Override
    public void onBackPressed() {
        AppLogger.e(TAG, "onBackPressed isGoBackToOpenApp");
        ActivityBackUtil.goBackToOpenApp(this);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed by returning true, so neither the back helper nor the
        // superclass sees it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            // The following is the onKeyDown log output
            AppLogger.e(TAG, this.getClass().getSimpleName() + ", event.getKeyCode() == KeyEvent.KEYCODE_MENU");
            return true;
        }

        AppLogger.e(TAG, "onKeyDown isGoBackToOpenApp");

        // Every other key passes through onBackKeyDown first, and the superclass result is what
        // gets returned.
        ActivityBackUtil.onBackKeyDown(keyCode, event, this);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityTracker.getInstance().register(this);
        // For example, a 20-minute stay (1,200,000 ms) exceeds 900,000 ms and triggers a reset,
        // while exactly 900,000 ms does not.
        if (InterfaceBusManager.callMethod(IGetBgStayTimeListener.class).getBgStayDuration()
                > REFRESH_DURATION_DEFAULT) {
            resetMccMnc();
        }
    }

    public void resetMccMnc() {
        // The reset runs through AsyncTasks.executor on the concurrent queue at normal priority
        // rather than inline in onResume.
        DispatchBlock2 taskRequest =
                new DispatchBlock2(QueueType.CONCURRENT, Priority2.NORMAL, new ResetMccMncTask());
        AsyncTasks.executor.execute(taskRequest);
    }

    /**
     * Restores the mcc and mnc settings in the background.
     */
    public static class ResetMccMncTask implements RunnableTask {
        /**
         * The private constructor means only the enclosing activity can create the task.
         */
        private ResetMccMncTask() {
        }

        @Override
        public void run() {
            DeviceInfoUtil.resetMccMnc();
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // The resource id is resolved to its string so the custom title shows the same text as the
        // framework title.
        setCustomTitle(getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        setCustomTitle(title);
    }
}
