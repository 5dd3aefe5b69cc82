/*
 * Wires a view's click and long-click events to the CardActionService, which is looked up from the
 * FLContext. Each event is sent for the given cell with an action naming a plain or a long click.
 * The service is fetched when the event fires, not when the listeners are bound, so a service
 * registered after binding is still reached.
 */
package com.huawei.flexiblelayout.card.action;

import android.view.View;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.flexiblelayout.services.action.CardActionService;

public class BaseAction {

    private static final String TAG = "BaseAction";

    public static void bindTo(final FLContext context, View view, final FLCell<? extends FLCardData> cell) {
        // A null view is logged and skipped, and no listeners are set.
        if (view == null) {
            Log.i(TAG, "bindTo view == null");
            return;
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardActionService service = context.getService(CardActionService.class);
                if (service != null) {
                    service.click(context, cell,
                            new CardActionService.Action("FL_CARD_CLICK_ACTION"));
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CardActionService service = context.getService(CardActionService.class);
                if (service != null) {
                    // The service's result decides whether the long press is consumed; with no
                    // service the method returns false, so the long click counts as not handled.
                    return service.click(context, cell, new CardActionService.Action(
                            "FL_CARD_LONG_CLICK_ACTION"));
                } else {
                    return false;
                }
            }
        });
    }
}
