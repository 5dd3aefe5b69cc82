// Stand-in for the HMS base SDK's SafeIntent: the same guarded reads as the secure SDK's SafeIntent.
package com.huawei.hms.ui;

import android.content.Intent;

/**
 * An intent whose getters return the default instead of throwing on a bad extra.
 */
public class SafeIntent extends com.huawei.secure.android.common.intent.SafeIntent {
    public SafeIntent(Intent intent) {
        super(intent);
    }
}
