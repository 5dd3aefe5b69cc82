// Stand-in for the flexible-layout request library's module entry: the flrequest module registers no APIs, and
// nothing in the program looks the module up.
package com.huawei.flrequest;

import com.huawei.hmf.services.ModuleProvider;

public class FlRequestDefine extends ModuleProvider {
}
