/*
 * Shows one of two message lists, picked by the int extra under PAGE_TYPE_KEY: subscription
 * messages (with the first app message merged in), or app messages. Loading runs on a shared
 * executor, which fills messageList and then posts a what-code to MessageHandler. On the main
 * thread, the handler gives the list to the adapter and switches between the loading, empty and
 * list views. Reloads come from onResume and from two ContentObservers on the storage URIs. Taps
 * open deep links or package pages, the "more" button opens a context menu whose delete and
 * unsubscribe actions act on selectedPosition, and MessageListExposure tracks which rows were
 * seen.
 */
package com.huawei.fastapp.app.msgbox.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.LocalRecordExposureCalculator;
import com.huawei.fastapp.MessageItem;
import com.huawei.fastapp.MessageListExposure;
import com.huawei.fastapp.MessageListHelper;
import com.huawei.fastapp.MsgStorageHelper;
import com.huawei.fastapp.MsgSubscribeStorageHelper;
import com.huawei.fastapp.NameResolver;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.RedDotProxy;
import com.huawei.fastapp.RpkMessage;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.ScreenUtils2;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.app.BaseFastAppEngineActivity;
import com.huawei.fastapp.app.ui.menuview.view.MessageMenu;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.util.List;

public class MessageManagerListActivity extends BaseFastAppEngineActivity {
    /**
     * Values of pageType; onCreate falls back to PAGE_TYPE_SUBSCRIBE when the intent has no extra.
     * loadMessages passes the same numbers to markMessagesRead: 0 on the subscribe page and 1 on
     * the app page.
     */
    public static final int PAGE_TYPE_SUBSCRIBE = 0;
    public static final int PAGE_TYPE_APP = 1;

    /**
     * Appended to deep links under DEEPLINK_PARAM_SOURCE_KEY by openDeeplink; NORMAL_MSG_SOURCE is
     * also set as the source package of pages opened from notification messages.
     */
    public static final String SUBSCRIBE_MSG_SOURCE = "msgBoxSubscribeMsg";
    public static final String NORMAL_MSG_SOURCE = "msgBoxNormalMsg";

    public static final String PAGE_TYPE_KEY = "key_page_type";

    /**
     * Bundle key that carries the background hasAcceptRecord result from a notification "more"
     * click to the MSG_SHOW_MENU case of MessageHandler.
     */
    public static final String HAS_ACCEPT_RECORD_KEY = "hasAcceptRecord";
    public static final String DEEPLINK_PARAM_SOURCE_KEY = "deeplink_param_source";

    /**
     * What-codes for MessageHandler. The two LOADED codes are sent after messageList has been
     * filled on the executor thread; MSG_SHOW_MENU is sent after the accept-record lookup.
     */
    public static final int MSG_APP_LIST_LOADED = 111;

    public static final int MSG_SUBSCRIBE_LIST_LOADED = 222;

    public static final int MSG_SHOW_MENU = 333;

    public static final String TAG = "MessageManagerListActivity";
    /**
     * Horizontal offset, in dp, added to half the anchor width when the context menu is shown at a
     * position.
     */
    public static final int MENU_OFFSET_DP = 16;
    /**
     * Sent as the last report argument when a folded card is opened, in the slot where other
     * reports pass the message type.
     */
    public static final String SOURCE_ID = "3";

    public RecyclerView recyclerView;

    public MessageManagerListAdapter adapter;

    public MessageMenu messageMenu;

    // 菜单对应的列表索引
    public int selectedPosition;

    public LinearLayout emptyView;

    public LinearLayout loadingView;

    /**
     * Read from the intent in onCreate before any view is built. It decides the title, the load
     * path, the deep-link source value and which branch of onDelete runs.
     */
    public int pageType = PAGE_TYPE_SUBSCRIBE;

    /**
     * Written by loadAppMessages or loadSubscribeMessages on the executor thread and read on the
     * main thread once the handler message arrives, so sending that message is the hand-off point.
     */
    public List messageList;

