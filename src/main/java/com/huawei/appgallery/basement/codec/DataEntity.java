package com.huawei.appgallery.basement.codec;

/**
 * All entity classes which will be serialized must implement this interface.<br/>
 * The default serializable fields are all declared fields, including those of super classes. To make
 * non-serializable field, add <code>transient</code>
 * modifier or {@link com.huawei.appgallery.basement.codec.annotation.Transient @Transient} annotation on the field. <br/>
 * If serialized field name is different from name of field in java class, add
 * {@link com.huawei.appgallery.basement.codec.annotation.NamedField @NamedField} annotation.
 * <p>
 * <b>Do not obfuscate entity classes</b>, otherwise decoding process could fail.
 */
public interface DataEntity {
}
