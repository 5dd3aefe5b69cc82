/*
 * Serves ISessionProvider, bound through ApiDefine, by forwarding listener registration to
 * SessionListenerManager and session requests to SessionUtils.
 */
package com.huawei.appgallery.account.userauth.impl.session;

import com.huawei.appgallery.account.userauth.api.session.ISession;
import com.huawei.appgallery.account.userauth.api.session.ISessionProvider;
import com.huawei.appgallery.account.userauth.api.session.OnSessionListener;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import org.jetbrains.annotations.NotNull;

@ApiDefine(uri = ISessionProvider.class)
public class SessionProvider implements ISessionProvider {

    @Override
    public void addSessionListener(OnSessionListener listener) {
        SessionListenerManager.getInstance().addTokenListener(listener);
    }

    @NotNull
    @Override
    public Task<ISession> getSession(boolean forceRefresh) {
        TaskCompletionSource<ISession> taskCompletionSource = new TaskCompletionSource<>();
        SessionUtils.getInstance()
            .requestRefreshSession(taskCompletionSource, forceRefresh, 0);
        return taskCompletionSource.getTask();
    }

    @Override
    public void removeSessionListener(OnSessionListener listener) {
        SessionListenerManager.getInstance().removeTokenListener(listener);
    }
}
