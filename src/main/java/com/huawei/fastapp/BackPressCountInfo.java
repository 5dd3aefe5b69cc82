package com.huawei.fastapp;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Records back press times and whether a back press is being processed.
 */
public class BackPressCountInfo
{
    public static final String TAG = "BackPressCountInfo";

    /**
     * Zero-length array used only as the monitor for creating the singleton.
     */
    public static final byte[] LOCK = new byte[0];

    /**
     * pressed time
     */
    public List<Long> pressedTimes = new ArrayList<>();

    /*
     * check time for every 10 seconds
     */
    public long lastCheckTime = 0;

    /*
     * back pressed is being processed
     */
    public boolean backPressProcessing = false;

    /**
     * Volatile so the unlocked null check in getInstance sees a fully built instance.
     */
    public static volatile BackPressCountInfo instance = null;

    public static BackPressCountInfo getInstance() {
        if (instance == null)
        {
            synchronized (LOCK)
            {
                if (instance == null)
                {
                    instance = new BackPressCountInfo();
                }
            }
        }
        return instance;
    }

    public void reset()
    {
        this.backPressProcessing = false;
        pressedTimes.clear();
    }

    public void clearExpired(long intervalInSeconds)
    {
        // A non-positive interval or an empty history leaves everything unchanged.
        if (intervalInSeconds > 0 && !pressedTimes.isEmpty())
        {
            if (intervalInSeconds >= SystemClock.elapsedRealtime())
            {
                reset();
                return;
            }
            Iterator<Long> iterator = pressedTimes.iterator();
            // Stops at the first entry that has not expired. This relies on recordPress appending
            // in time order. With interval 5, only leading entries older than 5000 ms are removed.
            while (iterator
                    .hasNext() && SystemClock.elapsedRealtime() - iterator.next() > intervalInSeconds * 1000)
            {
                iterator.remove();
            }
        }
    }

    public boolean isBackPressProcessing()
    {
        return backPressProcessing;
    }

    /**
     * check if it is time to record the pressed time again
     *
     * @return true if at least 10 seconds passed since the last check
     */
    public  boolean isTimeToRecord()
    {
        // 10000 ms window. lastCheckTime starts at 0, so the first call returns true once the
        // device has been up for 10 s.
        if( SystemClock.elapsedRealtime() - lastCheckTime >=10000){
            lastCheckTime = SystemClock.elapsedRealtime();
            return true;
        }
        return  false;
    }

    /**
     * check if pressed count is over specified limit.
     *
     * @param limitInSeconds time limit
     * @param maxLimitCount  max limit
     * @return true if the pressed history is within the limits or empty, else return false
     */
    public boolean isWithinLimit(int limitInSeconds, int maxLimitCount)
    {
        if (pressedTimes.isEmpty())
        {
            return true;
        }
        Long first = pressedTimes.get(0);
        // The first entry is the oldest press. With limit 3 and max 5, the result is false once
        // the oldest press is over 3000 ms old or a sixth press is stored.
        if ((first != 0 && (SystemClock.elapsedRealtime() - first > limitInSeconds * 1000L)
                || pressedTimes.size() > maxLimitCount))
        {
            return false;
        }
        return true;
    }

    public void recordPress()
    {
        backPressProcessing = true;
        // Uses time since boot, so changes to the wall clock do not affect the window checks.
        pressedTimes.add(SystemClock.elapsedRealtime());
        toString();
    }

    public void setBackPressProcessing(boolean backPressProcessing)
    {
        this.backPressProcessing = backPressProcessing;
    }

    @Override
    public String toString()
    {
        return "BackPressCountInfo{" + "pressedTime=" + Arrays.toString(pressedTimes.toArray()) + ", isBackPressProcessing=" + backPressProcessing + '}';
    }
}
