/*
 * Reads the stored account list from accounts.xml and hands it to the use case callback in a
 * Bundle. A caller builds RequestValues with a refresh flag and runs the use case. executeUseCase
 * narrows the generic request to this class's RequestValues and calls readHwAccount. That method
 * passes the flag to AccountXmlStorage.readAccounts, stores the resulting list under the key
 * "account" and reports onSuccess, since there is no failure path. The only state is the Context
 * given at construction, which is used for the storage read.
 */
package com.huawei.hwid.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.UseCase;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.util.log.HwIdLog;
import com.huawei.hwid.data.storage.AccountXmlStorage;

import java.util.ArrayList;

public class ReadHwAccountUseCase extends UseCase {
    private static final String className = "ReadHwAccountUseCase";

    private Context context;

    public ReadHwAccountUseCase(Context context) {
        this.context = context;
    }

    public static final class RequestValues extends UseCase.RequestValues {
        boolean refresh;

        public RequestValues(boolean refresh) {
            this.refresh = refresh;
        }

        protected RequestValues(Parcel in) {
            // Reads back the single byte written by writeToParcel. Only the value 1 maps to true,
            // so any other byte gives false.
            refresh = in.readByte() == 1;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (refresh ? 1 : 0));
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

    protected void readHwAccount(RequestValues requestValues) {
        HwIdLog.info(className, "readHwAccount", true);
        ArrayList<HwAccount> accounts = AccountXmlStorage.readAccounts("accounts.xml", context,
                requestValues.refresh);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("account", accounts);
        getUseCaseCallBack().onSuccess(bundle);
    }

    @Override
    protected void executeUseCase(UseCase.RequestValues requestValues) {
        // The cast throws ClassCastException if the request is any other UseCase.RequestValues
        // subclass.
        readHwAccount((RequestValues) requestValues);
    }

}
