package com.syvonix.mop.wechat.open_type_handler;

/**
 * Holds the host's handler of the applets' WeChat-style open types (set once by the host at SDK start).
 */
public final class WeChatOpenTypeClient {
    private static final WeChatOpenTypeClient INSTANCE = new WeChatOpenTypeClient();

    private volatile IWeChatOpenTypeHandler weChatOpenTypeHandler;

    private WeChatOpenTypeClient() {
    }

    public static WeChatOpenTypeClient getInstance() {
        return INSTANCE;
    }

    public void setIWeChatOpenTypeHandler(IWeChatOpenTypeHandler handler) {
        this.weChatOpenTypeHandler = handler;
    }

    public IWeChatOpenTypeHandler getIWeChatOpenTypeHandler() {
        return weChatOpenTypeHandler;
    }
}
