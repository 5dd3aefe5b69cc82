/*
 * Mirrors the current sign into a general configuration database under module "hcridSession" and
 * key "signature". initData seeds a handler with a row from HcridSession, and HcridSession.setSign
 * calls saveSign. getSign prefers the database copy and falls back to HcridSession when that copy
 * is empty.
 */
package com.huawei.appgallery.foundation.store.session;

import android.text.TextUtils;

import com.huawei.appgallery.datastorage.database.GeneralConfig;
import com.huawei.appgallery.datastorage.database.GeneralConfigDao;
import com.huawei.appgallery.datastorage.database.impl.DBHandler;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AppLogger;

public class HcridSessionDao {
    private static final String MODULE_NAME = "hcridSession";
    private static final String SIGNATURE = "signature";
    private GeneralConfigDao dao = new GeneralConfigDao(ApplicationWrapper.getInstance().getContext());

    /**
     * Inserts a new row holding the sign as it reads right now, which may be empty.
     */
    public static void initData(final DBHandler dbHandler) {
        String sign = HcridSession.getInstance().getSign();
        GeneralConfig generalConfig = new GeneralConfig();
        generalConfig.setModuleName(MODULE_NAME);
        generalConfig.saveString(SIGNATURE, sign);
        dbHandler.insert(generalConfig);
        AppLogger.error("GeneralConfigHelper", "HcridSessionDao initData");
    }

    public String getSign() {
        if (dao != null) {
            String sign = dao.getString(SIGNATURE, MODULE_NAME);
            // An empty database value is treated like a missing one, so the session value is
            // returned instead.
            if (!TextUtils.isEmpty(sign)) {
                return sign;
            }
        }
        return HcridSession.getInstance().getSign();
    }

    public void saveSign(String value) {
        // Null values are not written, but an empty string is.
        if (value != null) {
            dao.saveString(SIGNATURE, value, MODULE_NAME);
        }
    }
}
