/*
 * Checks credential request parameters and throws CredentialException with the PARAM_ERROR code
 * and a message built from a string resource with the parameter name or limit filled in.
 * checkNotNull and checkIdentityList pass AppIdentity values to checkIdentity. checkIdentity
 * applies length limits for each subclass and, for Android and quick-app identities, the
 * certificate hash format check. Null or empty strings and arrays pass the length checks;
 * emptiness is rejected only by checkNotNull for null and by checkCertHash for an empty hash.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.keyring_credential_inner.CredentialException;
import com.huawei.hms.support.log.HMSLog;

import java.nio.charset.Charset;
import java.util.List;

public class ParamUtils {
    private static final String TAG = "Keyring.ParamUtils";

    /**
     * The message is formatted before the checks, with str inserted even when it is empty. An
     * empty or null hash throws without a log entry, while a badly formed one is logged first.
     */
    public static void checkCertHash(Context context, String str) throws CredentialException {
        String format = String.format(context.getString(R.string.export_cert_hash_not_matched), str);
        if (TextUtils.isEmpty(str)) {
            throw new CredentialException(CredentialErrorCode.PARAM_ERROR.getCode(), format);
        }
        if (!isValidCertHash(str)) {
            HMSLog.e(TAG, format);
            throw new CredentialException(CredentialErrorCode.PARAM_ERROR.getCode(), format);
        }
    }

    /**
     * Length is counted in UTF-16 chars. Null or empty values always pass.
     */
    public static void checkStringLength(Context context, String paramName, String value, int maxLength) throws CredentialException {
        if (!TextUtils.isEmpty(value) && value.length() > maxLength) {
            String format = String.format(context.getString(R.string.param_str_too_long), paramName, Integer.valueOf(maxLength));
            HMSLog.e(TAG, format);
            throw new CredentialException(CredentialErrorCode.PARAM_ERROR.getCode(), format);
        }
    }

    // 32 two-character groups joined by colons
    private static boolean isValidCertHash(String str) {
        // Only the number of colon-separated parts and the total length are checked: 32 groups of
        // 2 characters plus 31 colons makes 95. The characters inside each group are not
        // inspected.
        return str.contains(":") && str.split(":").length == 32 && str.length() == 95;
    }

    /**
     * A null array passes; only an array longer than maxLength fails.
     */
    public static void checkByteArrayLength(Context context, String paramName, byte[] bytes, int maxLength) throws CredentialException {
        if (bytes != null && bytes.length > maxLength) {
            String format = String.format(context.getString(R.string.param_bytes_too_long), paramName, Integer.valueOf(maxLength));
            HMSLog.e(TAG, format);
            throw new CredentialException(CredentialErrorCode.PARAM_ERROR.getCode(), format);
        }
    }

    public static void checkByteLength(Context context, String paramName, String value, int maxLength) throws CredentialException {
        // Counts encoded bytes in the platform default charset, which is UTF-8 on Android. So "é"
        // counts as 2 here but as 1 in checkStringLength.
        if (!TextUtils.isEmpty(value) && value.getBytes(Charset.defaultCharset()).length > maxLength) {
            String format = String.format(context.getString(R.string.param_bytes_too_long), paramName, Integer.valueOf(maxLength));
            HMSLog.e(TAG, format);
            throw new CredentialException(CredentialErrorCode.PARAM_ERROR.getCode(), format);
        }
    }

    /**
     * Web identities get only the domain and name length checks and return before the hash check.
     * Any other subclass, or null, passes without any check.
     */
    public static void checkIdentity(Context context, AppIdentity appIdentity) throws CredentialException {
        String certHash;
        if (appIdentity instanceof AndroidAppIdentity) {
            AndroidAppIdentity androidAppIdentity = (AndroidAppIdentity) appIdentity;
            checkStringLength(context, "AndroidAppIdentity.packageName", androidAppIdentity.getPackageName(), 256);
            checkStringLength(context, "AndroidAppIdentity.name", androidAppIdentity.getName(), 128);
            certHash = androidAppIdentity.getCertHash();
        } else if (appIdentity instanceof QuickAppIdentity) {
            QuickAppIdentity quickAppIdentity = (QuickAppIdentity) appIdentity;
            checkStringLength(context, "QuickAppIdentity.packageName", quickAppIdentity.getPackageName(), 256);
            checkStringLength(context, "QuickAppIdentity.name", quickAppIdentity.getName(), 128);
            certHash = quickAppIdentity.getCertHash();
        } else if (appIdentity instanceof WebAppIdentity) {
            WebAppIdentity webAppIdentity = (WebAppIdentity) appIdentity;
            checkStringLength(context, "WebAppIdentity.domain", webAppIdentity.getDomain(), 300);
            checkStringLength(context, "WebAppIdentity.name", webAppIdentity.getName(), 128);
            return;
        } else {
            return;
        }
        checkCertHash(context, certHash);
    }

    /**
     * The size limit is checked before the items, so an oversized list fails without its items
     * being inspected. A null list passes, and null items pass through checkIdentity.
     */
    public static void checkIdentityList(Context context, String paramName, List<AppIdentity> list, int maxSize) throws CredentialException {
        if (list != null) {
            if (list.size() > maxSize) {
                String format = String.format(context.getString(R.string.param_list_too_large), paramName, Integer.valueOf(maxSize));
                HMSLog.e(TAG, format);
                throw new CredentialException(CredentialErrorCode.PARAM_ERROR.getCode(), format);
            }
            for (AppIdentity appIdentity : list) {
                checkIdentity(context, appIdentity);
            }
        }
    }

    /**
     * A non-null value passes, unless it is an AppIdentity, which is also checked in depth.
     */
    public static void checkNotNull(Context context, String paramName, Object value) throws CredentialException {
        if (value == null) {
            String format = String.format(context.getString(R.string.param_empty), paramName);
            HMSLog.e(TAG, format);
            throw new CredentialException(CredentialErrorCode.PARAM_ERROR.getCode(), format);
        } else if (value instanceof AppIdentity) {
            checkIdentity(context, (AppIdentity) value);
        }
    }
}
