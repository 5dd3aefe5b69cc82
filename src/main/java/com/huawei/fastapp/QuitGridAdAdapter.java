/*
 * Builds each grid item's views in code (a vertical LinearLayout of icon, name and description)
 * with sizes from QuitGridAdViewManager's dp constants. It shows a private copy of the ad list
 * that only the constructor and setAds fill. Binding sets the texts, the rounded icon and a click
 * listener. The listener looks up the item's position only when the tap happens. Each holder
 * records where the last finger-down and finger-up landed so the click handler can pass them to
 * the PPS report.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.quickgame.module.ad.gridads.bean.Advertisement;
import com.huawei.quickgame.module.exitdialog.ExitDialogBI;
import com.huawei.quickgame.quickmodule.api.AppInfoManager;
import com.huawei.quickgame.quickmodule.api.bean.AppInfo;
import com.huawei.quickgame.ui.QuitGridAdViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The games of the quit screen's ads (QuitGridAdViewManager): icon, name and, when every ad has
 * one, the player-count line. A tap reports the click (the grid click, then the ad platform's own
 * click report: source 1 the PPS monitors with the tap's coordinates, source 2 the GEP track) and
 * opens the game through the host's game adapter. The ad names its game by appName (the BI
 * reports send it as the package name in the ad); its extData goes along as the GEP info.
 */
public class QuitGridAdAdapter extends RecyclerView.Adapter<QuitGridAdAdapter.AdViewHolder> {
    private static final String TAG = "QuitGridAdAdapter";

    /**
     * Ads of any other source get only the grid click report, with no platform report.
     */
    private static final int SOURCE_PPS = 1;

    private static final int SOURCE_GEP = 2;

    private final Context context;

    private final String analysisModule;

    private final boolean isHorizontal;

    /**
     * A copy, so later changes to the caller's list show only after setAds.
     */
    private final List<Advertisement> ads = new ArrayList<>();

    /**
     * Starts false, so the player-count line stays hidden until setShowDescription(true).
     */
    private boolean showDescription;

    public QuitGridAdAdapter(Context context, List<Advertisement> data, String analysisModule, boolean isHorizontal) {
        this.context = context;
        this.analysisModule = analysisModule;
        this.isHorizontal = isHorizontal;
        // A null list gives an empty grid.
        if (data != null) {
            ads.addAll(data);
        }
    }

    public void setShowDescription(boolean showDescription) {
        this.showDescription = showDescription;
        // Rebinds every item so each description line is shown or hidden at once.
        notifyDataSetChanged();
    }

    public void setAds(List<Advertisement> newAds) {
        ads.clear();
        // A null list empties the grid.
        if (newAds != null) {
            ads.addAll(newAds);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    @NonNull
    @Override
    public AdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        // A horizontal grid gives each item a fixed width; a vertical one lets the item wrap its
        // content.
        int width = isHorizontal ? QAViewUtils.dip2px(QuitGridAdViewManager.ITEM_WIDTH_DP)
            : ViewGroup.LayoutParams.WRAP_CONTENT;
        item.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView icon = new ImageView(context);
        int iconSize = QAViewUtils.dip2px(QuitGridAdViewManager.ICON_SIZE_DP);
        item.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView name = new TextView(context);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setGravity(Gravity.CENTER);
        // Inverse of the item width: horizontally the name fills the fixed item width, vertically
        // the name has the fixed width itself.
        int nameWidth = isHorizontal ? ViewGroup.LayoutParams.MATCH_PARENT
            : QAViewUtils.dip2px(QuitGridAdViewManager.GAME_NAME_WIDTH_DP);
        item.addView(name, new LinearLayout.LayoutParams(nameWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView description = new TextView(context);
        description.setSingleLine(true);
        description.setEllipsize(TextUtils.TruncateAt.END);
        description.setGravity(Gravity.CENTER);
        // The description line uses the name's width, so both ellipsize at the same edge.
        item.addView(description, new LinearLayout.LayoutParams(nameWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AdViewHolder(item, icon, name, description);
    }

    @Override
    public void onBindViewHolder(@NonNull AdViewHolder holder, int position) {
        Advertisement ad = ads.get(position);
        holder.name.setText(ad.getAppName());
        if (showDescription) {
            holder.description.setText(QuitGridAdViewManager.formatPlayerCount(ad, context));
            holder.description.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden line takes no space.
            holder.description.setVisibility(View.GONE);
        }
        RequestOptions options = new RequestOptions().transform(
            new RoundedCorners(QAViewUtils.dip2px(QuitGridAdViewManager.CORNER_DP)));
        Glide.with(context).load(ad.getAppIcon()).apply(options).into(holder.icon);
        // The position is read at tap time, so a moved item still reports its current index; an
        // unbound holder gives a negative position, which onAdClick rejects.
        holder.itemView.setOnClickListener(view -> onAdClick(holder, holder.getBindingAdapterPosition()));
    }

    private void onAdClick(AdViewHolder holder, int position) {
        if (position < 0 || position >= ads.size()) {
            return;
        }
        Advertisement ad = ads.get(position);
        FastLogUtils.iF(TAG, "ad click, module: " + analysisModule + ", position: " + position);
        // Reported one-based: the first item is sent as 1.
        ExitDialogBI.reportGridAdClick(context, ad, position + 1);
        if (ad.getSource() == SOURCE_PPS) {
            // Sends the item's current size and the holder's last down and up points, all in the
            // item's own coordinates.
            ExitDialogBI.reportPPSAdClick(context, ad, holder.itemView.getWidth(), holder.itemView.getHeight(),
                holder.downX, holder.downY, holder.upX, holder.upY);
        } else if (ad.getSource() == SOURCE_GEP) {
            ExitDialogBI.reportGEPAdClick(context, ad, ExitDialogBI.GepClickType.NO_BUTTON_REGION);
        }
        // The click reports above are sent even when no game adapter is available to open the
        // game.
        FastAppAdAdapter gameAdapter = AppContextHolder2.getInstance().getGameAdapter();
        if (gameAdapter == null) {
            FastLogUtils.eF(TAG, "no game adapter to open " + ad.getAppName());
            return;
        }
        AppInfo startApp = AppInfoManager.getInstance().getStartAppInfo();
        // With no start app info, the current package is passed as null.
        String currentPackage = startApp != null ? startApp.getPackageName() : null;
        gameAdapter.jumpToGame(context, currentPackage, ad.getAppName(), null, ad.getExtData());
    }

    /**
     * One ad's views, with the last tap's coordinates inside the item for the PPS click report.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        final TextView name;

        final TextView description;

        /**
         * The last tap's points, relative to the item view and truncated to whole pixels; all are
         * 0 until the first touch.
         */
        int downX;

        int downY;

        int upX;

        int upY;

        @SuppressLint("ClickableViewAccessibility")
        AdViewHolder(View itemView, ImageView icon, TextView name, TextView description) {
            super(itemView);
            this.icon = icon;
            this.name = name;
            this.description = description;
            itemView.setOnTouchListener((view, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    upX = (int) event.getX();
                    upY = (int) event.getY();
                }
                // Returning false leaves the event to the view, so the click listener set in
                // onBindViewHolder still fires.
                return false;
            });
        }
    }
}
