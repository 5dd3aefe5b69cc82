/*
 * Empty class with no members. It holds no state and defines no constants.
 */
package com.huawei.appgallery.aguikit;

public class AGUiKitDefine {
}
