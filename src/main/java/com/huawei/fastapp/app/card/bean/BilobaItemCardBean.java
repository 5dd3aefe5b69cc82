/*
 * Empty subclass of NormalCardBean that adds no fields or behaviour.
 */
package com.huawei.fastapp.app.card.bean;

import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;

public class BilobaItemCardBean extends NormalCardBean {
}
