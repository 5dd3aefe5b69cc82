/*
 * Checks that CustomWidgetCommonUtil.isTargetQuickAppExist does not report a card as already
 * present when no app id is set and the package names differ.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertFalse;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;

import org.junit.Test;

import java.util.Collections;

public class CustomWidgetCommonUtilTest {
    @Test
    public void appsWithoutAppIdAndDifferentPackagesAreNotDuplicates() {
        BaseCardBean added = new BaseCardBean();
        added.setPackage_("com.example.first");
        BaseCardBean target = new BaseCardBean();
        target.setPackage_("com.example.second");
        // With no app id on either card, the different package names alone mean the target is not
        // found in the list.
        assertFalse(CustomWidgetCommonUtil.isTargetQuickAppExist(Collections.singletonList(added), target));
    }
}
