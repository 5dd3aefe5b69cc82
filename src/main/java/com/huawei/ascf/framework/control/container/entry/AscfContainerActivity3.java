package com.huawei.ascf.framework.control.container.entry;

import com.huawei.ascf.framework.app.ui.AscfContainerActivity;

/**
 * Ascf容器Activity3
 */
public class AscfContainerActivity3 extends AscfContainerActivity {

}
