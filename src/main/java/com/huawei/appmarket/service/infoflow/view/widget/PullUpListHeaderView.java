/*
 * Header view for a pull-up list that inflates a header layout, lets its owner grow or shrink it
 * by setting the header's layout height, and shows optional loading text. After the first global
 * layout pass it notifies a single LayoutEndListener once and then unregisters itself, so the
 * listener must be set before that pass to be called. Hiding or showing this view also hides or
 * shows the inner content block.
 */
package com.huawei.appmarket.service.infoflow.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.log.AppLogger;

import huawei.widget.HwTextView;

public class PullUpListHeaderView extends LinearLayout {

    private static final String TAG = "HeaderView";

    private LinearLayout headerLayout;
    private LinearLayout contentLayout;
    private HwTextView   loadingTips;
    /**
     * Called at most once, from the first global layout callback; each setILayoutEndListener call
     * replaces it.
     */
    private LayoutEndListener layoutEndListener;

    public interface LayoutEndListener{
        void onLayoutEnd();
    }

    public PullUpListHeaderView(Context context) {
        super(context);
        init(context);
    }

    public PullUpListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    private void init(Context context){
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Inflated with no parent, so the full-width, wrap-content params passed to addView below
        // are the ones that take effect.
        headerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pulluplistview_header, null);
        contentLayout = (LinearLayout)headerLayout.findViewById(R.id.header_content);
        loadingTips = (HwTextView)headerLayout.findViewById(R.id.header_loading_tips);
        ScreenUiHelper.setViewLayoutScreenMargin(loadingTips);
        addView(headerLayout,lp);

        ViewTreeObserver vto = getViewTreeObserver();
        if(vto != null) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver vto = getViewTreeObserver();
                    if(vto != null) {
                        // Removing the listener inside its own callback makes onLayoutEnd fire
                        // only for the first layout pass; if no listener was set by then, none is
                        // ever called.
                        vto.removeOnGlobalLayoutListener(this);
                    }
                    if(layoutEndListener != null){
                        layoutEndListener.onLayoutEnd();
                    }
                }
            });
        }
    }
    public void setILayoutEndListener(LayoutEndListener layoutEndListener){
        this.layoutEndListener=layoutEndListener;
    }

    public void setLoadingTips(String text){
        if(!TextUtils.isEmpty(text) && null != loadingTips){
            loadingTips.setText(text);
        }
    }

    /**
     * Until setVisibleHeight runs, this returns the WRAP_CONTENT constant given in init, not a
     * pixel height.
     */
    public int getVisibleHeight() {
        return headerLayout.getLayoutParams().height;
    }

    public void setVisibleHeight(int height) {
        // Negative heights are logged and clamped, so -15 becomes 0 and the header collapses.
        if (height < 0) {
            AppLogger.printWarn(TAG, "setVisibleHeight, height = " + height);
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        lp.height = height;
        headerLayout.setLayoutParams(lp);
    }

    @Override
    public void setVisibility(int visibility) {
        contentLayout.setVisibility(visibility);
        super.setVisibility(visibility);
    }
}
