// Stand-in for the HMS Awareness kit's donate client: shares "insight intents" (what the user did) with the device's
// awareness service. No such service runs here, so every share fails with that reason.
package com.huawei.hms.kit.awareness;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.kit.awareness.donate.DonateResponse;
import com.huawei.hms.kit.awareness.donate.message.InsightIntent;

import java.util.List;

public class DonateClient {
    public boolean agreePrivacy;

    public boolean updateWindowEnabled = true;

    public void setAgreePrivacy(boolean agreePrivacy) {
        this.agreePrivacy = agreePrivacy;
    }

    public void enableUpdateWindow(boolean enabled) {
        this.updateWindowEnabled = enabled;
    }

    public Task<DonateResponse> shareIntent(List<InsightIntent> intents) {
        if (!agreePrivacy) {
            return Tasks.fromException(new IllegalStateException("privacy not agreed"));
        }
        return Tasks.fromException(new IllegalStateException("awareness service unavailable"));
    }
}
