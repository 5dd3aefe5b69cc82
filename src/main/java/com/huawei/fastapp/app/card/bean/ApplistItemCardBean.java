package com.huawei.fastapp.app.card.bean;

import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;

/**
 * 横向应用列表的 item 的 bean
 *
 */
public class ApplistItemCardBean extends NormalCardBean {
}
