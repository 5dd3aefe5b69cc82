/*
 * Renderer that adds nothing to BaseRenderer; it only passes the output stream on.
 */
package com.huawei.fastapp;

public class ListItemRenderer extends BaseRenderer {
    public ListItemRenderer(EncryptedZipOutputStream<?> encryptedZipOutputStream) {
        super(encryptedZipOutputStream);
    }
}
