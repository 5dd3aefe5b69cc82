/*
 * Empty subclass inheriting the base activity's shortcut creation with no changes.
 */
package com.huawei.fastapp.app.customtabs;

public class CustomTabsTransparentActivity2 extends CustomTabsTransparentBaseActivity {

}
