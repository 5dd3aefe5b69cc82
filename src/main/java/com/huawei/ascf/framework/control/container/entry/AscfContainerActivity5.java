package com.huawei.ascf.framework.control.container.entry;

import com.huawei.ascf.framework.app.ui.AscfContainerActivity;

/**
 * Ascf容器Activity5
 */
public class AscfContainerActivity5 extends AscfContainerActivity {

}
