package com.huawei.ascf.framework.control.container.entry;

import com.huawei.ascf.framework.app.ui.AscfContainerActivity;

/**
 * Ascf容器Activity4
 */
public class AscfContainerActivity4 extends AscfContainerActivity {

}