    /**
     * Created in the constructor with the default Handler constructor, so it uses the looper of
     * the thread that builds the activity, which is the main thread. Both ContentObservers also
     * deliver onChange through it.
     */
    public MessageHandler handler;

    public ContentObserver subscribeObserver;

    public ContentObserver appMsgObserver;

    public MessageListExposure exposureHelper;

    public MessageManagerListActivity() {
        handler = new MessageHandler(this);
    }

    /**
     * Each starter launches a new instance of this activity carrying the page-type extra;
     * onCardItemOpen uses startAppMessageList to open the app list from the subscribe page.
     */
    public static void startAppMessageList(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MessageManagerListActivity.class);
        intent.putExtra(PAGE_TYPE_KEY, PAGE_TYPE_APP);
        ActivityNavigator.startContextActivity(context, intent);
    }

    public static void startSubscribeList(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MessageManagerListActivity.class);
        intent.putExtra(PAGE_TYPE_KEY, PAGE_TYPE_SUBSCRIBE);
        ActivityNavigator.startContextActivity(context, intent);
    }

    /**
     * Calls super first, then sets the status bar to the list background, so that color is the one
     * applied last.
     */
    @Override
    public void initTitleBar(final int titleId) {
        super.initTitleBar(titleId);
        StatusBarColorUtil.changeStatusBarColor(this, R.color.msg_manager_list_bg,
                R.color.msg_manager_list_bg);
    }

    /**
     * Only shows the loading view when the list is not visible, as on the first load or after the
     * empty state hid it. During a refresh of a visible list, the old rows stay on screen until
     * the handler swaps in the new data. INVISIBLE keeps the list's layout space, unlike GONE.
     */
    private void loadMessages() {
        if (recyclerView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }

        // Storage queries run off the main thread; the results come back through the handler
        // messages posted at the end of each load method.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (isSubscribeMode()) {
                    loadSubscribeMessages();

                    // markMessagesRead is only called when the current process is in the
                    // foreground at the moment the load finishes, so a reload fired by an observer
                    // while the app is in the background skips it.
                    if (!PackageNameUtil.isProcessForeground(getApplicationContext(),
                            PackageNameUtil.getCurrentProcessName(
                                    MessageManagerListActivity.this.getApplicationContext()))) {
                        return;
                    }
                    RedDotProxy pushReporter = new RedDotProxy();
                    pushReporter.markMessagesRead(getApplicationContext(), 0);
                } else {
                    loadAppMessages();
                    if (!PackageNameUtil.isProcessForeground(getApplicationContext(),
                            PackageNameUtil.getCurrentProcessName(
                                    MessageManagerListActivity.this.getApplicationContext()))) {
                        return;
                    }
                    RedDotProxy pushReporter = new RedDotProxy();
                    pushReporter.markMessagesRead(getApplicationContext(), 1);
                }
            }
        });
    }

    /**
     * Builds the app-page list from the app message query and posts MSG_APP_LIST_LOADED even when
     * the query is null or empty. The handler then picks the empty view or the list from whatever
     * buildMessageList returned.
     */
    public final void loadAppMessages() {
        List<RpkMessage> appMsgList = MsgStorageHelper.queryAppMsgs(this, "999");
        int appMsgSize = CollectionUtils.isEmpty(appMsgList) ? 0 : appMsgList.size();
        FastLogUtils.iF(TAG, "appMsgList size:" + appMsgSize);
        messageList = MessageListHelper.buildMessageList(appMsgList, pageType);
        Message message = handler.obtainMessage();
        message.what = MSG_APP_LIST_LOADED;
        handler.sendMessage(message);
    }

    /**
     * Three cases. If both queries are empty, the list is built from context alone. If there is at
     * least one app message, only its first one is merged: with 5 subscribe and 3 app messages,
     * buildMessageListWithFirst gets the 5 subscribe messages plus appMsgList.get(0). Otherwise
     * the subscribe list is used alone. CollectionUtils.isEmpty makes a null result count as size
     * 0.
     */
    public final void loadSubscribeMessages() {
        List<RpkMessage> subscribeMsgList =
                MsgStorageHelper.querySubscribeMsgs(this, "999");
        int subscribeSize = CollectionUtils.isEmpty(subscribeMsgList) ? 0 : subscribeMsgList.size();
        FastLogUtils.iF(TAG, "subscribeMsgList size:" + subscribeSize);
        List<RpkMessage> appMsgList =
                MsgStorageHelper.queryAppMsgs(this, "1");
        int appMsgSize = CollectionUtils.isEmpty(appMsgList) ? 0 : appMsgList.size();
        FastLogUtils.iF(TAG, "appMsgList size:" + appMsgSize);

        if (subscribeSize == 0 && appMsgSize == 0) {
            // 两个列表都为空
            messageList = MessageListHelper.buildMessageListFromContext(this, pageType);
        } else {
            // 至少一个列表不为空时
            if (appMsgSize > 0) {
                // 取第一条应用消息合并订阅消息列表
                RpkMessage firstMsg = appMsgList.get(0);
                messageList = MessageListHelper.buildMessageListWithFirst(subscribeMsgList,
                        firstMsg, pageType);
            } else {
                // 订阅消息列表不为空，且应用消息列表为空
                messageList = MessageListHelper.buildMessageList(subscribeMsgList, pageType);
            }
        }
        // Posted even when messageList came out empty, so the handler can hide the loading view in
        // both the empty and the non-empty case.
        Message message = handler.obtainMessage();
        message.what = MSG_SUBSCRIBE_LIST_LOADED;
        handler.sendMessage(message);
    }

    /**
     * Finds the views and builds the adapter, the context menu and all click listeners; the
     * adapter is attached to the list only at the end, after every listener is in place.
     */
    private void initViews() {
        loadingView = findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) findViewById(R.id.message_list);
        ScreenUiHelper.setViewLayoutPadding(recyclerView);
        emptyView = findViewById(R.id.empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 取消滑动至底/顶时的阴影
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        adapter = new MessageManagerListAdapter(this);
        // 上下文菜单
        messageMenu = new MessageMenu(this, isAppMessageMode(), QAEnvironment.isApkLoader(),
                new ContextMenuConverter<RpkMessage>() {
                    // Ignores menuInfo and resolves the row from selectedPosition, so every click
                    // path must set selectedPosition before the menu is created. A row that no
                    // longer exists yields null.
                    @Override
                    public RpkMessage getItemFromMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
                        MessageItem item = adapter.getItem(selectedPosition);
                        if (item == null) {
                            return null;
                        }
                        RpkMessage message = item.getMessage();
                        return message;
                    }
                });
        // Both menu actions read the row at selectedPosition again and return silently if the item
        // or its message is gone.
        messageMenu.setMenuListener(new MessageMenu.MenuListener() {
            @Override
            public void onConfirm() {
                // Unsubscribe reports cancelSubscribe, deletes the accept record for the message's
                // package and shows a toast; the row itself is not removed from the list.
                final MessageItem messageItem = adapter.getItem(selectedPosition);
                if (messageItem == null) {
                    return;
                }
                RpkMessage message = messageItem.getMessage();
                if (message == null) {
                    return;
                }
                AppOperationReporter.getInstance().reportMessageBoxActionAsync(MessageManagerListActivity.this,
                        "cancelSubscribe", message.getRpkPackageName(), "",
                        message.getMsgTemplateId(), "" + message.getMsgType());
                // 删除同意订阅记录
                MsgSubscribeStorageHelper.deleteAcceptRecord(
                        MessageManagerListActivity.this, message.getRpkPackageName());
                String toastMsg = getResources().getString(R.string.msg_manager_list_unsubscribe_successed);
                Toast.makeText(MessageManagerListActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDelete() {
                FastLogUtils.iF(TAG, "onDelete position:" + selectedPosition);
                // The view type is read before the row is removed, because it decides which
                // exposure id is built below.
                int type = adapter.getItemViewType(selectedPosition);
                final MessageItem messageItem = adapter.getItem(selectedPosition);
                if (messageItem == null) {
                    return;
                }
                RpkMessage message = messageItem.getMessage();
                if (message == null) {
                    return;
                }
                AppOperationReporter.getInstance().reportMessageBoxActionAsync(MessageManagerListActivity.this,
                        "msgCardDelete", message.getRpkPackageName(), "",
                        message.getMsgTemplateId(), "" + message.getMsgType());
                // Rows with msgType 0 are deleted from the subscribe store; every other type is
                // deleted from the app store.
                if (message.getMsgType() == 0) {
                    MsgStorageHelper.deleteSubscribeMsg(MessageManagerListActivity.this, message.getMsgId());
                } else {
                    MsgStorageHelper.deleteAppMsg(MessageManagerListActivity.this, message.getMsgId());
                }

                // detailId must be built exactly as resolveName in initExposureHelper builds it,
                // so endExposure finds the same record. For example, template "T1", id "42" and
                // package "com.example.app" on a type 0 row give
                // "service_notification_card_T1-42-package|com.example.app" before
                // encodeAgLocation. On a type 1 row with an unknown msgType, detailId stays empty.
                String detailId = "";
                switch (type) {
                    case 0:
                    {
                        //业务卡
                        detailId = MessageListExposure.encodeAgLocation("service_notification_card_"
                                + message.getMsgTemplateId() + "-" + message.getMsgId()
                                + "-package|" + message.getRpkPackageName(),
                            "messagebox.service_notification", "service_notification_card_", message.getRpkAppId());
                        break;
                    }
                    case 1:
                    {
                        int msgType = message.getMsgType();
                        if (msgType == 1) {
                            //透传消息
                            detailId = MessageListExposure.encodeAgLocation("app_message_push-"
                                    + message.getMsgId()
                                    + "-package|" + message.getRpkPackageName(),
                                    "messagebox.app_message", "app_message_push",
                                    message.getRpkAppId());
                        } else if (msgType == 2) {
                            //通知消息
                            detailId = MessageListExposure.encodeAgLocation("app_message_notification-"
                                    + message.getMsgId()
                                    + "-package|" + message.getRpkPackageName(),
                                    "messagebox.app_message", "app_message_notification",
                                    message.getRpkAppId());
                        } else {
                            FastLogUtils.eF(TAG, "msgType error:" + msgType);
                        }
                        break;
                    }
                    case 2:
                    {
                        //折叠通知
                        detailId = MessageListExposure.encodeAgLocation("app_message_fold_card-"
                                + message.getMsgId()
                                + "-package|" + message.getRpkPackageName(),
                            "messagebox.service_notification", "app_message_fold_card", message.getRpkAppId());
                        break;
                    }
                    default:
                        break;
                }
                if (exposureHelper != null) {
                    //直接移除曝光记录
                    exposureHelper.endExposure(detailId, true, "onDelete");
                }
                // removeItem drops the row from the adapter data, and notifyItemRemoved animates
                // only that row out instead of rebinding the whole list.
                adapter.removeItem(selectedPosition);
                adapter.notifyItemRemoved(selectedPosition);
                // On the subscribe page, an empty messageList is rebuilt from context and pushed
                // to the adapter, as loadSubscribeMessages does when both queries are empty. On
                // the app page, the empty view replaces the list instead.
                if (isSubscribeMode()) {
                    if (CollectionUtils.isEmpty(messageList)) {
                        messageList =
                                MessageListHelper.buildMessageListFromContext(
                                        MessageManagerListActivity.this, pageType);
                        adapter.setData(messageList);
                    }
                } else {
                    if (CollectionUtils.isEmpty(messageList)) {
                        // 列表为空，显示缺省提示
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // List-level hook: MessageMenu.createMenu builds the menu and gets its item through the
        // converter above.
        recyclerView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                messageMenu.createMenu(menu, v, menuInfo);
            }
        });

        adapter.setMessageViewClickListener(new MessageManagerListAdapter.MessageViewClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                // selectedPosition is set first so the converter and the delete and unsubscribe
                // callbacks act on this row. The width is divided as an int, so a 301px-wide view
                // gives 150 plus the pixel value of MENU_OFFSET_DP.
                selectedPosition = position;
                view.setOnCreateContextMenuListener(MessageManagerListActivity.this);
                // 点击更多
                float x = view.getWidth() / 2
                        + UiHelper.dpToPx(MessageManagerListActivity.this, MENU_OFFSET_DP);
                float y = 0F;
                // showContextMenu(x, y) only exists from API 24 (N); older releases use the plain
                // call, which does not take a position.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    view.showContextMenu(x, y);
                } else {
                    view.showContextMenu();
                }
            }

            @Override
            public void onItemClick(int position) {
                // Reports the click. A msgType of 1 then opens the jump URL as a deep link; any
                // other type opens a page inside the message's package.
                MessageItem messageItem = adapter.getItem(position);
                if (messageItem == null) {
                    return;
                }
                final RpkMessage message = messageItem.getMessage();
                if (message == null) {
                    return;
                }
                AppOperationReporter.getInstance().reportMessageBoxActionAsync(MessageManagerListActivity.this,
                        "msgCardClick", message.getRpkPackageName(), "",
                        message.getMsgTemplateId(), "" + message.getMsgType());
                if (message.getMsgType() == 1) {
                    // 点击应用透传消息，打开Deeplink
                    openDeeplink(message);
                } else {
                    // 点击通知消息，打开快应用页面
                    if (!TextUtils.isEmpty(message.getRpkPackageName())) {
                        Intent intent = new Intent();
                        RpkPageInfo pageInfo = new RpkPageInfo();
                        pageInfo.setSourcePackage(MessageManagerListActivity.NORMAL_MSG_SOURCE);
                        pageInfo.setPackageName(message.getRpkPackageName());
                        pageInfo.setAppName(message.getRpkName());
                        // The page URI defaults to "/". The jump URL is URI-decoded and parsed as
                        // JSON, and its "uri" and "params" keys are read. A parse error is logged
                        // and keeps "/"; a parsed object without a "uri" key sets uri to null.
                        String uri = "/";
                        try {
                            JSONObject obj =
                                    JSON.parseObject(Uri.decode(message.getPushJumpUrl()));
                            if (obj != null) {
                                uri = obj.getString("uri");
                                Object params = obj.get("params");
                                if (params != null) {
                                    pageInfo.setPageParams(params.toString());
                                }
                            }
                        } catch (Exception e) {
                            FastLogUtils.eF(TAG, "parse uri error");
                        }
                        pageInfo.setPageUri(uri);
                        intent.putExtra("rpk_load_page", pageInfo);
                        intent.putExtra("rpk_load_icon_url", message.getRpkIcon());
                        intent.putExtra("rpk_load_name", message.getRpkName());
                        // The page info plus the icon and name extras travel in one intent,
                        // wrapped in SafeIntent before it goes to launchActivity.
                        SafeIntent safeIntent = new SafeIntent(intent);
                        AppContext.getInstance().launchActivity(MessageManagerListActivity.this,
                                safeIntent, null);
                    } else {
                        FastLogUtils.eF(TAG, "packageName is null");
                    }
                }
            }
        });
        adapter.setNotificationClickListener(new MessageManagerListAdapter.NotificationViewClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                // Unlike the message listener, this menu waits for a background hasAcceptRecord
                // lookup. The anchor view travels in msg.obj and the result in the bundle, and the
                // MSG_SHOW_MENU case sets whether the unsubscribe entry is visible before it shows
                // the menu.
                view.setOnCreateContextMenuListener(MessageManagerListActivity.this);
                selectedPosition = position;
                MessageItem messageItem = adapter.getItem(position);
                if (messageItem == null) {
                    return;
                }
                final RpkMessage message = messageItem.getMessage();
                if (message == null) {
                    return;
                }
                // The storage lookup runs on the executor; sendToTarget delivers the result to the
                // handler on the main thread, the only place the anchor view is touched.
                ExecutorHolder.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean hasRecord = MsgSubscribeStorageHelper
                                .hasAcceptRecord(MessageManagerListActivity.this, message.getRpkPackageName());
                        FastLogUtils.iF(TAG, "hasAcceptRecord:" + hasRecord);
                        Message message = handler.obtainMessage();
                        message.what = MSG_SHOW_MENU;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(HAS_ACCEPT_RECORD_KEY, hasRecord);
                        message.setData(bundle);
                        message.obj = view;
                        message.sendToTarget();
                    }
                });
            }

            @Override
            public void onItemClick(int position) {
                // After the null checks, notification rows open a deep link whatever their
                // msgType, unlike message rows.
                MessageItem messageItem = adapter.getItem(position);
                if (messageItem == null) {
                    return;
                }
                final RpkMessage message = messageItem.getMessage();
                if (message == null) {
                    return;
                }
                AppOperationReporter.getInstance().reportMessageBoxActionAsync(MessageManagerListActivity.this,
                        "msgCardClick", message.getRpkPackageName(), "",
                        message.getMsgTemplateId(), "" + message.getMsgType());
                openDeeplink(message);
            }
        });
        // Folded-card taps go to onCardItemOpen with the tapped position.
        adapter.setMessageGroupClickListener(position -> onCardItemOpen(position));

        recyclerView.setAdapter(adapter);
    }

    /**
     * 折叠卡点击: 打开应用消息列表
     */
    public final void onCardItemOpen(int position) {
        // Reports the tap with an empty template id and SOURCE_ID, then starts a new instance of
        // this activity on the app-message page.
        MessageItem messageItem = adapter.getItem(position);
        if (messageItem == null) {
            return;
        }
        final RpkMessage message = messageItem.getMessage();
        if (message == null) {
            return;
        }
        AppOperationReporter.getInstance().reportMessageBoxActionAsync(MessageManagerListActivity.this,
            "msgCardClick", message.getRpkPackageName(), "",
            "", SOURCE_ID);
        MessageManagerListActivity.startAppMessageList(this);
    }

    public final void openDeeplink(RpkMessage msgInfoBean) {
        if (!TextUtils.isEmpty(msgInfoBean.getPushJumpUrl())) {
            try {
                Intent intent = new Intent();
                Uri.Builder uriBuilder = Uri.parse(msgInfoBean.getPushJumpUrl()).buildUpon();
                if (isSubscribeMode()) {
                    uriBuilder.appendQueryParameter(DEEPLINK_PARAM_SOURCE_KEY, SUBSCRIBE_MSG_SOURCE);
                    intent.putExtra("__SC__", "102001");
                } else {
                    uriBuilder.appendQueryParameter(DEEPLINK_PARAM_SOURCE_KEY, NORMAL_MSG_SOURCE);
                    intent.putExtra("__SC__", "102001");
                }
                Uri jumpUri = uriBuilder.build();
                intent.setData(jumpUri);
                intent.setPackage(getPackageName());
                ActivityNavigator.startActivity(this, intent);
            } catch (Exception exception) {
                FastLogUtils.eF(TAG, "openDeeplink exception");
            }

        } else {
            FastLogUtils.eF(TAG, "jumpUrl is null");
        }
    }

    /**
     * Runs at the end of onCreate, after initViews has built recyclerView and the adapter that
     * bind needs. resolveName maps each position to an encoded location string and returns "" for
     * a missing row, a missing message, an unknown msgType or an unknown view type.
     */
    public void initExposureHelper() {
        exposureHelper = new MessageListExposure();
        exposureHelper.setTag(TAG);
        exposureHelper.setCalculator(new LocalRecordExposureCalculator(recyclerView));
        exposureHelper.bind(recyclerView, adapter, new NameResolver() {
            @Override
            public String resolveName(int position) {
                int type = adapter.getItemViewType(position);
                MessageItem messageItem = adapter.getItem(position);
                if (null == messageItem) {
                    return "";
                }
                final RpkMessage message = messageItem.getMessage();
                if (null == message) {
                    return "";
                }
                // Uses the same view-type scheme as onDelete: 0 for service cards, 1 for app
                // messages (split by msgType 1 or 2), and 2 for folded cards.
                switch (type) {
                    case 0:
                        //业务卡
                        return MessageListExposure.encodeAgLocation("service_notification_card_"
                                + message.getMsgTemplateId() + "-" + message.getMsgId()
                                + "-package|" + message.getRpkPackageName(),
                                "messagebox.service_notification", "service_notification_card_", message.getRpkAppId());
                    case 1:
                    {
                        int msgType = message.getMsgType();
                        if (msgType == 1) {
                            //透传消息
                            return MessageListExposure.encodeAgLocation("app_message_push-"
                                    + message.getMsgId()
                                    + "-package|" + message.getRpkPackageName(),
                                    "messagebox.app_message", "app_message_push",
                                    message.getRpkAppId());
                        } else if (msgType == 2) {
                            //通知消息
                            return MessageListExposure.encodeAgLocation("app_message_notification-"
                                    + message.getMsgId()
                                    + "-package|" + message.getRpkPackageName(),
                                    "messagebox.app_message", "app_message_notification",
                                    message.getRpkAppId());
                        } else {
                            FastLogUtils.eF(TAG, "msgType error:" + msgType);
                            return "";
                        }
                    }
                    case 2:
                        //折叠通知
                        return MessageListExposure.encodeAgLocation("app_message_fold_card-"
                                + message.getMsgId()
                                + "-package|" + message.getRpkPackageName(),
                                "messagebox.service_notification", "app_message_fold_card", message.getRpkAppId());
                    default:
                        FastLogUtils.eF(TAG, "uiType error:" + type);
                        return "";
                }
            }
        });
    }

    /**
     * A pageType other than 0 or 1 makes both checks false; such a page then takes the app-message
     * branches wherever the code tests isSubscribeMode.
     */
    public boolean isAppMessageMode() {
        return pageType == PAGE_TYPE_APP;
    }

    public boolean isSubscribeMode() {
        return pageType == PAGE_TYPE_SUBSCRIBE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes to the exposure helper; the null check covers the window
        // before initExposureHelper and after onDestroy.
        if (exposureHelper != null) {
            exposureHelper.handleConfigChange();
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // No load is started here; the first loadMessages call comes from onResume, which follows
        // onCreate.
        super.onCreate(savedInstanceState);

        StatusBarColorUtil.changeStatusBarColor(this, R.color.msg_manager_list_bg, R.color.msg_manager_list_bg);
        DisplayCutoutHelper displayCutoutHelper = new DisplayCutoutHelper();
        displayCutoutHelper.setDisplayCutoutMode(this, 1);
        setContentView(R.layout.activity_msg_manager_list);
        SafeIntent intent = new SafeIntent(getIntent());
        // pageType must be read before initTitleBar and initViews, because MessageMenu takes
        // isAppMessageMode() at construction and keeps that value.
        pageType = intent.getIntExtra(PAGE_TYPE_KEY, PAGE_TYPE_SUBSCRIBE);
        if (isSubscribeMode()) {
            initTitleBar(R.string.msg_manager_subscribe_title);
        } else {
            initTitleBar(R.string.msg_manager_app_title);
        }

        initViews();
        // Both observers use handler, so onChange runs on the main thread, where loadMessages can
        // touch the views before it hands the queries to the executor.
        subscribeObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                FastLogUtils.iF(TAG, "subscribeMsgObserver change");
                loadMessages();
            }
        };
        appMsgObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                FastLogUtils.iF(TAG, "appMsgObserver change：" + Thread.currentThread());
                loadMessages();
            }
        };

        // 注册ContentObserver监听
        getContentResolver().registerContentObserver(MsgStorageHelper.SUBSCRIBE_URI, true,
                subscribeObserver);
        // notifyForDescendants is true for both URIs, so a change to any child URI also triggers a
        // reload.
        getContentResolver().registerContentObserver(MsgStorageHelper.APP_URI, true,
                appMsgObserver);
        // The exposure helper is set up last, once the adapter and list exist.
        initExposureHelper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown dismisses the menu dialogs, unregisters both observers, clears queued handler
        // messages and unbinds the exposure helper; the fields are set to null so the checks here
        // and in other callbacks skip them afterwards.
        if (messageMenu != null) {
            // 关闭该activity的dialog
            messageMenu.dismissDialogs();
        }

        // 销毁ContentObserver监听
        if (subscribeObserver != null) {
            getContentResolver().unregisterContentObserver(subscribeObserver);
            subscribeObserver = null;
        }
        if (appMsgObserver != null) {
            getContentResolver().unregisterContentObserver(appMsgObserver);
            appMsgObserver = null;
        }
        // Clears every queued message and callback. A load still running on the executor can post
        // later, but handleMessage drops it because the activity then reports isDestroyed.
        handler.removeCallbacksAndMessages(null);
        if (exposureHelper != null) {
            exposureHelper.unbind();
            exposureHelper = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 切换回前台也刷新
        loadMessages();
        // Exposure tracking resumes after the reload has been started; onStop pauses it again.
        if (exposureHelper != null) {
            exposureHelper.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (exposureHelper != null) {
            exposureHelper.onStop();
        }
    }

    /**
     * Static, with only a weak reference to the activity, so messages still in the queue do not
     * keep a finished activity reachable.
     */
    public static class MessageHandler extends Handler {
        public WeakReference<MessageManagerListActivity> activityRef;

        public MessageHandler(MessageManagerListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            MessageManagerListActivity activity = activityRef.get();
            // Drops any message that arrives after the activity is gone, destroyed or finishing,
            // so no view is touched then.
            if (null == activity || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_APP_LIST_LOADED:
                    // An empty list hides the loading view and the list and shows the empty view
                    // without calling setData, so the adapter keeps its previous rows. Otherwise
                    // the data goes to the adapter before the list is made visible.
                    if (CollectionUtils.isEmpty(activity.messageList)) {
                        // 列表为空，显示缺省提示
                        activity.loadingView.setVisibility(View.GONE);
                        activity.recyclerView.setVisibility(View.GONE);
                        activity.emptyView.setVisibility(View.VISIBLE);
                        return;
                    }

                    activity.adapter.setData(activity.messageList);
                    activity.loadingView.setVisibility(View.GONE);
                    activity.emptyView.setVisibility(View.GONE);
                    activity.recyclerView.setVisibility(View.VISIBLE);
                    break;
                case MSG_SUBSCRIBE_LIST_LOADED:
                    // Same view handling as the app case; the separate what-code only records
                    // which load path posted it.
                    if (CollectionUtils.isEmpty(activity.messageList)) {
                        // 列表为空，显示缺省提示
                        activity.loadingView.setVisibility(View.GONE);
                        activity.recyclerView.setVisibility(View.GONE);
                        activity.emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    activity.adapter.setData(activity.messageList);
                    activity.loadingView.setVisibility(View.GONE);
                    activity.emptyView.setVisibility(View.GONE);
                    activity.recyclerView.setVisibility(View.VISIBLE);
                    break;
                case MSG_SHOW_MENU:
                    Object view = msg.obj;
                    // The anchor view comes from the notification click. A true flag shows the
                    // unsubscribe entry and false hides it; without a bundle, the menu keeps its
                    // previous setting. The menu then opens at the same offset that the message
                    // "more" click uses.
                    if (view instanceof View) {
                        View anchorView = (View) view;
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            if (bundle.getBoolean(MessageManagerListActivity.HAS_ACCEPT_RECORD_KEY)) {
                                activity.messageMenu.setHideUnsubscribe(false);
                            } else {
                                activity.messageMenu.setHideUnsubscribe(true);
                            }
                        }
                        // 点击更多
                        float x = anchorView.getWidth() / 2
                                + UiHelper.dpToPx(activity, MENU_OFFSET_DP);
                        float y = 0F;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            anchorView.showContextMenu(x, y);
                        } else {
                            anchorView.showContextMenu();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
