/*
 * Declares the basement module's provider by extending ModuleProvider without additions.
 */
package com.huawei.appgallery.basement;

import com.huawei.hmf.services.ModuleProvider;

public class AppGalleryBasementDefine extends ModuleProvider {
}
