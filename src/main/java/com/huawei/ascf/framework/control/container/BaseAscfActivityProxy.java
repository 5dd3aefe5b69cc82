/*
 * Proxy base class that wires a shared title bar. initTitle looks up the title layout, back area,
 * title text and close icon by id, and makes both the back area and the close icon finish the
 * proxy. initTitle must run after a layout containing these ids is in place, because the close
 * icon and back area are used without null checks.
 */
package com.huawei.ascf.framework.control.container;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.ascensionservice.uikit.R;
import com.huawei.ascf.framework.control.container.proxy.ActivityProxy;

/**
 * Activity代理的基类，用于定义统一方法
 */
public class BaseAscfActivityProxy extends ActivityProxy {
    public RelativeLayout titleLayout;

    public RelativeLayout titleBack;

    public ImageView tittleClose;

    public TextView tvTitle;

    public BaseAscfActivityProxy(Activity mActivity) {
        super(mActivity);
    }

    /**
     * 初始化标题栏
     */
    public void initTitle() {
        titleLayout = (RelativeLayout) findViewById(R.id.ascf_activity_title_layout);
        titleBack = (RelativeLayout) findViewById(R.id.ascf_page_back_layout);
        tvTitle = (TextView) findViewById(R.id.ascf_activity_title);
        tittleClose = (ImageView) findViewById(R.id.ascf_page_close_image);
        tittleClose.setOnClickListener((View view) -> finish());
        titleBack.setOnClickListener((View view) -> finish());

    }

    /**
     * onCreate and onDestroy only delegate to ActivityProxy; subclasses override them to add
     * behavior.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
