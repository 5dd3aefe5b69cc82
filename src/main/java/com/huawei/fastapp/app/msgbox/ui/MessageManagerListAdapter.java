/*
 * Shows a list of message entries in a RecyclerView and picks one of three row kinds (single
 * message, group, notification) from each entry's type code, with a larger layout variant when the
 * font scale is large. setData swaps in the backing list and redraws every row; getItem and
 * removeItem check positions against a null or short list. onCreateViewHolder inflates a holder
 * per view type. onBindViewHolder fills it from the entry's RpkMessage and attaches debounced
 * click handlers that report the row's position to the matching listener. Listeners are read only
 * when a click happens, so one set after binding still takes effect.
 */
package com.huawei.fastapp.app.msgbox.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.MessageItem;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.RedDotProxy;
import com.huawei.fastapp.ImageLoadUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.RpkMessage;
import com.huawei.fastapp.TimeFormatUtils;

import java.util.List;

/**
 * 消息管理列表的适配器
 */
public class MessageManagerListAdapter extends RecyclerView.Adapter {
    
    /**
     * These constants match the entry type codes 0, 1 and 2 that getItemViewType returns;
     * onCreateViewHolder builds message rows for 1, group rows for 2 and notification rows for
     * everything else, so 0 also gets a notification row.
     */
    public static final int VIEW_TYPE_DEFAULT = 0;
    
    public static final int VIEW_TYPE_MESSAGE = 1;
    
    public static final int VIEW_TYPE_GROUP = 2;
    
    /**
     * Set by reference in setData, so removeItem also removes the entry from the caller's list.
     */
    public List<MessageItem> messages;
    
    public Context context;
    
    public MessageViewClickListener messageViewClickListener;
    
    public MessageGroupClickListener messageGroupClickListener;
    
    public NotificationViewClickListener notificationClickListener;
    
    public MessageManagerListAdapter(Context context) {
        this.context = context;
    }
    
    /**
     * True only for a non-null list and 0 <= i < size; with 3 entries, 0 to 2 pass and -1 and 3
     * fail.
     */
    private boolean isValidPosition(int i) {
        return messages != null && i >= 0 && i < messages.size();
    }
    
    /**
     * 获取对应位置数据
     */
    public MessageItem getItem(int i) {
        // Out-of-range positions yield null instead of throwing, and every caller here checks for
        // that null.
        if (isValidPosition(i)) {
            return messages.get(i);
        }
        return null;
    }
    
