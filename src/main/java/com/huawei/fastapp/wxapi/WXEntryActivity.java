package com.huawei.fastapp.wxapi;

import com.huawei.fastapp.app.share.WXShareActivity;

/**
 * 第三方的微信分享
 */
public class WXEntryActivity extends WXShareActivity {

}
