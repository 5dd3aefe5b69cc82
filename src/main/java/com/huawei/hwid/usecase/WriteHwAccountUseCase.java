/*
 * Writes a fixed list of accounts to accounts.xml when the use case runs. The account list and the
 * overwrite flag are set at construction. The per-run RequestValues carries only an account name,
 * which is passed to Logger2 and plays no part in the write. executeUseCase casts the request to
 * this class's RequestValues and calls writeHwAccount, which prepares the file and then calls
 * AccountXmlStorage.writeAccounts.
 */
package com.huawei.hwid.usecase;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.UseCase;
import com.huawei.hwid.api.common.Logger2;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.util.FileUtil;
import com.huawei.hwid.core.util.log.HwIdLog;
import com.huawei.hwid.data.storage.AccountXmlStorage;

import java.util.ArrayList;

public class WriteHwAccountUseCase extends UseCase {
    private static final String className = "WriteHwAccountUseCase";

    private Context context;
    private ArrayList<HwAccount> accounts;
    private boolean overwrite;

    public WriteHwAccountUseCase(Context context, ArrayList<HwAccount> accounts, boolean overwrite) {
        this.context = context;
        this.accounts = accounts;
        this.overwrite = overwrite;
    }

    public static final class RequestValues extends UseCase.RequestValues {
        private String accountName;

        public RequestValues(String accountName) {
            this.accountName = accountName;
        }

        protected RequestValues(Parcel in) {
            // Reads the name back in the single-string layout that writeToParcel produces.
            accountName = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(accountName);
        }

        public static final Parcelable.Creator<RequestValues> CREATOR = new Creator<RequestValues>() {
            @Override
            public RequestValues createFromParcel(Parcel source) {
                return new RequestValues(source);
            }

            @Override
            public RequestValues[] newArray(int size) {
                return new RequestValues[size];
            }
        };
    }

    protected void writeHwAccount(RequestValues requestValues) {
        HwIdLog.info(className, "writeHwAccount", true);
        Logger2.log(context, requestValues.accountName);
        // prepareFile runs on every call before the write, even when the write that follows fails.
        FileUtil.prepareFile(context, "accounts.xml");
        try {
            AccountXmlStorage.writeAccounts(context, "accounts.xml", accounts,
                    overwrite);
        } catch (Exception e1) {
            // Any exception from the write is reduced to this fixed log message. No callback is
            // made on success or on failure, so callers receive no result from this use case.
            HwIdLog.error(className, "Exception", true);
        }
    }

    @Override
    protected void executeUseCase(UseCase.RequestValues requestValues) {
        writeHwAccount((RequestValues) requestValues);
    }

}
