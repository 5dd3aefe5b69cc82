package com.huawei.ascf.framework.control.container.entry;

import com.huawei.ascf.framework.app.ui.AscfContainerActivity;

/**
 * Ascf容器Activity1
 */
public class AscfContainerActivity1 extends AscfContainerActivity {

}
