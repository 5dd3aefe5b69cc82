/*
 * A RelativeLayout that inflates its ViewStub children on request and returns the inflated view,
 * or null when the stub cannot be found. Once onRenderStart has supplied a CSS root rule, each
 * view inflated afterwards has that rule rendered onto it. A view inflated before the rule arrives
 * is returned without that styling.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSView;
import com.huawei.appgallery.foundation.ui.css.IRenderStartListener;
import com.huawei.fastapp.Logger6;

public class LoadingExceptionView extends RelativeLayout implements IRenderStartListener {

    private static final String TAG = "LoadingExceptionView";
    private CSSRule rootRule;

    public LoadingExceptionView(Context context) {
        this(context, null);
    }

    public LoadingExceptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingExceptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LoadingExceptionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflation replaces the stub in the hierarchy, so a second call with the same id no longer
     * finds a ViewStub and returns null.
     */
    private View getViewByViewStub(int viewStubResId) {
        View view = findViewById(viewStubResId);

        if (!(view instanceof ViewStub)) {
            return null;
        }

        // inflate and return view
        return ((ViewStub) view).inflate();
    }

    public View getBottomButtonLayout() {
        // A repeated call takes the null branch and logs a warning, because the stub was already
        // inflated.
        View view = getViewByViewStub(1896483245);
        if (view == null) {
            Logger6.warn(TAG, "inflate settingContent fail");
            return null;
        }
        // Styling applies only if onRenderStart ran before this call.
        if (rootRule != null) {
            CSSView.wrap(view, rootRule).render();
        }
        return view;
    }

    /**
     * 获取缺省页面 show出来的view
     *
     * @return no wifi的布局
     */
    public View getNoWifiLayout() {
        // Like getBottomButtonLayout, this succeeds only on the first call for this stub.
        View view = getViewByViewStub(1896482731);
        if (view == null) {
            Logger6.warn(TAG, "inflate noWifiView fail");
            return null;
        }
        if (rootRule != null) {
            CSSView.wrap(view, rootRule).render();
        }
        return view;
    }

    @Override
    public void onRenderStart(CSSRule rootRule) {
        // Only the rule is stored; views already inflated are not re-rendered.
        this.rootRule = rootRule;
    }
}
