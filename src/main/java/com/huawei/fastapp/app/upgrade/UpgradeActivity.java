/*
 * Concrete upgrade screen; all of its behavior comes unchanged from UpgradeBaseActivity.
 */
package com.huawei.fastapp.app.upgrade;

public class UpgradeActivity extends UpgradeBaseActivity {

}
