/*
 * Remembers, per package name, when a random-code request was last seen, keeping separate maps for
 * the urc and rdc key kinds. checkAndRecord is the entry point: under LOCK it purges entries older
 * than EXPIRE_MS, asks whether the package is still recorded for that key, then stores the new
 * timestamp and returns the earlier answer.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RpkOpenRecord
{
    public static final String TAG = "RpkOpenRecord";
    // 请求过期时间
    public static final int EXPIRE_MS = 3 * 1000;
    public static volatile RpkOpenRecord instance = null;
    /**
     * Only checkAndRecord holds this lock; clearExpired, containsRecord and putRecord take none of
     * their own, and getInstance locks on the class instead.
     */
    public static final Object LOCK = new Object();

    // 记录随机码请求，应用包名与请求时间戳,
    // 按机身码random_code_key区分
    public final HashMap<String, Long> urcMap = new HashMap<>();
    /**
     * Keyed by package name with caller-supplied timestamps; putRecord fills it for
     * "__RANDOM_CODE__" or "__rdc__", while urcMap gets only "__urc__".
     */
    public final HashMap<String, Long> rdcMap = new HashMap<>();

    // 清理过期数据
    public final void clearExpired()
    {
        Iterator<Map.Entry<String, Long>> urcIterator = urcMap.entrySet().iterator();
        while (urcIterator.hasNext())
        {
            Map.Entry<String, Long> entry = urcIterator.next();
            // Expiry is measured against the wall clock, not the timeStamp argument, and Math.abs
            // also drops entries more than 3000 ms in the future; an entry 3000 ms old survives,
            // one 3001 ms old is removed.
            if (Math.abs(System.currentTimeMillis() - entry.getValue()) > EXPIRE_MS)
            {
                urcIterator.remove();
            }
        }
        Iterator<Map.Entry<String, Long>> rdcIterator = rdcMap.entrySet().iterator();
        while (rdcIterator.hasNext())
        {
            Map.Entry<String, Long> entry = rdcIterator.next();
            if (Math.abs(System.currentTimeMillis() - entry.getValue()) > EXPIRE_MS)
            {
                rdcIterator.remove();
            }
        }
    }

    public static RpkOpenRecord getInstance()
    {
        if (instance == null)
        {
            synchronized (RpkOpenRecord.class)
            {
                if (instance == null)
                {
                    instance = new RpkOpenRecord();
                }
            }
        }
        return instance;
    }

    /**
     * 是否存在对应的开启记录
     *
     * @param packageName   应用包名
     * @param randomCodeKey 机身码
     * @return true 存在记录，false 不存在记录
     */
    public boolean containsRecord(String packageName, String randomCodeKey)
    {
        if (packageName == null)
        {
            FastLogUtils.iF(TAG, "packageName is null");
            return false;
        }
        // 机身码为空时不存在记录
        if (TextUtils.isEmpty(randomCodeKey))
        {
            FastLogUtils.iF(TAG, "randomCodeKey is empty");
            return false;
        }
        FastLogUtils.iF(TAG, "packageName: " + packageName + " randomCodeKey: " + randomCodeKey);

        // 机身码为 __RANDOM_CODE__ 或 __rdc__，兼容两者
        if ("__RANDOM_CODE__".equals(randomCodeKey) || "__rdc__".equals(randomCodeKey))
        {
            // These two keys are looked up in rdcMap, where putRecord stores them; any other
            // non-empty key is looked up in urcMap.
            return rdcMap.containsKey(packageName);
        }
        else
        {
            return urcMap.containsKey(packageName);
        }
    }

    public final void putRecord(String packName, long timeStamp, String randomCodeKey)
    {
        if (packName == null)
        {
            FastLogUtils.iF(TAG, "packName is null");
            return;
        }
        new StringBuilder().append("record: ").append(randomCodeKey).append(" ").append(packName).append("=").append(timeStamp);

        // 机身码为 __RANDOM_CODE__ 或 __rdc__，兼容两者
        if ("__RANDOM_CODE__".equals(randomCodeKey) || "__rdc__".equals(randomCodeKey))
        {
            rdcMap.put(packName, timeStamp);
        }
        else if ("__urc__".equals(randomCodeKey))
        {
            urcMap.put(packName, timeStamp);
        }
        else
        {
            // Keys other than the three named ones are stored nowhere, so containsRecord, which
            // checks them against urcMap, can find only a "__urc__" entry there.
            FastLogUtils.iF(TAG, "randomCodeKey unknown type");
        }
    }

    /**
     * Example with "__urc__", assuming timeStamp is the current wall-clock time: a first call
     * returns false, a second call for the same package 2 s later returns true, and one 4 s after
     * that returns false again.
     */
    public boolean checkAndRecord(String packName, long timeStamp, String randomCodeKey)
    {
        synchronized (LOCK)
        {
            new StringBuilder().append("before clear urcMap: ").append(urcMap);
            new StringBuilder().append("before clear rdcMap: ").append(rdcMap);

            clearExpired();

            new StringBuilder().append("after clear urcMap: ").append(urcMap);
            new StringBuilder().append("after clear rdcMap: ").append(rdcMap);
            // The check must precede putRecord; reversing them would always find the entry just
            // stored and return true.
            boolean exist = containsRecord(packName, randomCodeKey);
            putRecord(packName, timeStamp, randomCodeKey);
            return exist;
        }
    }
}
