package com.syvonix.lib.applet.externallib.bottomsheet;

import android.view.MenuItem;

/** Told when a bottom sheet shows, when one of its items is chosen, and when it goes away. */
public interface BottomSheetListener {

    void onSheetShown(BottomSheet bottomSheet, Object object);

    void onSheetItemSelected(BottomSheet bottomSheet, MenuItem item, Object object);

    /** dismissEvent is one of BottomSheet.DISMISS_EVENT_*. */
    void onSheetDismissed(BottomSheet bottomSheet, Object object, int dismissEvent);
}
