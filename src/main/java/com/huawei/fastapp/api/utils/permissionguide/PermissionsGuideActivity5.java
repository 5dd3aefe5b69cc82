/*
 * A separate class with exactly the behavior of PermissionsGuideActivity and nothing added.
 */
package com.huawei.fastapp.api.utils.permissionguide;

public class PermissionsGuideActivity5 extends PermissionsGuideActivity {
}
