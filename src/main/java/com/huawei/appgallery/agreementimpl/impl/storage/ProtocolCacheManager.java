/*
 * Keeps agreement signing state in SP and derives signed or unsigned answers from it. Device and
 * OOBE signing store a flag plus the current agreement version, country and site id in one
 * batchEdit call, while user signing stores a hash of user id and country. Each check recomputes
 * the current version or hash, compares it with what was stored and then runs checkSigningEntity.
 * As a result, a change of version, country, user or site id turns an earlier signature false.
 * Static fields hold log deduplication state and an in-memory fallback for associate-agreement
 * support.
 */
package com.huawei.appgallery.agreementimpl.impl.storage;

import static com.huawei.appgallery.agreementimpl.impl.storage.Constants.*;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.data.impl.sp.SP;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.bean.SignAgrReqBean;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.basement.utils.NonNullUtils;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.HashUtils;

import org.json.JSONObject;

/**
 * 协议缓存
 */
public final class ProtocolCacheManager {

    // 查询间隔，单位：毫秒
    public static final long QUERY_PERIOD = 3 * 24 * 60 * 60 * 1000;

    // 协议有效期
    public static final long VALID_DATE = 15 * 24 * 60 * 60 * 1000;
    public static final String TAG = "ProtocolCacheManager";

    /**
     * Consulted only when SP holds no SUPPORT_ASSOCIATE_AGREEMENT key.
     */
    public static boolean supportAssociateAgreement;

    /**
     * These four flags make isSignedForUser and isSignedForDevice log on their first call and
     * afterwards only when the result changes.
     */
    public static boolean everLoggedIsSignedForUser = false;

    public static boolean lastValueOfIsSignedForUser = false;

    public static boolean everLoggedIsSignedForDevice = false;

    public static boolean lastValueOfIsSignedForDevice = false;

    /**
     * The static fields here, including supportAssociateAgreement and the log flags, keep their
     * values.
     */
    public static void clear() {
        AgreementLog.LOG.i(TAG, "clear.");
        SP.getInstance().clear();
    }

    /**
     * 获取协议版本号
     *
     * @return 协议版本号
     */
    @NonNull
    public static String getAgreementVer() {
        // A signing entity of 1 selects getProtocolVersion and any other value the overseas
        // version. The setters store whichever is current, and the checks compare against it.
        if (AgreementHomeCountryUtil.getSigningEntity() == 1) {
            return AgreementInfoManager.getHelper().getProtocolVersion();
        } else {
            return AgreementInfoManager.getHelper().getOverseaProtocolVersion();
        }
    }

    /**
     * 获取国家码
     *
     * @return 国家码，如：CN
     */
    @NonNull
    public static String getHomeCountry() {
        return NonNullUtils.toNonNull(SP.getInstance().getString(ACCOUNT_SERVICE_ZONE, ""));
    }

    @NonNull
    public static String getLanguage() {
        return NonNullUtils.toNonNull(SP.getInstance().getString(LANGUAGE_SERVICE_ZONE, ""));
    }

    public static String getOnlineSignedDisplayTime() {
        Context context = ApplicationWrapper.d().b();
        // A stored 0, the default when nothing was set, gives an empty string instead of
        // formatting the epoch.
        long signedTime = SP.getInstance().getLong(USER_SING_TIME_ONLINE, 0);
        String value = signedTime != 0 ? DateUtils.formatDateTime(context, signedTime, DateUtils.FORMAT_NUMERIC_DATE |
                DateUtils.FORMAT_SHOW_DATE |
                DateUtils.FORMAT_SHOW_YEAR) : "";
        return value;
    }

