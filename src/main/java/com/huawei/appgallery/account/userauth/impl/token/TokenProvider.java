/*
 * Serves ITokenProvider, bound through ApiDefine, by forwarding listener registration to
 * TokenListenerManager and token requests to TokenUtils.
 */
package com.huawei.appgallery.account.userauth.impl.token;

import com.huawei.appgallery.account.userauth.api.token.IToken;
import com.huawei.appgallery.account.userauth.api.token.ITokenProvider;
import com.huawei.appgallery.account.userauth.api.token.OnTokenListener;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

@ApiDefine(uri = ITokenProvider.class)
public class TokenProvider implements ITokenProvider {

    @Override
    public void addTokenListener(OnTokenListener listener) {
        TokenListenerManager.getInstance().addTokenListener(listener);
    }

    @Override
    public Task<IToken> getToken(boolean forceRefresh) {
        TaskCompletionSource<IToken> taskCompletionSource = new TaskCompletionSource<>();
        TokenUtils.getInstance()
            .requestRefreshToken(taskCompletionSource, forceRefresh);
        return taskCompletionSource.getTask();
    }

    @Override
    public void removeTokenListener(OnTokenListener listener) {
        TokenListenerManager.getInstance().removeTokenListener(listener);
    }
}
