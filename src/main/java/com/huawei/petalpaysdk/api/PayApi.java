package com.huawei.petalpaysdk.api;

import com.huawei.petalpaysdk.entity.pay.PayResult;

/**
 * In PayApiImpl, both calls block the calling thread until a result arrives or the wait ends.
 */
public interface PayApi {

    /**
     * pay
     * @param order order
     * @return PayResult
     */
    PayResult pay(String order);

    /**
     * isvPay
     * @param order Pay order
     * @return Result Pay result
     */
    PayResult isvPay(String order);
}
