/*
 * Keeps region and protocol-consent flags in a key-value config store and reads them back.
 * initData writes the four keys through a DBHandler, and updateData rewrites the same four keys
 * through a GeneralConfigDao on a background task. Each getter builds a new dao from the
 * application context on every call, so nothing is cached here. getHomeCountry falls back to
 * HomeCountryUtils when the stored value is empty. isAgreeProtocol returns true without reading
 * the store when DeviceKit reports DH support.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.datastorage.database.GeneralConfig;
import com.huawei.appgallery.datastorage.database.GeneralConfigDao;
import com.huawei.appgallery.datastorage.database.impl.DBHandler;
import com.huawei.appgallery.devicekit.api.IDHDeviceInfo;
import com.huawei.appgallery.foundation.application.RuntimeState;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.hmf.tasks.Tasks;

import java.util.concurrent.Callable;

/**
 * Helper for {@link GeneralConfig}
 */
public class GeneralConfigHelper {
    public static final String TAG = "GeneralConfigHelper";
    /**
     * key of homeCountry
     */
    public static final String KEY_HOME_COUNTRY = "homeCountry";
    /**
     * key of chinaRegion
     */
    public static final String KEY_CHINA_REGION = "isChinaRegion";
    /**
     * key of chinaArea
     */
    public static final String KEY_CHINA_AREA = "isChinaArea";
    /**
     * key of protocol
     */
    public static final String KEY_AGREE_PROTOCOL = "agreeProtocol";
    /**
     * key of child care protected
     */
    public static final String KEY_CHILD_PROTECTED = "isChildProtected";

    /**
     * get homeCountry from db
     * @return result of homeCountry
     */
    public static String getHomeCountry() {
        Context context = ApplicationWrapper.getInstance().getContext();
        GeneralConfigDao dao = new GeneralConfigDao(context);
        String homeCountry = dao.getString(KEY_HOME_COUNTRY);
        // Null and empty stored values both take the fallback. The fallback value is returned but
        // not written back to the store.
        if (TextUtils.isEmpty(homeCountry)) {
            AppLogger.debug(TAG, "HomeCountry value from HomeCountryUtils.getHomeCountry()");
            homeCountry = HomeCountryUtils.getHomeCountry();
        }
        return homeCountry;
    }

    /**
     * init homeCountry, region and agree-protocol data to db
     * @param dbHandler database handler
     */
    public static void initData(DBHandler dbHandler) {
        boolean isAgreeProtocol = RuntimeState.isAgreeProtocol();
        // One GeneralConfig object is reused for all four keys. Each save is followed by its own
        // insert before the next key is set, so the save-then-insert order must be kept.
        GeneralConfig generalConfig = new GeneralConfig();
        generalConfig.saveBoolean(KEY_AGREE_PROTOCOL, isAgreeProtocol);
        dbHandler.insert(generalConfig);

        generalConfig.saveString(KEY_HOME_COUNTRY, HomeCountryUtils.getHomeCountry());
        dbHandler.insert(generalConfig);

        // The region flag is true only for the country code "CN", compared ignoring case. For
        // example, "cn" gives true and "HK" gives false.
        generalConfig.saveBoolean(KEY_CHINA_REGION, "CN".equalsIgnoreCase(HomeCountryUtils.getHomeCountry()));
        dbHandler.insert(generalConfig);

        // The area flag comes straight from HomeCountryUtils.isChinaArea, not from the country
        // code.
        generalConfig.saveBoolean(KEY_CHINA_AREA, HomeCountryUtils.isChinaArea());
        dbHandler.insert(generalConfig);
        AppLogger.info(TAG, "initData all data");
    }

    /**
     * get agree-protocol from db
     * @return result of agree-protocol
     */
    public static boolean isAgreeProtocol() {
        // DH should return true for protocol
        if (HmfUtils.create("DeviceKit", IDHDeviceInfo.class).isDHSupport()) {
            AppLogger.info(TAG, "DH isAgreeProtocol");
            return true;
        }
        // The stored consent flag is read only when DH support is absent.
        Context context = ApplicationWrapper.getInstance().getContext();
        GeneralConfigDao dao = new GeneralConfigDao(context);
        return dao.getBoolean(KEY_AGREE_PROTOCOL);
    }

    /**
     * get child care protected from db
     * @return result of child care protected
     */
    public static boolean isChildProtected() {
        Context context = ApplicationWrapper.getInstance().getContext();
        GeneralConfigDao dao = new GeneralConfigDao(context);
        return dao.getBoolean(KEY_CHILD_PROTECTED);
    }

    /**
     * get chinaArea from db
     * @return result of chinaArea
     */
    public static boolean isChinaArea() {
        Context context = ApplicationWrapper.getInstance().getContext();
        GeneralConfigDao dao = new GeneralConfigDao(context);
        return dao.getBoolean(KEY_CHINA_AREA);
    }

    /**
     * get chinaRegion from db
     * @return result of chinaRegion
     */
    public static boolean isChinaRegion() {
        Context context = ApplicationWrapper.getInstance().getContext();
        GeneralConfigDao dao = new GeneralConfigDao(context);
        return dao.getBoolean(KEY_CHINA_REGION);
    }

    /**
     * set result of agree-protocol to db
     * @param aBoolean agree-protocol signal
     */
    public static void setAgreeProtocol(boolean aBoolean) {
        // Writes only the consent key; the country, region and area keys stay as they were.
        Context context = ApplicationWrapper.getInstance().getContext();
        GeneralConfigDao dao = new GeneralConfigDao(context);
        dao.saveBoolean(KEY_AGREE_PROTOCOL, aBoolean);
    }

    /**
     * update protocol, region and homeCountry data to db
     */
    public static void updateData() {
        // The returned task is discarded, so the method returns at once and callers get no signal
        // when the writes finish. A read made right after may still see old values.
        Tasks.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                Context context = ApplicationWrapper.getInstance().getContext();
                GeneralConfigDao dao = new GeneralConfigDao(context);

                // The same four values as initData, but each one is saved directly through the dao
                // instead of through insert calls.
                boolean isAgreeProtocol = RuntimeState.isAgreeProtocol();
                dao.saveBoolean(GeneralConfigHelper.KEY_AGREE_PROTOCOL, isAgreeProtocol);

                dao.saveString(GeneralConfigHelper.KEY_HOME_COUNTRY, HomeCountryUtils.getHomeCountry());

                dao.saveBoolean(GeneralConfigHelper.KEY_CHINA_REGION, "CN".equalsIgnoreCase(HomeCountryUtils.getHomeCountry()));

                dao.saveBoolean(GeneralConfigHelper.KEY_CHINA_AREA, HomeCountryUtils.isChinaArea());

                AppLogger.info(TAG, "updateData all data");
                // A Callable<Void> has to return a value, so it returns null.
                return null;
            }
        });
    }
}
