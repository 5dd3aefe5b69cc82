// Stand-in for the HMS account kit's account on the device, behind both its account API (AccountAuthService) and
// its older HUAWEI ID API (HuaweiIdAuthService): one local account, whose ids are made once on the device and kept.
// Nobody is signed in until the kit's sign-in screen (AccountSignInHubActivity) signs the account in; signing out
// forgets it again (its ids stay).
package com.huawei.hms.support.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

public final class DeviceAccount {
    /** Silent sign-in's status while nobody is signed in: sign in first (the kit's SIGN_IN_UNLOGIN). */
    public static final int SIGN_IN_UNLOGIN = 2001;

    /** The sign-in screen's status when the user cancels it (the kit's SIGN_IN_CANCELLED). */
    public static final int SIGN_IN_CANCELLED = 2012;

    /** The sign-in screen's result extra: the signed-in account, as the account JSON. */
    public static final String EXTRA_ACCOUNT = "com.huawei.hms.support.account.EXTRA_ACCOUNT";

    private static final String STORE = "hms_account_stand_in";

    private static final String KEY_ACCOUNT = "account";

    private static final String KEY_SIGNED_IN = "signed_in";

    private DeviceAccount() {
    }

    /** Reads the account JSON as the caller's account type. */
    public interface Reader<T> {
        T read(String json) throws JSONException;
    }

    /** The signed-in account, or the "sign in first" status while nobody is signed in. */
    public static <T> Task<T> silentSignIn(Context context, Reader<T> reader) {
        SharedPreferences store = store(context);
        if (!store.getBoolean(KEY_SIGNED_IN, false)) {
            return Tasks.fromException(new ApiException(new Status(SIGN_IN_UNLOGIN, "sign in first")));
        }
        return read(store.getString(KEY_ACCOUNT, null), reader);
    }

    /** The sign-in screen's answer: the account it signed in, or "canceled". */
    public static <T> Task<T> fromSignInResult(Intent data, Reader<T> reader) {
        String json = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (json == null) {
            return Tasks.fromException(new ApiException(new Status(SIGN_IN_CANCELLED, "sign-in canceled")));
        }
        return read(json, reader);
    }

    /** Signs the device's account in (its ids made the first time) and returns it as the account JSON. */
    public static String signIn(Context context) throws JSONException {
        SharedPreferences store = store(context);
        JSONObject account = new JSONObject(store.getString(KEY_ACCOUNT, "{}"));
        if (!account.has("uid")) {
            String uid = String.valueOf(1000000000000000L
                + Math.floorMod(new SecureRandom().nextLong(), 9000000000000000L));
            account.put("uid", uid)
                .put("openId", UUID.randomUUID().toString())
                .put("unionId", UUID.randomUUID().toString())
                .put("displayName", "User " + uid.substring(12));
        }
        account.put("serviceCountryCode", deviceCountry(context));
        store.edit().putString(KEY_ACCOUNT, account.toString()).putBoolean(KEY_SIGNED_IN, true).apply();
        return account.toString();
    }

    /** Signs the device's account out: silent sign-in answers "sign in first" again. */
    public static Task<Void> signOut(Context context) {
        store(context).edit().putBoolean(KEY_SIGNED_IN, false).apply();
        return Tasks.fromResult(null);
    }

    private static <T> Task<T> read(String json, Reader<T> reader) {
        try {
            return Tasks.fromResult(reader.read(json));
        } catch (JSONException e) {
            return Tasks.fromException(new ApiException(new Status(Status.FAILURE.getStatusCode(), "bad account")));
        }
    }

    /** The device's country: its product region, else its locale's country. */
    private static String deviceCountry(Context context) {
        String region = SystemPropertiesEx.get("ro.product.locale.region", "");
        if (TextUtils.isEmpty(region)) {
            String[] locale = SystemPropertiesEx.get("ro.product.locale", "").split("-");
            region = locale.length > 1
                ? locale[1] : context.getResources().getConfiguration().getLocales().get(0).getCountry();
        }
        return region.toUpperCase(Locale.ROOT);
    }

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }
}
