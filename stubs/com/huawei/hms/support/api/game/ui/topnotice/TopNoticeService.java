// Stand-in for the games SDK's sign-in top notice service: HMS Core's games service is absent, so no login
// notice is ever shown and removing one has nothing to remove.
package com.huawei.hms.support.api.game.ui.topnotice;

import android.content.Context;

public final class TopNoticeService {
    private static final TopNoticeService INSTANCE = new TopNoticeService();

    private TopNoticeService() {
    }

    public static TopNoticeService getInstance() {
        return INSTANCE;
    }

    public void removeLoginNotice(Context context) {
    }
}
