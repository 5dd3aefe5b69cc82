package com.huawei.fastapp;

import com.huawei.appgallery.jsonkit.api.JsonBean;

/**
 * Basic JsonBean
 */
public abstract class BaseJsonBean extends JsonBean
{
}
