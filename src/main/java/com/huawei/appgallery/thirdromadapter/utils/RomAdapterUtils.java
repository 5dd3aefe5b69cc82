package com.huawei.appgallery.thirdromadapter.utils;

import com.huawei.appgallery.thirdromadapter.ThirdRomAdapterLog;

import java.lang.reflect.Method;

/**
 * Utils class of ROM adapter
 *
 */

public final class RomAdapterUtils {


    private static final int UNKNOWN_MAGIC = 0;

    public static final int MAGIC_6_0 = 33;

    /**
     * tag for logging
     */
    private static final String TAG = "RomAdapterUtils";

    /**
     * magic level
     */
    private static int magicLevel=UNKNOWN_MAGIC;
    static{
        // Read once at class load, so later changes to the property are not seen. Stays
        // UNKNOWN_MAGIC (0) when the property is absent or the lookup fails.
        magicLevel=getInt("ro.build.magic_api_level",UNKNOWN_MAGIC);
    }
    /**
     * get int value
     * @param propertyName property name
     * @param defValue default value
     * @return int value
     */
    private static int getInt(String propertyName,int defValue){
        int value=defValue;
        try{
            // SystemProperties is not in the public SDK, so it is reached by reflection. Any
            // failure is logged and defValue is returned.
            Class<?> clz=Class.forName("android.os.SystemProperties");
            Method method=clz.getMethod("getInt",String.class,Integer.TYPE);
            value=(int)method.invoke(null,propertyName,defValue);
        } catch (ClassNotFoundException e){
            ThirdRomAdapterLog.LOG.e(TAG, "ClassNotFoundException while getting system property: ", e);
        } catch (Exception e) {
            ThirdRomAdapterLog.LOG.e(TAG,"Exception while getting system property: ", e);
        }
        return value;
    }

    /**
     * get magic level
     * @return magic level
     */
    public static int getMagicLevel(){
        return magicLevel;
    }
}
