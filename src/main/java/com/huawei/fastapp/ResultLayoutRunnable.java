/*
 * Fixes the holder's content layout at its current measured height, hides the placeholder while
 * keeping its space (INVISIBLE, not GONE), and shows the result view with text from textResId.
 * getMeasuredHeight reflects the last measure pass, so the height is meaningful only after the
 * layout has been measured.
 */
package com.huawei.fastapp;

import android.view.View;
import android.widget.RelativeLayout;

import app.result.ui.view.holder.ResultViewHolder;

public class ResultLayoutRunnable implements Runnable {

    public final ResultViewHolder holder;
    public final int textResId;

    public ResultLayoutRunnable(ResultViewHolder resultViewHolder, int resId) {
        this.holder = resultViewHolder;
        this.textResId = resId;
    }

    @Override
    public void run() {
        int measuredHeight = this.holder.contentLayout.getMeasuredHeight();
        RelativeLayout.LayoutParams layoutParams =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, measuredHeight);
        this.holder.placeholderView.setVisibility(View.INVISIBLE);
        this.holder.contentLayout.setLayoutParams(layoutParams);
        this.holder.resultView.setVisibility(View.VISIBLE);
        this.holder.resultText.setText(this.holder.context.getResources().getString(textResId));
    }
}
