/*
 * Holds the global config entries for one service type and country, keyed by config key, and
 * answers typed lookups, falling back to the caller's default. An instance is built empty, from
 * the database rows of the spec's service, or by merging an earlier instance with a server
 * response. In a merge, the kept old entries are copied in first and the server entries then
 * overwrite them by key. bornTime marks when the current data set began; isAvailable compares it
 * with the spec's maximum cache age. writeToDB stores that bornTime on every row, so the database
 * constructor can read it back from the first row.
 */
package com.huawei.appgallery.globalconfig.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.globalconfig.GlobalConfigLog;
import com.huawei.appgallery.globalconfig.api.ConfigValues;
import com.huawei.appgallery.globalconfig.api.RequestSpec;
import com.huawei.appgallery.globalconfig.impl.database.ConfigBean;
import com.huawei.appgallery.globalconfig.impl.database.ConfigDAO;
import com.huawei.appgallery.globalconfig.impl.req.GlobalConfigResponse;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ArrayUtils2;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigValuesImpl implements ConfigValues
{
    private static final String TAG = "ConfigValuesImpl";

    private final static long DEFAULT_LAST_UPDATE_TIME = 0L;
    private final static String LAST_UPDATE_TIME_KEY = "GlobalConfig_lastUpdateTime";
    private static final String IS_FLAG = "is_flag";
    /**
     * Creation time in milliseconds of the data set; a merge keeps it while old entries survive,
     * and it is -1 when there is no data.
     */
    private final long bornTime;

    private int serviceType;

    private String serviceCountry;

    /**
     * Holds only Value instances put in by the constructors; the defaults that getConfig returns
     * are never added here.
     */
    private final Map<String, Entry> entryMap = new HashMap<>();

    /**
     * Saves the newest server timestamp in the "is_flag" preferences and reports it, skipping both
     * when it equals the saved one; commit writes at once, and any exception is logged, not
     * thrown.
     */
    private void handleLastUpdateTime(long newLastUpdateTime)
    {

        try
        {
            Context context = ApplicationWrapper.d().b();
            SharedPreferences sharedPreferences = context.getSharedPreferences(IS_FLAG, Context.MODE_PRIVATE);
            long lastUpdateTime = sharedPreferences.getLong(LAST_UPDATE_TIME_KEY, DEFAULT_LAST_UPDATE_TIME);
            if (lastUpdateTime == newLastUpdateTime)
            {
                GlobalConfigLog.LOG.i(TAG, "The time is not updated.");
                return;
            }

            Editor editor = sharedPreferences.edit();
            editor.putLong(LAST_UPDATE_TIME_KEY, newLastUpdateTime);
            editor.commit();
            ReportUtil.reportUpdateTime(newLastUpdateTime);
        }
        catch (Exception e)
        {
            AppLogger.e(TAG, "putLong error!!key:" + LAST_UPDATE_TIME_KEY + ", e: " + e.getMessage());
        }
    }

    /**
     * Empty placeholder: with no entries isEmpty is true and isAvailable is false; type 1 and
     * country "CN" are what isMatch and writeToDB use.
     */
    public ConfigValuesImpl()
    {
        this.bornTime = -1;
        this.serviceType = 1;
        this.serviceCountry = "CN";
    }

    /**
     * Merges an earlier instance with a server response; configValues itself is changed, since the
     * requested keys, or all keys when none were named, are removed from its map before the rest
     * is copied.
     */
    public ConfigValuesImpl(ConfigValuesImpl configValues, RequestSpec requestSpec,
            GlobalConfigResponse configResponse)
    {
        List<GlobalConfigResponse.ConfigInfo> configList = configResponse.getConfigList();
        if (requestSpec != null)
        {
            this.serviceType = requestSpec.getServiceType();
            this.serviceCountry = requestSpec.getServiceCountry();
        }

        if (configValues == null || configValues.isEmpty())
        {
            // none data before
            this.bornTime = System.currentTimeMillis();
        }
        else
        {
            // Requested keys are being fetched again, so their old values are dropped; with no key
            // list the whole set is replaced. Example: old keys a, b, c with requested key b keeps
            // a and c, then the server entries overwrite by key.
            if (requestSpec == null || ArrayUtils2.isEmpty(requestSpec.getConfigKeys()))
            {
                // clear all data
                configValues.entryMap.clear();
            }
            else
            {
                // remove specific data
                for (String configKey : requestSpec.getConfigKeys())
                {
                    configValues.entryMap.remove(configKey);
                }
            }

            // if there are remaining data
            if (!configValues.isEmpty())
            {
                // using the old bornTime
                this.bornTime = configValues.bornTime;
            }
            else
            {
                // Every old entry was dropped, so the data set counts as new and its cache age
                // starts over.
                this.bornTime = System.currentTimeMillis();
            }

            // merge values
            for (Map.Entry<String, Entry> valueEntry : configValues.entryMap.entrySet())
            {
                entryMap.put(valueEntry.getKey(), valueEntry.getValue());
            }
        }

        // Tracks the largest ts among the server entries; it stays 0 when the response has none,
        // and that 0 is still passed to handleLastUpdateTime.
        long updatedLastUpdateTime = DEFAULT_LAST_UPDATE_TIME;
        // merge new data from server
        if (!ListUtils3.isNullOrEmpty(configList))
        {
            for (GlobalConfigResponse.ConfigInfo configInfo : configList)
            {
                Value value = new Value(configInfo);
                entryMap.put(value.getKey(), value);
                // Example: ts values 100, 300 and 200 leave 300.
                if (configInfo.getTs() > updatedLastUpdateTime)
                {
                    updatedLastUpdateTime = configInfo.getTs();
                }
            }
        }
        handleLastUpdateTime(updatedLastUpdateTime);
    }

    public ConfigValuesImpl(RequestSpec requestSpec)
    {
        // using the specific type and country to get data
        List<ConfigBean> configBeans = readFromDB(requestSpec);
        // bornTime, type and country come from the first row, which works because writeToDB gives
        // every row of a service the same three values.
        if (!ListUtils3.isNullOrEmpty(configBeans))
        {
            this.bornTime = configBeans.get(0).bornTime;
            this.serviceType = configBeans.get(0).serviceType;
            this.serviceCountry = configBeans.get(0).serviceCountry;
            for (ConfigBean configBean : configBeans)
            {
                if (AppLogger.isDebugEnabled())
                {
                    GlobalConfigLog.LOG.d(TAG, "read from DB:" + configBean.toString());
                }
                Value value = new Value(configBean);
                entryMap.put(value.getKey(), value);
            }
        }
        else
        {
            // With no rows the instance is empty; type -1 and country "CN" are then what isMatch
            // compares.
            this.bornTime = -1;
            this.serviceType = -1;
            this.serviceCountry = "CN";
        }
    }

    /**
     * Usable only when there are entries and either the data set is younger than the spec's
     * maximum cache age or the spec names keys. Example: data born 1000 ms ago with a maximum age
     * of 500 is stale unless keys are given.
     */
    public boolean isAvailable(RequestSpec requestSpec)
    {
        if (isEmpty())
        {
            return false;
        }
        if (System.currentTimeMillis() - this.bornTime < requestSpec.getMaxCachedTime() ||
                !ArrayUtils2.isEmpty(requestSpec.getConfigKeys()))
        {
            return true;
        }
        return false;
    }

    public boolean isMatch(RequestSpec requestSpec)
    {
        // Service type and country must both equal those of the spec.
        return this.serviceType == requestSpec.getServiceType() &&
                this.serviceCountry.equals(requestSpec.getServiceCountry());
    }

    public boolean isEmpty()
    {
        return entryMap.isEmpty();
    }

    /**
     * Replaces the stored rows of this service: the existing rows are deleted first, so keys no
     * longer held disappear, then one row per entry is inserted with the shared bornTime. The cast
     * to Value holds because the constructors store only Value entries.
     */
    public void writeToDB()
    {
        List<ConfigBean> configBeans = new ArrayList<>();
        for (Map.Entry<String, Entry> stringEntryEntry : entryMap.entrySet())
        {
            ConfigBean configBean = new ConfigBean();
            Value value = (Value) stringEntryEntry.getValue();
            configBean.serviceType = this.serviceType;
            configBean.serviceCountry = this.serviceCountry;
            configBean.key = value.getKey();
            configBean.type = value.getType();
            configBean.value = value.getStringValue();
            configBean.bornTime = this.bornTime;
            configBean.ts = value.getTs();
            configBeans.add(configBean);
            GlobalConfigLog.LOG.d(TAG, "write to DB:" + configBean);
        }
        ConfigDAO configDAO = new ConfigDAO(ApplicationWrapper.d().b());
        configDAO.deleteByService(this.serviceType, this.serviceCountry);
        configDAO.insert(configBeans);
    }

    @NonNull
    @Override
    public <T> Entry<T> getConfig(@NonNull String key, @NonNull Class<T> classOfT, @Nullable T defaultValue)
    {
        // The map is raw, so this assignment is unchecked; isClassMatch does the real type check.
        Entry<T> entry = entryMap.get(key);
        if (entry != null)
        {
            T t = entry.getValue();
            // Entries whose string was blank, could not be parsed or had an unknown type hold null
            // and fall through to the default.
            if (t != null)
            {
                // A parsed value of the wrong type, such as a string asked for as an Integer, also
                // yields the default.
                if (!isClassMatch(classOfT, entry))
                {
                    GlobalConfigLog.LOG.e(TAG, "sever config error, key: " + key);
                    // Defaults come back as new Values with no type and ts 0, and they are not
                    // stored in the map.
                    return new Value<>(key, defaultValue);
                }
                return entry;
            }
            else
            {
                // cached but value is null
                GlobalConfigLog.LOG.i(TAG, "value is null, key: " + key + ", type: " +
                        ((Value) entry).getType() + ", return default: " + defaultValue);
            }
        }
        else
        {
            GlobalConfigLog.LOG.i(TAG, "no entry found for key: " + key + ", return default: " + defaultValue);
        }
        return new Value<>(key, defaultValue);
    }

    /**
     * Primitive class tokens need their own branches, because Class.cast on int.class, long.class
     * or boolean.class throws for any boxed value. So an Integer matches int.class, whose name is
     * "int", through the first branch, and Integer.class through cast. Every other class is
     * checked by cast, and a ClassCastException means no match.
     */
    private <T> boolean isClassMatch(@NonNull Class<T> classOfT, Entry entry)
    {
        try
        {
            T t = (T) entry.getValue();
            String name = classOfT.getName();
            if (t instanceof Integer && TypeConstants.TYPE_INT.equals(name))
            {
                return true;
            }
            else if (t instanceof Long && TypeConstants.TYPE_LONG.equals(name))
            {
                return true;
            }
            else if (t instanceof Boolean && TypeConstants.TYPE_BOOLEAN.equals(name))
            {
                return true;
            }
            else
            {
                // None number and boolean type can be detected here
                classOfT.cast(t);
                return true;
            }
        }
        catch (ClassCastException e)
        {
            GlobalConfigLog.LOG.i(TAG, "isClassMatch ClassCastException");
            return false;
        }
    }

    /**
     * Reads the stored rows for the spec's service type and country through ConfigDAO.
     */
    private List<ConfigBean> readFromDB(RequestSpec requestSpec)
    {
        Context context = ApplicationWrapper.d().b();
        ConfigDAO iapConfigDAO = new ConfigDAO(context);
        return iapConfigDAO.queryByService(requestSpec.getServiceType(),
                requestSpec.getServiceCountry());
    }


    /**
     * One config entry: the key, the declared type, the raw string, the typed value parsed from it
     * and the server timestamp; none of them change once it is built.
     */
    public static class Value<T> implements Entry<T>
    {
        private final String key;

        private final String type;

        private final T value;

        private final String stringValue;

        private final long ts;

        public String getKey()
        {
            return key;
        }

        public String getStringValue()
        {
            return stringValue;
        }

        public long getTs()
        {
            return ts;
        }

        public String getType()
        {
            return type;
        }

        @Override
        public T getValue()
        {
            return value;
        }

        public Value(GlobalConfigResponse.ConfigInfo configInfo)
        {
            this(configInfo.getConfigKey(), configInfo.getConfigType(), configInfo.getConfigValue(),
                    configInfo.getTs());
        }

        public Value(ConfigBean configBean)
        {
            this(configBean.key, configBean.type, configBean.value, configBean.ts);
        }

        /**
         * The typed value is derived once, here; type must be assigned before parseStringValue
         * runs, because that method switches on it.
         */
        public Value(String key, String type, String stringValue, long ts)
        {
            this.key = key;
            this.type = type;
            this.stringValue = stringValue;
            this.value = parseStringValue(stringValue);
            this.ts = ts;
        }

        /**
         * Wraps a caller's default for getConfig; it has no type or string form, and its ts is 0.
         */
        public Value(String key, T value)
        {
            this.key = key;
            this.type = null;
            this.stringValue = null;
            this.value = value;
            this.ts = 0L;
        }

        @SuppressWarnings("unchecked")
        private T parseStringValue(String stringValue)
        {
            // A null or blank string gives null before the type is looked at.
            if (StringUtils2.isBlank(stringValue))
            {
                return null;
            }
            switch (type)
            {
            case TypeConstants.TYPE_INT:
                try
                {
                    return (T) Integer.valueOf(stringValue.trim());
                }
                catch (NumberFormatException e)
                {
                    GlobalConfigLog.LOG.e(TAG, "NumberFormatException, key:" + key + ", type:" + type + ", value:" + stringValue);
                    return null;
                }
            case TypeConstants.TYPE_LONG:
                try
                {
                    return (T) Long.valueOf(stringValue.trim());
                }
                catch (NumberFormatException e)
                {
                    GlobalConfigLog.LOG.e(TAG, "NumberFormatException, key:" + key + ", type:" + type + ", value:" + stringValue);
                    return null;
                }
            case TypeConstants.TYPE_BOOLEAN:
                // Any text other than "true", in any letter case, parses as false, so this case
                // cannot fail.
                return (T) Boolean.valueOf(stringValue.trim());

            case TypeConstants.TYPE_STRING:
                return (T) stringValue.trim();

            case TypeConstants.TYPE_STRING_ARRAY:
                // Only the whole string is trimmed: " a,b " gives a and b, but "a, b" keeps a
                // leading space on the second element; split drops trailing empty elements but
                // keeps inner ones, so "a,,b" has three.
                return (T) stringValue.trim().split(",");

            // An unknown type is logged and holds null, which getConfig treats as a missing value.
            default:
                GlobalConfigLog.LOG.e(TAG, "unknown type, key:" + key + ", type:" + type + ", value:" + stringValue);
                return null;
            }

        }
    }

    /**
     * Values of the type field that parseStringValue switches on; TYPE_INT, TYPE_LONG and
     * TYPE_BOOLEAN also equal getName of the primitive classes, which isClassMatch relies on.
     */
    public static class TypeConstants
    {
        public static final String TYPE_INT = "int";
        public static final String TYPE_LONG = "long";
        public static final String TYPE_BOOLEAN = "boolean";
        public static final String TYPE_STRING = "string";
        public static final String TYPE_STRING_ARRAY = "stringArray";
    }

}
