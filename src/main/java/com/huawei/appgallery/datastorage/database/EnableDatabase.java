package com.huawei.appgallery.datastorage.database;

import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;
import com.huawei.appgallery.datastorage.database.impl.process.DefaultProcess;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配置是否需要序列化到数据库
 */
@Target(value = {ElementType.FIELD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface EnableDatabase {

    /**
     * 数据类型处理类 默认使用字段类型
     *
     * @return 处理类
     */
    Class<? extends ITypeProcess> getProcess() default DefaultProcess.class;
}
