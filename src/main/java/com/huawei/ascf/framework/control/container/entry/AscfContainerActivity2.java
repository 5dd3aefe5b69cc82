package com.huawei.ascf.framework.control.container.entry;

import com.huawei.ascf.framework.app.ui.AscfContainerActivity;

/**
 * Ascf容器Activity2
 */
public class AscfContainerActivity2 extends AscfContainerActivity {

}
