/*
 * Lets the user choose which widget to pin, the custom widget or the history list, from a bottom
 * sheet. showCardDialog inflates a normal or large-font layout into a separate
 * QuickAppExpandBottomDialog. It binds the two radio buttons and the confirm button to fields,
 * routes every clickable view to onClick and sets icons for the current theme. onClick keeps the
 * two radios exclusive, reports each choice, and on confirm asks WidgetUtil to pin the chosen
 * widget before closing the sheet. showCardDialog has to run first, because the radio fields stay
 * null until it binds them.
 */
package com.huawei.fastapp.app.widget.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.RequiresApi;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.ui.menuview.view.QuickAppExpandBottomDialog;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.WidgetUtil;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.PermissionChecker2;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.ActivityUtils;

public class SelectCardDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = "SelectCardDialog";

    public Button confirmButton;

    /**
     * Null until showCardDialog binds it; setRadioChecked and the confirm branch of onClick
     * dereference this field and historyListRadio.
     */
    public RadioButton customWidgetRadio;

    public RadioButton historyListRadio;

    public QuickAppExpandBottomDialog expandDialog;

    public Context context;

    public SelectCardDialog(Context context) {
        super(context);
        this.context = context;
        customWidgetRadio = null;
        historyListRadio = null;
    }

    /**
     * In night mode, when isAboveAndroid9 is false, the cancel icon is tinted with
     * fastapp_white_70; both preview images then get the dark or light drawable chosen by
     * IntentUtils.isDarkMode.
     */
    public final void updateCardIcons(View contentView) {
        if (ActivityUtils.isNightModeActive(context)
            && !ActivityUtils.isAboveAndroid9()) {
            ImageView cancelImg = contentView.findViewById(R.id.quick_bottom_cancel_idv);
            cancelImg.setColorFilter(context.getResources().getColor(R.color.fastapp_white_70));
        }
        Drawable customWidgetDrawable =
            PermissionChecker2.getDrawable(context, IntentUtils.isDarkMode(context) ? R.drawable.widget_preview_dark : R.drawable.widget_preview_light);
        Drawable historyListDrawable = PermissionChecker2.getDrawable(context,
            IntentUtils.isDarkMode(context) ? R.drawable.logo_dark : R.drawable.logo_light);
        ImageView customWidgetImage = contentView.findViewById(R.id.select_card_image_first);
        ImageView historyListImage = contentView.findViewById(R.id.select_card_image_second);
        customWidgetImage.setImageDrawable(customWidgetDrawable);
        historyListImage.setImageDrawable(historyListDrawable);
    }

    /**
     * Sets both radios in one call; every caller passes opposite values, so exactly one option
     * stays checked.
     */
    public final void setRadioChecked(boolean customChecked, boolean historyChecked) {
        customWidgetRadio.setChecked(customChecked);
        historyListRadio.setChecked(historyChecked);
    }

    /**
     * Builds and shows a new bottom sheet on each call, replacing expandDialog; this Dialog itself
     * is not shown here.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void showCardDialog() {
        BiReporter
            .getInstance()
            .reportWidget(context, "historyListWidget",
                "union_menu_widget_choose_dialog_show");
        expandDialog = new QuickAppExpandBottomDialog(context);
        View contentView;
        // Both layouts must carry the same view ids, because every lookup below is shared between
        // them.
        if (TextViewUtils.isFontScaleLarge(context)) {
            contentView = LayoutInflater.from(context).inflate(R.layout.select_card_layout_zoom, null);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.select_card_layout, null);
        }
        confirmButton = contentView.findViewById(R.id.tv_add_card);
        customWidgetRadio = contentView.findViewById(R.id.rb_select_card_first);
        historyListRadio = contentView.findViewById(R.id.rb_select_card_second);
        ImageView cancelImg = contentView.findViewById(R.id.quick_bottom_cancel_idv);
        View selectFirstCard = contentView.findViewById(R.id.ll_select_card_first);
        View selectSecondCard= contentView.findViewById(R.id.ll_select_card_second);
        View firstCardSelectLayout = contentView.findViewById(R.id.fl_select_card_first);
        View secondCardSelectLayout = contentView.findViewById(R.id.fl_select_card_second);
        // The row, the frame around each radio and the radio itself all route to onClick, so a tap
        // anywhere on an option selects it.
        cancelImg.setOnClickListener(this);
        selectFirstCard.setOnClickListener(this);
        firstCardSelectLayout.setOnClickListener(this);
        customWidgetRadio.setOnClickListener(this);
        historyListRadio.setOnClickListener(this);
        selectSecondCard.setOnClickListener(this);
        secondCardSelectLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        expandDialog.setContentView(contentView);
        updateCardIcons(contentView);
        expandDialog.show();
        // The bottom-sheet container only exists after show(), so its background is set
        // afterwards; a null lookup leaves the default background.
        View topContent = expandDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (topContent != null) {
            topContent.setBackgroundResource(R.drawable.bottom_sheet_rounded_start);
        }
    }

    @Override
    public void onClick(View view) {
        // Below API 26 every click is logged and ignored, matching the RequiresApi on
        // showCardDialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            FastLogUtils.eF(TAG, "Build.VERSION not support");
            return;
        }
        switch (view.getId()) {
            // Each of an option's views checks it, clears the other option and reports the same
            // choice event.
            case R.id.ll_select_card_first:
                setRadioChecked(true, false);
                BiReporter
                    .getInstance()
                    .reportWidget(context, "customWidget",
                        "union_menu_widget_choose_click");
                break;
            case R.id.fl_select_card_first:
            case R.id.rb_select_card_first:
                setRadioChecked(true, false);
                BiReporter
                    .getInstance()
                    .reportWidget(context, "customWidget",
                        "union_menu_widget_choose_click");
                break;
            case R.id.ll_select_card_second:
                setRadioChecked(false, true);
                BiReporter
                    .getInstance()
                    .reportWidget(context, "historyListWidget", "union_menu_widget_choose_click");
                break;
            case R.id.fl_select_card_second:
            case R.id.rb_select_card_second:
                setRadioChecked(false, true);
                BiReporter
                    .getInstance()
                    .reportWidget(context, "historyListWidget", "union_menu_widget_choose_click");
                break;
            case R.id.tv_add_card:
                // The two checks are independent; with neither radio checked nothing is pinned or
                // reported, but the sheet still closes.
                if (customWidgetRadio.isChecked()) {
                    WidgetUtil.requestPinCustomWidget(context);
                    BiReporter
                        .getInstance()
                        .reportWidget(context, "customWidget",
                            "union_menu_widget_add_dialog_show");
                }
                if (historyListRadio.isChecked()) {
                    WidgetUtil.requestPinHistoryWidget(context);
                    BiReporter
                        .getInstance()
                        .reportWidget(context, "historyListWidget", "union_menu_widget_add_dialog_show");
                }
                if (expandDialog != null) {
                    expandDialog.dismiss();
                }
                break;
            // Cancel closes the sheet without pinning anything or reporting an event.
            case R.id.quick_bottom_cancel_idv:
                if (expandDialog != null) {
                    expandDialog.dismiss();
                }
                break;
            default:
                // Do nothing
                break;
        }
    }

    /**
     * Used when this Dialog itself is shown; it makes the same layout choice as showCardDialog but
     * binds no fields or listeners, so taps there never reach onClick.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextViewUtils.isFontScaleLarge(context)) {
            setContentView(R.layout.select_card_layout_zoom);
        } else {
            setContentView(R.layout.select_card_layout);
        }
    }

}
