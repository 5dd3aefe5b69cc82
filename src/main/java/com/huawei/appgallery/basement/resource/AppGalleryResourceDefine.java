/*
 * Empty class with no fields or methods.
 */
package com.huawei.appgallery.basement.resource;

public class AppGalleryResourceDefine {
}
