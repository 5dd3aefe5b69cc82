/*
 * Receives a card click together with the report data built for it.
 */
package com.huawei.appgallery.foundation.ui.framework.dispatcher;

import android.content.Context;

public interface ICardReportDelegate {
    void onCardClick(Context context, CardReportData cardReportData);

}
