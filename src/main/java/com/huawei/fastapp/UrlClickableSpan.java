/*
 * A text span that, when tapped, first notifies the holder's click listener and then opens its URL
 * through an ACTION_VIEW intent started from the holder's context; it also draws the link without
 * an underline.
 */
package com.huawei.fastapp;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.ui.widget.dialog.link.DialogHolder;

/**
 * ClickableSpan which jumps to the URL
 *
 */
public class UrlClickableSpan extends ClickableSpan {
    public final String url;
    public final DialogHolder host;

    public UrlClickableSpan(DialogHolder holder, String url) {
        super();
        this.host = holder;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        LinkActions.ClickListener clickListener = host.clickListener;
        if (clickListener != null) {
            clickListener.onClick();
        }
        String targetUrl = url;
        if ((!url.startsWith("http://") && !url.startsWith("https://"))) {
            targetUrl = "https://" + url;
        }
        //定义一个Uri
        Uri web = Uri.parse(targetUrl);
        //生成一个隐式Intent
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //setData里所接收的数据，会自动判断是什么类型
        intent.setData(web);
        // NEW_TASK lets startActivity work when host.context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setUnderlineText(false);
    }
}
