/*
 * Shows message templates that have a non-empty title in a RecyclerView list, one title and switch
 * per row. Each row's switch writes its state back into its own template, then rescans every
 * displayed template and enables the given button only while at least one of them is checked. The
 * filtered list built in the constructor is what positions, the item count and that rescan all
 * use.
 */
package com.huawei.fastapp.api.module.hwpush;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.TextSizeUtils;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

import java.util.ArrayList;
import java.util.List;

public class TemplateListAdapter extends RecyclerView.Adapter<TemplateListAdapter.TemplateViewHolder> {
    private final Context mContext;
    private final List<MessageTemplate> mDisplayTemplates;
    private Button mAllowedButton;
    /**
     * Shared by every row's listener; holds the result of the most recent rescan of checked
     * templates.
     */
    private boolean isAllowClick;

    /**
     * 构造函数
     *
     * @param context       context
     * @param templates     templates
     * @param allowedButton button enabled only while at least one template is checked
     */
    public TemplateListAdapter(Context context, List<MessageTemplate> templates, Button allowedButton) {
        this.mContext = context;
        this.mAllowedButton = allowedButton;
        // Templates with an empty or null title are dropped here, so adapter positions index this
        // filtered copy rather than the caller's list; a null templates list throws.
        mDisplayTemplates = new ArrayList<>(templates.size());
        for (MessageTemplate template : templates) {
            if (TextUtils.isEmpty(template.getTitle())) {
                continue;
            }
            mDisplayTemplates.add(template);
        }
    }

    @Override
    public int getItemCount() {
        return mDisplayTemplates.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
        holder.setData(mDisplayTemplates.get(position));
    }

    @NonNull
    @Override
    public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(1896743912, parent, false);
        return new TemplateViewHolder(view);
    }

    class TemplateViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitleTv;
        private final HwSwitch mHwSwitch;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitleTv = itemView.findViewById(1896548364);
            mHwSwitch = itemView.findViewById(1896548363);
        }

        public void setData(MessageTemplate messageTemplate) {
            mTitleTv.setText(messageTemplate.getTitle());
            TextSizeUtils.limitTextSize(mContext, mTitleTv, mTitleTv.getTextSize(), 2f);
            // 探测当前模板允许状态，如果存在探测状态才按照探测的状态响应switch
            mHwSwitch.setOnCheckedChangeListener(null);
            // The listener was detached just above so that setChecked on a recycled row cannot
            // fire the listener bound to the row's previous template; when no default status
            // exists the switch is left in whatever state it already shows.
            if (!TextUtils.isEmpty(messageTemplate.getmDefaultStatus())) {
                mHwSwitch.setChecked(messageTemplate.isChecked());
            }
            mHwSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                messageTemplate.setChecked(isChecked);
                // Without a button, only the template's own checked state is updated.
                if (mAllowedButton == null) {
                    return;
                }
                // Example: with three templates where only the second is checked, the first pass
                // sets false, the second sets true and stops, so the button is enabled; with none
                // checked, the last pass leaves false.
                for (MessageTemplate dis : mDisplayTemplates) {
                    if (dis.isChecked()) {
                        isAllowClick = true;
                        break;
                    }
                    isAllowClick = false;
                }
                mAllowedButton.setEnabled(isAllowClick);
            });
        }
    }
}
