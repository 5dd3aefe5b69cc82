package com.huawei.fastapp.messagechannel.channel;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.CallerInfo;
import com.huawei.fastapp.ChannelMessage;
import com.huawei.fastapp.ChannelSession;

/**
 * Singleton holding the message filter and the channel listener.
 */
public class ChannelManager {
    public MessageFilter filter;

    public ChannelListener listener;

    public boolean ready;

    /**
     * The holder class is initialized on the first call, and JVM class initialization creates the
     * instance exactly once, even across threads.
     */
    public static ChannelManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * context is not stored or used. ready becomes true even when filter or listener is null, and
     * a later call replaces both.
     */
    public void init(Context context, MessageFilter messageFilter, ChannelListener channelListener) {
        this.filter = messageFilter;
        this.listener = channelListener;
        this.ready = true;
    }

    public static class InstanceHolder {
        public static ChannelManager instance = new ChannelManager();
    }

    /**
     * Listener for channel events
     */
    public interface ChannelListener {
        /**
         * onOpen
         *
         * @param channelSession ChannelSession
         */
        void onOpen(ChannelSession channelSession);

        /**
         * onMessage
         *
         * @param channelSession ChannelSession
         * @param channelMessage ChannelMessage
         */
        void onMessage(ChannelSession channelSession, ChannelMessage channelMessage);

        /**
         * onError
         *
         * @param channelSession ChannelSession
         * @param code code
         * @param message message
         */
        void onError(ChannelSession channelSession, int code, String message);

        /**
         * onClose
         *
         * @param channelSession ChannelSession
         * @param code code
         * @param message message
         */
        void onClose(ChannelSession channelSession, int code, String message);
    }

    /**
     * message filter
     */
    public interface MessageFilter {
        /**
         * Message Filter
         *
         * @param callerInfo CallerInfo
         * @return whether the sender is allowed
         */
        boolean matches(CallerInfo callerInfo);
    }

    /**
     * Filter matching the sender and, if given, one of the sender names
     */
    public static class SenderFilter implements MessageFilter {
        public String name;

        public String[] names;

        public SenderFilter(String sender, String[] senderNames) {
            this.name = sender;
            this.names = senderNames;
        }

        /**
         * Rejects a null caller. The sender must equal name exactly; TextUtils.equals treats two
         * nulls as equal, so a null name matches a null sender. A null or empty names array
         * accepts any sender name.
         */
        @Override
        public boolean matches(CallerInfo callerInfo) {
            if (callerInfo == null) {
                return false;
            }
            if (!TextUtils.equals(name, callerInfo.getSender())) {
                return false;
            }
            if (names == null || names.length == 0) {
                return true;
            }
            // This loop variable hides the name field; the comparison is against each array entry,
            // and the first equal entry accepts the caller.
            for (String name: names) {
                if (TextUtils.equals(callerInfo.getSenderName(), name)) {
                    return true;
                }
            }
            return false;
        }
    }
}
