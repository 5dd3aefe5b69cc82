/*
 * Supplies the calling quick app's identity to the base credential API under the service.keyring
 * module name. It builds a QuickAppIdentity from the current app's name, its package name and a
 * colon-separated form of its certificate string.
 */
package com.huawei.fastapp.api.module.securitydatashield;

import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.support.api.keyring.credential.AppIdentity;
import com.huawei.hms.support.api.keyring.credential.QuickAppIdentity;
import com.huawei.quickapp.annotations.Module;

@Module(name = "service.keyring", modulesExtend = "service.basedatashield",
        registerType = BatchMode.BATCH, globalRegistration = true)
public class QuickAppDataShieldModule extends BaseDataShieldModule {
    /**
     * Concatenates the ':'-prefixed pairs and drops the first character; for example ":ab" and
     * ":cd" give "ab:cd", and an empty array gives an empty string after a warning.
     */
    private String arrayToString(String[] arrays) {
        StringBuffer stringBuilder = new StringBuffer();
        for (String arrayItem : arrays) {
            stringBuilder.append(arrayItem);
        }
        String arrayStr = "";
        if (stringBuilder.length() > 0) {
            // drop the leading ':' separator
            arrayStr = stringBuilder.substring(1, stringBuilder.length());
        } else {
            FastLogUtils.wF("QuickAppDataShieldModule", "arrayToString  substring exception");
        }

        return arrayStr;
    }

    private String getSignature(String certificate) {
        // Null, shorter-than-two or odd-length input yields an empty signature; for example
        // "a1b2c3" becomes "a1:b2:c3".
        if (certificate == null || certificate.length() < 2 || certificate.length() % 2 != 0) {
            return "";
        }
        // Odd lengths are rejected above, so this is always length / 2, for example 3 for six
        // characters.
        int lastArraySize =
                certificate.length() / 2 * 2 < certificate.length() ? (certificate.length() / 2 + 1)
                        : certificate.length() / 2;
        String[] signature = new String[lastArraySize];
        int counter = 0;
        // group characters in pairs, each prefixed with ':'
        for (int i = 0; i < certificate.length(); i++) {
            if (i % 2 == 0) {
                signature[counter] = ":" + certificate.charAt(i);
            } else {
                signature[counter] += certificate.charAt(i);
                counter++;
            }
        }
        return arrayToString(signature);
    }

    @Override
    public AppIdentity getCurrentAppIdentity() {
        FastAppInfo3 info = AppContextHolder2.INSTANCE.getCurrentAppInfo();
        // With no current app the identity is null, which makes each base API except getProvider
        // fail with code 200.
        if (info == null) {
            return null;
        }
        return new QuickAppIdentity(info.getName(), info.getPackageName(), getSignature(info.getCertificate()));
    }
}
