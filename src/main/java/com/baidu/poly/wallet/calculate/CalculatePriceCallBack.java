package com.baidu.poly.wallet.calculate;

/**
 * Answer of a price recalculation after a marketing offer was switched on or off.
 */
public interface CalculatePriceCallBack {

    void onResult(Data data);

    /**
     * Result of one recalculation; a non-zero statusCode means it failed.
     */
    class Data {
        public int statusCode;

        public Data(int statusCode) {
            this.statusCode = statusCode;
        }
    }
}