    @Nullable
    public static SignAgrReqBean getReportResult() {
        try {
            // A null default tells an absent key apart from stored text; parse or conversion
            // failures below are also treated as no result.
            String rst = SP.getInstance().getString(SIGNED_AGREEMENT, null);
            if (rst == null) {
                return null;
            }
            SignAgrReqBean entity = new SignAgrReqBean();
            entity.fromJson(new JSONObject(rst));
            return entity;
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "getReportResult failed, " + e.toString());
            return null;
        }
    }

    /**
     * 判断协议查询是否过期
     *
     * @return 过期时返回true
     */
    public static boolean isQueryTimeExpired() {
        long lastTime = SP.getInstance().getLong(LAST_QUERY_SUCCESS_TIME, 0);
        // QUERY_PERIOD is 3 days, or 259,200,000 ms. With no stored time, lastTime is 0 and the
        // gap is far larger, so this reports expired. The abs also counts a stored time more than
        // 3 days in the future as expired.
        return Math.abs(System.currentTimeMillis() - lastTime) > QUERY_PERIOD;
    }

    /**
     * @Return boolean 是否支持关联协议
     */
    public static boolean isServerSupportAssociateAgreement() {
        // A persisted value takes priority over the static field.
        if (SP.getInstance().contains(SUPPORT_ASSOCIATE_AGREEMENT)) {
            return SP.getInstance().getBoolean(SUPPORT_ASSOCIATE_AGREEMENT, false);
        }
        return supportAssociateAgreement;
    }

    /**
     * 判断设备上是否签署协议
     *
     * @return 设备上签署协议返回true
     */
    public static boolean isSignedForDevice() {
        String agreementVer = ProtocolCacheManager.getAgreementVer();
        String country = AgreementHomeCountryUtil.getHomeCountry();
        // Requires the local flag, plus a stored version and country equal, ignoring case, to the
        // current ones, plus checkSigningEntity. For example, after getAgreementVer changes, the
        // stored version no longer matches until setSignedForDevice runs again. Because &&
        // short-circuits, checkSigningEntity, which can write AGREEMENT_SITE_ID, runs only when
        // the first three conditions hold.
        boolean isSigned = SP.getInstance().getBoolean(AGREE_LOCAL_PROTOCOL, false)
                && agreementVer.equalsIgnoreCase(SP.getInstance().getString(AGREEMENT_VERSION, "")) &&
                country.equalsIgnoreCase(SP.getInstance().getString(ACCOUNT_SERVICE_ZONE, "")) &&
                checkSigningEntity(country);
        if (everLoggedIsSignedForDevice == false || isSigned != lastValueOfIsSignedForDevice) {
            AgreementLog.LOG.i(TAG, "isSignedForDevice, country: " + country + ", isSigned: " +
                    isSigned + ", agreementVer: " + agreementVer);
            everLoggedIsSignedForDevice = true;
            lastValueOfIsSignedForDevice = isSigned;
        }
        return isSigned;
    }

    public static boolean isSignedForDeviceByOOBE() {
        String agreementVer = ProtocolCacheManager.getAgreementVer();
        String country = AgreementHomeCountryUtil.getHomeCountry();
        // Same checks as isSignedForDevice but on the OOBE flag, and it logs on every call. It
        // shares the version, country and site id keys, so either kind of signing changes what the
        // other compares.
        boolean isSigned = SP.getInstance().getBoolean(AGREE_LOCAL_PROTOCOL_OOBE, false)
                && agreementVer.equalsIgnoreCase(SP.getInstance().getString(AGREEMENT_VERSION, "")) &&
                country.equalsIgnoreCase(SP.getInstance().getString(ACCOUNT_SERVICE_ZONE, "")) &&
                checkSigningEntity(country);
        AgreementLog.LOG.i(TAG, "isSignedForDeviceByOOBE, country: " + country +
                ", isSigned: " + isSigned + ", agreementVer: " + agreementVer);
        return isSigned;
    }

    /**
     * 判断是否在线签约
     *
     * @return 联网签署返回true
     */
    public static boolean isSignedForUser() {
        String onlineAgreement = SP.getInstance().getString(AGREE_ONLINE_PROTOCOL, "");
        String userId = UserSession.getInstance().getUserId();
        String country = AgreementHomeCountryUtil.getHomeCountry();
        // The stored flag is a hash of "userId|country"; for example, user u1 in CN hashes
        // "u1|CN". A different logged-in user or home country gives another hash and reads as
        // unsigned.
        String agreeFlag = HashUtils.hash(userId + "|" + country);
        boolean isSigned = agreeFlag != null && agreeFlag.equalsIgnoreCase(onlineAgreement) &&
                checkSigningEntity(country);
        if (everLoggedIsSignedForUser == false || isSigned != lastValueOfIsSignedForUser) {
            AgreementLog.LOG.i(TAG, "isSignedForUser, country: " + country + ", isSigned: " + isSigned);
            everLoggedIsSignedForUser = true;
            lastValueOfIsSignedForUser = isSigned;
        }
        return isSigned;
    }

    public static boolean isSignedForUserCheckSignTime() {
        boolean isSigned = isSignedForUser();

        if (isSigned) {
            long signedTime = SP.getInstance().getLong(USER_SING_TIME_OFFLINE, 0);
            // VALID_DATE is 15 days, or 1,296,000,000 ms. A missing sign time reads as 0 and
            // fails, as does a stored time more than 15 days away in either direction.
            if (Math.abs(System.currentTimeMillis() - signedTime) > VALID_DATE) {
                isSigned = false;
                AgreementLog.LOG.i(TAG, "isSignedForUserCheckSignTime, " + "isSigned: " + isSigned);
            }
        }
        return isSigned;
    }


    /**
     * 是否停止服务
     *
     * @return 停服返回true
     */
    public static boolean isStoppedService() {
        return SP.getInstance().getBoolean(STOP_SERVICE, false);
    }

    /**
     * 更新查询时间
     */
    public static void setLastQueryTime() {
        long curTime = System.currentTimeMillis();
        SP.getInstance().putLong(LAST_QUERY_SUCCESS_TIME, curTime);
    }

    public static void setOnlineSignedTime(long time) {
        SP.getInstance().putLong(USER_SING_TIME_ONLINE, time);
    }

    public static void setReportResult(@Nullable SignAgrReqBean info) {
        try {
            if (info == null) {
                SP.getInstance().putString(SIGNED_AGREEMENT, null);
            } else {
                SP.getInstance().putString(SIGNED_AGREEMENT, info.toJson());
            }
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "setReportResult failed, " + e.toString());
        }
    }

    /**
     * 设置是否签署协议
     */
    public static void setSignedForDevice(String country, boolean signed) {
        if (!signed) {
            // Clears both the normal and OOBE flags and resets the shared version, country and
            // site id keys; STOP_SERVICE is left as it is.
            SP.getInstance().batchEdit(editor -> {
                editor.putBoolean(AGREE_LOCAL_PROTOCOL_OOBE, signed);
                editor.putBoolean(AGREE_LOCAL_PROTOCOL, signed);
                editor.putString(AGREEMENT_VERSION, "");
                editor.putString(ACCOUNT_SERVICE_ZONE, "");
                editor.putInt(AGREEMENT_SITE_ID, 0);
                AgreementLog.LOG.i(TAG, "setSignedForDevice, country: " + country +
                        ", isSigned: " + signed);
            });
            return;
        }

        SP.getInstance().batchEdit(editor -> {
            // 开始签字时清除停服标识
            editor.remove(STOP_SERVICE);
            editor.putBoolean(AGREE_LOCAL_PROTOCOL, signed);
            String agreementVer = ProtocolCacheManager.getAgreementVer();
            editor.putString(AGREEMENT_VERSION, agreementVer);
            editor.putString(ACCOUNT_SERVICE_ZONE, country);
            // checkSigningEntity compares against this site id later; a stored 0 makes it accept
            // any entity.
            int signingEntity = AgreementHomeCountryUtil.getSigningEntity(country);
            editor.putInt(AGREEMENT_SITE_ID, signingEntity);
            AgreementLog.LOG.i(TAG, "setSignedForDevice, country: " + country +
                    ", signingEntity: " + signingEntity + ", isSigned: " + signed +
                    ", agreementVer: " + agreementVer);
        });
    }

    public static void setSignedForDeviceByOOBE(String country, boolean signed) {
        // Only the OOBE flag is cleared; AGREE_LOCAL_PROTOCOL stays. The reset shared keys still
        // affect isSignedForDevice, since it compares them too.
        if (!signed) {
            SP.getInstance().batchEdit(editor -> {
                editor.putBoolean(AGREE_LOCAL_PROTOCOL_OOBE, signed);
                editor.putString(AGREEMENT_VERSION, "");
                editor.putString(ACCOUNT_SERVICE_ZONE, "");
                editor.putInt(AGREEMENT_SITE_ID, 0);
                AgreementLog.LOG.i(TAG, "setSignedForDeviceByOOBE, country: " + country +
                        ", isSigned: " + signed);
            });
            return;
        }
        SP.getInstance().batchEdit(editor -> {
            editor.remove(STOP_SERVICE);
            editor.putBoolean(AGREE_LOCAL_PROTOCOL_OOBE, signed);
            String agreementVer = ProtocolCacheManager.getAgreementVer();
            editor.putString(AGREEMENT_VERSION, agreementVer);
            editor.putString(ACCOUNT_SERVICE_ZONE, country);
            int signingEntity = AgreementHomeCountryUtil.getSigningEntity(country);
            editor.putInt(AGREEMENT_SITE_ID, signingEntity);
            AgreementLog.LOG.i(TAG, "setSignedForDeviceByOOBE, country: " + country +
                    ", signingEntity: " + signingEntity + ", isSigned: " + signed +
                    ", agreementVer: " + agreementVer);
        });

    }

    /**
     * 记录用户联网签约状态
     */
    public static void setSignedForUser(String country, boolean signed) {
        AgreementLog.LOG.i(TAG, "setSignedForUser, country: " + country + ", isSigned: " + signed);
        if (!signed) {
            // Unsigning only blanks the hash; the country, site id, language and sign time stay
            // stored.
            SP.getInstance().putString(AGREE_ONLINE_PROTOCOL, "");
            return;
        }

        SP.getInstance().batchEdit(editor -> {
            editor.remove(STOP_SERVICE);
            String userId = UserSession.getInstance().getUserId();
            // The user id is read when the batch runs, so the hash matches isSignedForUser only
            // for the user whose session is current at that point.
            editor.putString(AGREE_ONLINE_PROTOCOL,
                    HashUtils.hash(userId + "|" + country));
            // Writing ACCOUNT_SERVICE_ZONE and AGREEMENT_SITE_ID here also changes what the device
            // checks compare against.
            editor.putString(ACCOUNT_SERVICE_ZONE, country);
            int signingEntity = AgreementHomeCountryUtil.getSigningEntity(country);
            editor.putInt(AGREEMENT_SITE_ID, signingEntity);
            editor.putString(LANGUAGE_SERVICE_ZONE,
                    AgreementInfoManager.getHelper().getTelePhoneLanguage());
            editor.putLong(USER_SING_TIME_OFFLINE, System.currentTimeMillis());
        });
    }

    /**
     * 设置是否停止服务
     */
    public static void setStoppedService(boolean stopService) {
        // Any of the three signing setters called with signed true removes this flag again.
        SP.getInstance().putBoolean(STOP_SERVICE, stopService);
    }

    public static void setSupportAssociateAgreement(boolean support) {
        supportAssociateAgreement = support;
        SP.getInstance().putBoolean(SUPPORT_ASSOCIATE_AGREEMENT, support);
    }

    public static boolean checkSigningEntity(String country) {
        int signingEntity = AgreementHomeCountryUtil.getSigningEntity(country);

        // When no site id is stored yet, the current country's entity is saved first, so this
        // check passes and later checks compare against it.
        if (!SP.getInstance().contains(Constants.AGREEMENT_SITE_ID)) {
            SP.getInstance().putInt(Constants.AGREEMENT_SITE_ID, signingEntity);
        }

        int spSigningEntity = SP.getInstance().getInt(Constants.AGREEMENT_SITE_ID, 0);
        // A 0 on either side counts as a match: (2,0) and (0,5) give true, (2,2) gives true, and
        // (2,3) gives false.
        if (signingEntity == 0 || spSigningEntity == 0) {
            return true;
        }

        return signingEntity == spSigningEntity;
    }

}
