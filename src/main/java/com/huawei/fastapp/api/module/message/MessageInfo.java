/*
 * Plain holder for one outgoing text message: the sender, the content and the destination address.
 * The send module fills the sender with the requesting package name.
 */
package com.huawei.fastapp.api.module.message;

public class MessageInfo {
    private String sender;
    private String content;
    private String address;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
