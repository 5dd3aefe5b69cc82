/*
 * Uses skinner annotations to map the contentScrim and statusBarScrim attributes to
 * CollapsingToolbarLayout's setContentScrim and setStatusBarScrim; the class body is empty.
 */
package com.huawei.fastapp;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

@SkinMethods({
        @SkinMethod(
                attribute = "contentScrim",
                method = "setContentScrim",
                type = CollapsingToolbarLayout.class
        ),
        @SkinMethod(
                attribute = "statusBarScrim",
                method = "setStatusBarScrim",
                type = CollapsingToolbarLayout.class
        )
})
public class CollapsingToolbarSkinConfig {
}
