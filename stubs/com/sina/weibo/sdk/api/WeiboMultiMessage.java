// Stand-in for the Weibo SDK (not served by a registry): one Weibo share: its text and image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
