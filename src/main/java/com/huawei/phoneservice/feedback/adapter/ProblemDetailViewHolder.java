/*
 * Holds the views of one problem detail row: status, title, time, content and reply text, two
 * FeedbackCITListView lists with their dividers, up and down icons, and an attachment container.
 * The constructor calls initViews, which fills every field from the inflated itemView with a
 * single findViewById each. Whoever binds the row reads these public fields directly.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.mvp.base.FeedbackCITListView;
import com.huawei.phoneservice.feedback.widget.BaseViewHolder;

public class ProblemDetailViewHolder extends BaseViewHolder {

    public TextView statusView;
    public TextView titleView;
    public TextView timeView;
    public TextView contentView;
    public TextView replyView;
    public FeedbackCITListView firstCitList;
    public FeedbackCITListView secondCitList;
    public LinearLayout attachmentLayout;
    public ImageView upIcon;
    public ImageView downIcon;
    public View firstDivider;
    public View secondDivider;

    /**
     * initViews runs right after the superclass has stored itemView, which it reads.
     */
    public ProblemDetailViewHolder(View itemView) {
        super(itemView);
        initViews();
    }

    /**
     * Each lookup searches itemView only. An id missing from the inflated layout leaves its field
     * null, and later use of that field would fail.
     */
    public final void initViews() {
        statusView = (TextView) itemView.findViewById(R.id.tv_reply);
        titleView = (TextView) itemView.findViewById(1896482174);
        timeView = (TextView) itemView.findViewById(1896481785);
        contentView = (TextView) itemView.findViewById(1896482689);
        firstCitList = (FeedbackCITListView) itemView.findViewById(R.id.ll_first_child);
        secondCitList = (FeedbackCITListView) itemView.findViewById(R.id.ll_second_child);
        upIcon = (ImageView) itemView.findViewById(R.id.img_up);
        downIcon = (ImageView) itemView.findViewById(R.id.img_down);
        firstDivider = itemView.findViewById(R.id.first_cit_divider);
        secondDivider = itemView.findViewById(R.id.second_cit_divider);
        replyView = (TextView) itemView.findViewById(R.id.tv_succeed_reply);
        attachmentLayout = (LinearLayout) itemView.findViewById(R.id.f_body_attachment);

    }
}
