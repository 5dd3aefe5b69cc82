package com.huawei.fastapp;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 表单格式请求体
 */
public class FormEntity extends StringEntity {
    /**
     * FormEntity
     *
     * @param formList formList
     * @param charset charset
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     */
    public FormEntity(List<? extends NameValuePair> formList, String charset)
            throws UnsupportedEncodingException {
        // A null charset means UTF-8 for the encoded query, while the content type gets charset as
        // given, including null.
        super(UrlFormCodec
                .buildQuery(formList,
                        charset != null ? charset : CharsetConstants.UTF_8.name()),
                ContentTypes.create("application/x-www-form-urlencoded", charset));
    }

    /**
     * FormEntity
     *
     * @param formList formList
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     */
    public FormEntity(List<? extends NameValuePair> formList) throws UnsupportedEncodingException {
        // Same as passing a null charset, so the body is UTF-8 encoded.
        this(formList, null);
    }
}
