/*
 * Fills a ListView of earlier feedback problems, one row per FeedBackResponse.ProblemEnity.
 * getView creates or reuses a ProblemViewHolder kept in the row's tag, then writes the
 * description, a creation time formatted differently for today and older days, the reply or a
 * waiting text, and an unread marker. Each row then gets margins and width through
 * adjustItemLayout, and the divider is hidden on the last row.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.phoneservice.faq.base.util.FaqTahitiUtils;
import com.huawei.phoneservice.faq.base.util.FaqTimeStringUtil;
import com.huawei.phoneservice.faq.base.widget.ListItemRelativeLayout;
import com.huawei.phoneservice.faq.base.widget.SimpleBaseAdapter;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.photolibrary.internal.utils.TimeFormatUtils;
import com.huawei.phoneservice.feedback.widget.ItemView;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;

/**
 * 历史问题列表
 */
public class ProblemListAdapter extends SimpleBaseAdapter<FeedBackResponse.ProblemEnity> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are found once per inflated row and kept in the tag, so a reused convertView skips
        // findViewById.
        ProblemViewHolder holder;
        if (convertView == null) {
            holder = new ProblemViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hwfeedback_list_problem_item, parent, false);
            holder.descText = (TextView) convertView.findViewById(1896481697);
            holder.timeText = (TextView) convertView.findViewById(1896481696);
            holder.answerText = (TextView) convertView.findViewById(R.id.tv_answer);
            holder.unreadIcon = (ImageView) convertView.findViewById(R.id.img_unread);
            holder.divider = convertView.findViewById(1896481719);
            holder.container = (ListItemRelativeLayout) convertView.findViewById(R.id.rl_container);
            holder.feedbackItem = (ItemView) convertView.findViewById(R.id.feedback_item);
            convertView.setTag(holder);
        } else {
            holder = (ProblemViewHolder) convertView.getTag();
        }
        FeedBackResponse.ProblemEnity entiy = getItem(position);
        // With a null item the reused row keeps its previous texts, but layout adjustment and the
        // divider update below still run.
        if (entiy != null) {
            holder.descText.setText(entiy.getProblemDesc());
            // For a problem created today only the clock time is shown, in "HH:mm" form, for
            // example 14:05.
            if (TimeFormatUtils.isToday(entiy.getCreateTime(), convertView.getContext())) {
                holder.timeText.setText(TimeFormatUtils.formatTime(entiy.getCreateTime(), "HH:mm", convertView.getContext()));
            } else {
                // Older entries are formatted with the full date and time, passed through
                // FaqTimeStringUtil.formatDateString, and then every dash is replaced with a
                // slash.
                String date = TimeFormatUtils.formatTime(entiy.getCreateTime(), "yyyy-MM-dd HH:mm", convertView.getContext());
                date = FaqTimeStringUtil.formatDateString(date, convertView.getContext()).replace("-", "/");
                holder.timeText.setText(date);
            }
            // TextUtils.isEmpty treats null and "" alike, so both show the waiting text instead of
            // a reply.
            if (!TextUtils.isEmpty(entiy.getAnswer())) {
                holder.answerText.setText(parent.getContext().getString(R.string.hwfeedback_problem_reply, entiy.getAnswer()));
                // A real reply is kept to one line inside the reply format string. The waiting
                // text may wrap.
                holder.answerText.setSingleLine(true);
            } else {
                holder.answerText.setSingleLine(false);
                holder.answerText.setText(parent.getContext().getResources().getString(R.string.hwfeedback_problem_reply_wait));
            }
            // INVISIBLE rather than GONE keeps the icon's space, so read and unread rows line up.
            holder.unreadIcon.setVisibility(entiy.getIsRead() ? View.INVISIBLE : View.VISIBLE);
        }
        adjustItemLayout(parent, holder);
        // Only the last row hides its divider. With 5 items that is position 4.
        holder.divider.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    /**
     * Caches the row's views. It is stored as the row view's tag and read back on reuse.
     */
    public static class ProblemViewHolder {
        public TextView descText;
        public TextView timeText;
        public TextView answerText;
        public ImageView unreadIcon;
        public View divider;
        public ItemView feedbackItem;
        public ListItemRelativeLayout container;
    }

    /**
     * Runs for every row on each getView, using dimensions from the parent's context.
     */
    public final void adjustItemLayout(ViewGroup parent, ProblemViewHolder holder) {
        Context context = parent.getContext();
        // Without a context no dimensions can be read, so the row keeps its current layout.
        if (context == null) {
            return;
        }
        //重新设置控件外部分margin
        FaqTahitiUtils.setMargins(holder.container, 0, context.getResources().getDimensionPixelOffset(R.dimen.FA9_dip16));
        //重新设置控件分割线长度
        FaqTahitiUtils.setMargins(holder.divider, context.getResources().getDimensionPixelOffset(R.dimen
                .FA1_dip24), 0);
        // Sets the item view's width from the same FA1_dip24 dimension used for the divider
        // margin.
        FaqTahitiUtils.setWidth(holder.feedbackItem, context.getResources().getDimensionPixelOffset(R.dimen
                .FA1_dip24));
    }
}
