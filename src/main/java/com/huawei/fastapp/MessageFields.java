package com.huawei.fastapp;

import java.util.Iterator;

/**
 * Read-only view of a message as named fields plus raw content. Names from getFieldNames are meant
 * to be passed to getFieldValue.
 */
public interface MessageFields {

    /**
     * Get the value of the specified field of the message.
     *
     * @param fieldName Specified Field name.
     * @return Content of the field.
     */
    String getFieldValue(String fieldName);

    /**
     * Get the whole message content.
     *
     * @return byte[]. Content.
     */
    byte[] getContent();

    /**
     * Whether the message has the specified field.
     *
     * @param fieldName Specified Field name.
     * @return boolean. If true, the field exists; if false, it does not exist.
     */
    boolean hasField(String fieldName);

    /**
     * Get all the field names of a message, use the getFieldValue method to get the values.
     *
     * @return Iterator<String>. The field names.
     */
    public Iterator<String> getFieldNames();
}