    /**
     * 移除对应位置数据
     */
    public MessageItem removeItem(int i) {
        // List.remove shifts later entries down by one; no notify call is made here, so the caller
        // must tell the RecyclerView about the removal.
        if (isValidPosition(i)) {
            return messages.remove(i);
        }
        return null;
    }
    
    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is drawn before setData is called.
        return messages == null ? 0 : messages.size();
    }
    
    @Override
    public int getItemViewType(int i) {
        MessageItem item = getItem(i);
        if (item == null) {
            // RecyclerView.Adapter's default view type is 0, so a missing entry or an unknown type
            // code such as 5 becomes VIEW_TYPE_DEFAULT and is drawn as a notification row.
            return super.getItemViewType(i);
        }
        int type = item.getType();
        switch (type) {
            case 0:
                return VIEW_TYPE_DEFAULT;
            case 1:
                return VIEW_TYPE_MESSAGE;
            case 2:
                return VIEW_TYPE_GROUP;
            default:
                return super.getItemViewType(i);
        }
    }
    
    /**
     * 设置消息分组点击事件
     */
    public void setMessageGroupClickListener(MessageGroupClickListener listener) {
        messageGroupClickListener = listener;
    }
    
    /**
     * 设置消息详情点击事件
     */
    public void setMessageViewClickListener(MessageViewClickListener listener) {
        messageViewClickListener = listener;
    }
    
    /**
     * 设置通知消息详情点击事件
     */
    public void setNotificationClickListener(NotificationViewClickListener listener) {
        notificationClickListener = listener;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Binding is skipped when there is no entry or no message at this position.
        MessageItem item = getItem(i);
        if (item == null) {
            return;
        }
        RpkMessage message = item.getMessage();
        if (message == null) {
            return;
        }
        if (viewHolder instanceof MessageViewHolder) {
            MessageViewHolder messageHolder = (MessageViewHolder) viewHolder;
            // Handlers are set again on every bind because holders are recycled. The position is
            // read at click time with getBindingAdapterPosition rather than taken from i, so it
            // stays right after earlier rows are removed.
            messageHolder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (messageViewClickListener != null) {
                        messageViewClickListener.onItemClick(messageHolder.getBindingAdapterPosition());
                    }
                }
            });
            // A click on the inner container goes to onItemChildClick along with the clicked view,
            // which lets the listener tell it apart from a click on the whole row.
            messageHolder.container.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (messageViewClickListener != null) {
                        messageViewClickListener.onItemChildClick(view, messageHolder.getBindingAdapterPosition());
                    }
                }
            });
            // Passes the message's icon along with the default app icon resource and the target
            // ImageView.
            ImageLoadUtils.loadImage(context, message.getRpkIcon(), R.drawable.hiappbase_native_app_default_icon,
                    messageHolder.icon);
            messageHolder.titleView.setText(message.getRpkName());
            messageHolder.timeView.setText(TimeFormatUtils.formatTime(context, message.getTime()));
            messageHolder.contentView.setText(message.getPushTitle());
            messageHolder.sourceView.setText(message.getPushDesc());
        } else if (viewHolder instanceof GroupViewHolder) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) viewHolder;
            groupViewHolder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (messageGroupClickListener != null) {
                        messageGroupClickListener.onItemClick(groupViewHolder.getBindingAdapterPosition());
                    }
                }
            });
            // Example: name "Weather" and push title "Rain" give "Weather：Rain" with a full-width
            // colon. An empty or null name gives just "Rain".
            StringBuilder title = new StringBuilder();
            if (!TextUtils.isEmpty(message.getRpkName())) {
                title.append(message.getRpkName())
                        .append("：")
                        .append(message.getPushTitle());
            } else {
                title.append(message.getPushTitle());
            }
            // A new RedDotProxy is asked on each bind. Its answer does not depend on the entry, so
            // every group row shows or hides its arrow the same way.
            boolean isRedDotShow = new RedDotProxy().isRedDotShown();
            if (isRedDotShow) {
                groupViewHolder.arrowView.setVisibility(View.VISIBLE);
            } else {
                groupViewHolder.arrowView.setVisibility(View.GONE);
            }
            groupViewHolder.titleView.setText(title);
        } else if (viewHolder instanceof NotificationViewHolder) {
            NotificationViewHolder notificationHolder = (NotificationViewHolder) viewHolder;
            // Wired like the message row, but clicks go to notificationClickListener.
            notificationHolder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (notificationClickListener != null) {
                        notificationClickListener.onItemClick(notificationHolder.getBindingAdapterPosition());
                    }
                }
            });
            notificationHolder.container.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (notificationClickListener != null) {
                        notificationClickListener.onItemChildClick(view, notificationHolder.getBindingAdapterPosition());
                    }
                }
            });
            ImageLoadUtils.loadImage(context, message.getRpkIcon(), R.drawable.hiappbase_native_app_default_icon,
                    notificationHolder.icon);
            notificationHolder.titleView.setText(message.getRpkName());
            notificationHolder.timeView.setText(TimeFormatUtils.formatTime(context, message.getTime()));
            notificationHolder.contentView.setText(message.getPushTitle());
            notificationHolder.sourceView.setText(message.getPushDesc());
        }
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Example: type 2 with a large font scale inflates message_group_item_large_layout. Each
        // type uses the same size check.
        if (i == VIEW_TYPE_MESSAGE) {
            if (TextViewUtils.isFontScaleLarge(context)) {
                return new MessageViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.message_item_large_layout, viewGroup, false));
            } else {
                return new MessageViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.message_item_layout, viewGroup, false));
            }
        } else if (i == VIEW_TYPE_GROUP) {
            if (TextViewUtils.isFontScaleLarge(context)) {
                return new GroupViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.message_group_item_large_layout, viewGroup, false));
            } else {
                return new GroupViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.message_group_item_layout, viewGroup, false));
            }
        } else {
            // This branch also covers VIEW_TYPE_DEFAULT and any fallback type from
            // getItemViewType.
            if (TextViewUtils.isFontScaleLarge(context)) {
                return new NotificationViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.notification_item_large_layout, viewGroup, false));
            } else {
                return new NotificationViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.notification_item_layout, viewGroup, false));
            }
        }
    }
    
    /**
     * Takes a raw List, so every element must be a MessageItem or getItem fails with a cast error.
     * Passing null empties the view, and notifyDataSetChanged rebinds every row.
     */
    public void setData(List data) {
        messages = data;
        notifyDataSetChanged();
    }
    
    /**
     * Callback for taps on a group row.
     */
    public interface MessageGroupClickListener {
        
        /**
         * on item click
         *
         * @param position clicked position
         */
        void onItemClick(int position);
    }
    
    /**
     * Callback for single-message rows: a whole-row tap or a tap on the inner container view.
     */
    public interface MessageViewClickListener {
        
        /**
         * on item click
         *
         * @param position clicked position
         */
        void onItemClick(int position);
        
        /**
         * item child click
         *
         * @param view clicked view
         * @param position clicked position
         */
        void onItemChildClick(View view, int position);
    }
    
    /**
     * Same two callbacks as MessageViewClickListener, for notification rows.
     */
    public interface NotificationViewClickListener {
        /**
         * on item click
         *
         * @param position clicked position
         */
        void onItemClick(int position);
        
        /**
         * item child click
         *
         * @param view clicked view
         * @param position clicked position
         */
        void onItemChildClick(View view, int position);
    }
    
    /**
     * 单条消息detail ViewHolder
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        
        public ImageView icon;
        
        public ViewGroup container;
        
        public TextView titleView;
        
        public TextView timeView;
        
        public TextView contentView;
        
        public TextView sourceView;
        
        /**
         * Looks up child views by id, so both the normal and the large message layout must define
         * all six ids.
         */
        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.message_icon);
            container = itemView.findViewById(R.id.message_container);
            titleView = itemView.findViewById(R.id.message_title);
            timeView = itemView.findViewById(R.id.message_time);
            contentView = itemView.findViewById(R.id.message_content);
            sourceView = itemView.findViewById(R.id.message_source);
        }
    }
    
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        
        public ImageView icon;
        
        public ViewGroup container;
        
        public TextView titleView;
        
        public TextView timeView;
        
        public TextView contentView;
        
        public TextView sourceView;
        
        /**
         * Uses the same ids as MessageViewHolder, so the notification layouts must define them
         * too.
         */
        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.message_icon);
            container = itemView.findViewById(R.id.message_container);
            titleView = itemView.findViewById(R.id.message_title);
            timeView = itemView.findViewById(R.id.message_time);
            contentView = itemView.findViewById(R.id.message_content);
            sourceView = itemView.findViewById(R.id.message_source);
        }
    }
    
    /**
     * 消息分组的ViewHolder
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        
        public TextView titleView;
        
        public ImageView arrowView;
        
        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            // The group title is the view with id message_source, not a separate title id.
            titleView = itemView.findViewById(R.id.message_source);
            arrowView = itemView.findViewById(R.id.group_arrow);
        }
    }
}
