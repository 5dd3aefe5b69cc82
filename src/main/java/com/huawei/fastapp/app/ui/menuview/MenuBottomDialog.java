/*
 * A Material bottom sheet that sizes its window by screen layout and stays fully expanded. Each
 * constructor records the orientation and smallest screen width from the context's configuration.
 * onCreate and handleConfigurationChange call updateWindowLayout, which sets the window width from
 * a side-margin value or the column grid. Callers must pass each new Configuration to
 * handleConfigurationChange, and the window is only re-laid out when one of the two recorded
 * values changes. onStart locks the sheet expanded so it cannot be dragged or hidden.
 */
package com.huawei.fastapp.app.ui.menuview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.fastapp.ColumnSystemUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

public class MenuBottomDialog extends BottomSheetDialog {
    public static final String TAG = "MenuBottomDialog";

    /**
     * Both recorded values start at -1, so if no configuration is read, the first call to
     * handleConfigurationChange always sees a change and re-lays out the window.
     */
    public int orientation = -1;

    public int smallestScreenWidthDp = -1;

    public MenuBottomDialog(@NonNull Context context) {
        super(context);

        readScreenConfig(context);
    }

    public MenuBottomDialog(@NonNull Context context, int theme) {
        super(context, theme);

        readScreenConfig(context);
    }

    public MenuBottomDialog(@NonNull Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        readScreenConfig(context);
    }

    private void readScreenConfig(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration != null) {
            orientation = configuration.orientation;
            smallestScreenWidthDp = configuration.smallestScreenWidthDp;
        }
    }

    /**
     * The width is chosen in order: with a nonzero side margin it is 90% of the screen width;
     * otherwise on an eight- or twelve-column grid it spans six columns; otherwise it fills the
     * screen. The height is always MATCH_PARENT, and nothing is changed if the window is null or
     * the window service is not a WindowManager.
     */
    private void updateWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            HwColumnSystem columnSystem = new HwColumnSystem(getContext());
            columnSystem.updateConfigation(getContext());
            if (getContext().getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager) {
                if (QAViewUtils.getRightLeftMarginValue() != 0) {
                    // The cast truncates toward zero; for example, a screen width of 1080 gives
                    // 972 and 1081 gives 972 as well.
                    int screenWidth = (int) (QAViewUtils.getScreenWidth() * 0.90);
                    window.setLayout(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                } else if (ColumnSystemUtils.isEightColumns(columnSystem)
                        || ColumnSystemUtils.isTwelveColumns(columnSystem)) {
                    int width = (int) columnSystem.getColumnWidth(6);
                    window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        }
    }


    /**
     * Comparing against the recorded values skips re-layout when only unrelated settings change,
     * such as locale or night mode.
     */
    public void handleConfigurationChange(Configuration newConfig) {
        int newOrientation = newConfig.orientation;
        int newSmallestScreenWidthDp = newConfig.smallestScreenWidthDp;

        if (newOrientation != orientation || newSmallestScreenWidthDp != smallestScreenWidthDp) {
            updateWindowLayout();

            // The new values are stored only after the layout is updated, so the next comparison
            // is against the configuration this layout was built for.
            orientation = newOrientation;
            smallestScreenWidthDp = newSmallestScreenWidthDp;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updateWindowLayout();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Applied on every start, so reshowing the dialog again forces the sheet back to expanded,
        // not draggable and not hideable, whatever state the behavior held before.
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        getBehavior().setDraggable(false);
        getBehavior().setHideable(false);
    }
}
