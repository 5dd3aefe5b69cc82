/*
 * Reads four scope strings from the account_sdk_config.json asset, one for each key constant, and
 * wraps each in a Scope. The list is built on the first getScopes call and kept in the scopes
 * field, so later calls return that same list and ignore their context argument.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the account scopes configured in account_sdk_config.json.
 *
 */
public class AccountScopeManager {
    public static final String COUNTRY_SCOPE = "countryScope";
    public static final String BASE_SCOPE = "baseScope";
    public static final String BIRTH_SCOPE = "birthScope";
    public static final String AGE_RANGE_SCOPE = "ageRangeScope";
    public static final String CONFIG_FILE = "account_sdk_config.json";
    public static final AccountScopeManager INSTANCE = new AccountScopeManager();
    /**
     * Stays null until the first getScopes call fills it, and no method here resets it.
     */
    public List<Scope> scopes = null;

    /**
     * get AccountScopeManager
     * @return AccountScopeManager
     */
    public static AccountScopeManager getInstance() {
        return INSTANCE;
    }

    /**
     * getScopes
     * @param context  application context information
     * @return A list of the scopes  {@link Scope}
     */
    public List<Scope> getScopes(Context context) {
        // The asset is read only while scopes is null. After that the cached, modifiable ArrayList
        // is returned as it is, so changes a caller makes to it persist.
        if (scopes == null) {
            scopes = new ArrayList<Scope>();
            String countryScope = AssetConfigUtils.readAssetJsonValue(context, CONFIG_FILE, COUNTRY_SCOPE);
            String baseScope = AssetConfigUtils.readAssetJsonValue(context, CONFIG_FILE, BASE_SCOPE);
            String birthScope = AssetConfigUtils.readAssetJsonValue(context, CONFIG_FILE, BIRTH_SCOPE);
            String ageRangeScope = AssetConfigUtils.readAssetJsonValue(context, CONFIG_FILE, AGE_RANGE_SCOPE);
            scopes.add(new Scope(countryScope));
            scopes.add(new Scope(baseScope));
            scopes.add(new Scope(birthScope));
            scopes.add(new Scope(ageRangeScope));
        }
        return scopes;
    }
}
