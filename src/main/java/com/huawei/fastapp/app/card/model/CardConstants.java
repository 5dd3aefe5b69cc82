package com.huawei.fastapp.app.card.model;

/**
 * CardConstants.
 */
public class CardConstants {
    /**
     * CardKeys.
     */
    public interface CardKeys {
        /**
         * URI_KEY.
         */
        String URI_KEY = "uri";

        /**
         * TRACE_ID_KEY.
         */
        String TRACE_ID_KEY = "trace_id";
    }
}
