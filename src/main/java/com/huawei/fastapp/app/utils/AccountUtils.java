/*
 * Adapts account state to the fast app SDK's IFastAppAccount. The child check reads the cached age
 * range. Silent login starts a silent sign-in task and forwards its outcome to the given callback.
 */
package com.huawei.fastapp.app.utils;

import android.content.Context;

import com.huawei.fastapp.AccountInfo2;
import com.huawei.fastapp.TaskProvider;
import com.huawei.fastsdk.IFastAppAccount;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountUtils implements IFastAppAccount {

    public Context context;
    /**
     * Passed to silentSignIn. It is 0 unless a caller changes this public field before logging in.
     */
    public int accountType = 0;

    public AccountUtils(Context context) {
        this.context = context;
    }

    @Override
    public boolean isChildAccount() {
        String ageRange = AccountInfo2.getInstance().getAgeRange();
        // Only the exact value "2" counts as a child account. A null or any other age range
        // returns false.
        return "2".equals(ageRange);
    }

    @Override
    public void silentLogin(final IResultCallBack callback) {
        // Without a context the method returns without calling the callback, so the caller gets
        // neither onSuccess nor onFailed.
        if (context == null) {
            return;
        }
        Task<AuthAccount> task = TaskProvider.getInstance().silentSignIn(context, accountType, "AccountUtils");

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                callback.onFailed(e);
            }
        });

        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                // The signed-in AuthAccount is not passed on. The callback only learns that
                // sign-in succeeded.
                callback.onSuccess();
            }
        });
    }
}
