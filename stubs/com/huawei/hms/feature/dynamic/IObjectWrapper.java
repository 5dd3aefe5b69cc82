// Stand-in for the HMS dynamic-module object wrapper: a binder that carries one object across a module boundary.
package com.huawei.hms.feature.dynamic;

import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
}
