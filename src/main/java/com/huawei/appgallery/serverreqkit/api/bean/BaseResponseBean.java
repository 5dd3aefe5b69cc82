package com.huawei.appgallery.serverreqkit.api.bean;

/**
 * The base of the store server's response beans.
 */
public class BaseResponseBean extends ResponseBean {
}
