// Stand-in for the maker's secure SDK service base (outside code): a plain Android Service.
package com.huawei.secure.android.common.activity;

import android.app.Service;

public abstract class SafeService extends Service {
}
