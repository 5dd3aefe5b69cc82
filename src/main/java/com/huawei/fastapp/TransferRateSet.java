package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

/**
 * this is transfer rate set.
 */
public class TransferRateSet {
    /**
     * current index, we update rate base on this index
     */
    public int currentIndex = 0;

    /**
     * transfer rate set
     */
    public List<RateStep> rates;

    /**
     * transfer class
     */
    public TransferFunction<Float> transfer;

    /**
     * First argument to transfer for every step; set once in create and reused by setCurrentIndex.
     */
    public float baseRate;

    /**
     * set construction
     * @param transfer distance to rate
     */
    public TransferRateSet(TransferFunction<Float> transfer) {
        this.transfer = transfer;
        rates = new ArrayList<>();
    }

    /**
     * create rate set
     * @param count The size of the set
     * @param type The type of rate
     * @param baseParameters parameters to base rate
     * @param transfer distance to rate
     * @return instance
     */
    public static TransferRateSet create(int count, int type, float baseParameters,
                                         TransferFunction<Float> transfer) {
        // A count of zero or less, or a null transfer, is rejected.
        if (count <= 0 || transfer == null) {
            throw new IllegalArgumentException("illegal parameter");
        }
        TransferRateSet set = new TransferRateSet(transfer);
        set.transfer = transfer;
        set.baseRate = baseParameters;
        // Step i starts at transfer(baseRate, i), its distance from index 0, which matches the
        // default currentIndex of 0.
        for(int index = 0; index < count; index++) {
            Float parameters = set.transfer.transfer(set.baseRate,index);
            RateStep rate = new RateStep(type, parameters);
            set.rates.add(rate);
        }
        return set;
    }

    /**
     * get rate of the step at index by parameters
     * @param index Current index
     * @param parameters parameters
     * @return rate result
     */
    public float getRate2(int index, float parameters) {
        // Null entries are rejected the same way as out-of-range indexes.
        if (index < 0 || index >= rates.size() || rates.get(index) == null) {
            throw new IllegalArgumentException("parameter out of range");
        }
        return rates.get(index).getRate(parameters);
    }

    /**
     * set the center index and update the rates by distance to it.
     * @param index center index
     */
    public void setCurrentIndex(int index) {
        // Rates are recomputed only when the index changes.
        if (index == currentIndex) {
            return;
        }
        currentIndex = index;
        // Each step gets its distance from the new index. With 5 steps and index 2, the distances
        // are 2,1,0,1,2. The index is not range-checked.
        for (int i = 0; i < rates.size(); i++) {
            RateStep rate = rates.get(i);
            if (rate != null) {
                rate.setRate(transfer.transfer(baseRate, Math.abs(i-index)));
            }
        }
    }
}
