/*
 * Binds the activity's template items to rows, each with a title, a switch and a divider. setData
 * keeps the given list rather than a copy and redraws every row, so changes to items made through
 * their click listeners appear at the next bind. Each row's switch takes the item's own click
 * listener.
 */
package com.huawei.fastapp.app.management.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.NoticeTemplateItem;
import com.huawei.fastapp.R;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

import java.util.List;

/**
 * 消息推送模板列表适配器
 */
public class NoticeAppManagerAdapter extends RecyclerView.Adapter<NoticeAppManagerAdapter.ItemViewHolder> {
    private static final String TAG = "NoticeAppManagerAdapter";

    private Context context;

    /**
     * Null until setData; getItemCount then reports 0, so no bind reads it.
     */
    private List<NoticeTemplateItem> templates;

    public NoticeAppManagerAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
            .inflate(R.layout.notice_app_management_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        NoticeTemplateItem template = templates.get(position);
        holder.titleView.setText(template.getTemplateName());
        holder.itemSwitch.setChecked(template.isEnable());
        // Set again on every bind, so a recycled row never keeps the previous item's listener.
        holder.itemSwitch.setOnClickListener(template.getClickListener());
        // 仅在首个项目前隐藏分割线
        holder.divider.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置模板列表并刷新
     *
     * @param templateList 模板列表
     */
    public void setData(List<NoticeTemplateItem> templateList) {
        // Keeps a reference, not a copy, so later edits by the activity to this list reach the
        // adapter.
        this.templates = templateList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null guard for the time before setData, when the RecyclerView may already ask for a
        // count.
        return templates == null ? 0 : templates.size();
    }

    /**
     * 模板项视图
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        HwSwitch itemSwitch;

        View divider;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_template_title);
            itemSwitch = itemView.findViewById(R.id.switch_item_btn);
            divider = itemView.findViewById(R.id.view_item_split);
        }
    }
}
