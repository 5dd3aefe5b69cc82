// Stand-in for the Weibo SDK (not served by a registry): the text of a Weibo share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
