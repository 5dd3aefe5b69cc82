/*
 * Base for a page title bar. The constructor stores the activity and title bean, builds a
 * LayoutInflater from the activity, then calls the subclass's onCreateTitleView to build the
 * layout. Because that hook runs inside the superclass constructor, subclass fields set in the
 * subclass's own constructor or field initialisers are not yet assigned when it runs. refresh
 * swaps the bean and calls onRefresh so the subclass can redraw. The lifecycle, transparency,
 * relayout and change-notification hooks do nothing unless overridden.
 */
package com.huawei.appgallery.foundation.ui.framework.titleframe.title;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.ColorRes;

import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.fastapp.DetailActionListener;

public abstract class AbsTitle {

    /**
     * 标题对应的布局
     */
    private View titleLayout;

    /**
     * 当前的TitleBean
     */
    protected BaseTitleBean titleBean;

    protected Activity activity;
    protected LayoutInflater inflater;

    /**
     * Assigned only through setTitleDataChangedListener and null until then, so subclasses must
     * check it before calling it.
     */
    protected DetailActionListener iTitleDataChangedListener;

    public static enum CHANGEID {
        TAB_SELECTED, TAB_UNSELECTED;
    }

    private AbsTitle() {
    }

    public AbsTitle(Activity act, BaseTitleBean baseTitleBean) {
        initTitle(act, baseTitleBean);
    }

    /**
     * 初始化标题
     */
    private void initTitle(Activity activity, BaseTitleBean paramTitleMode) {
        this.activity = activity;
        this.titleBean = paramTitleMode;
        inflater = LayoutInflater.from(activity);
        titleLayout = onCreateTitleView();
    }

    /**
     * 是否设置了标题属性
     */
    public boolean isValid() {
        // A subclass that returns null from onCreateTitleView marks the title as unusable.
        return titleLayout != null;
    }

    public BaseTitleBean getTitleBean() {
        return titleBean;
    }

    public View getTitleView() {
        return titleLayout;
    }

    /**
     * 标题的类型
     */
    public abstract String getTitleType();

    /**
     * 子类重写创建它们所关联的标题
     */
    public abstract View onCreateTitleView();

    public void onCreate() {
    }

    public void onResume() {
    };

    /**
     * 参数变化回调
     */
    public abstract void onRefresh();

    /**
     * 标题类实例销毁
     */
    public void onDestory() {
    };

    /**
     * 修改透明度
     */
    public void updateTransparency(int startAlpha, int endAlpha) {
    };

    /**
     * 重新layout
     */
    public void relayout() {

    }

    /**
     * 通知标题改变
     */
    public void onNotifyChanged(CHANGEID changeID) {

    }

    /**
     * 刷新Title Bean
     */
    public void refresh(BaseTitleBean baseTitleBean) {
        // The new bean is stored before onRefresh runs, so the hook reads the updated value
        // through titleBean.
        this.titleBean = baseTitleBean;
        onRefresh();
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusNavigBarColor(@ColorRes int statusBarColorRes, @ColorRes int navigatinoBarColorRes) {
        StatusBarColorUtil.changeStatusBarColor(activity, statusBarColorRes, navigatinoBarColorRes);
    }

    public void setTitleDataChangedListener(DetailActionListener listener) {
        this.iTitleDataChangedListener = listener;
    }

}
