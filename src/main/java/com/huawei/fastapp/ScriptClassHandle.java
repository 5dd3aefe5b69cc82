package com.huawei.fastapp;

import com.huawei.bohr.api.exception.EvalException;

/** 脚本类抽象 */
public interface ScriptClassHandle extends TypeDescriptor, EvalContext {
    /**
     * 获取父类引用
     *
     * @return 父类引用
     */
    ScriptClassHandle superClass();

    /**
     * 创建类的对象实例
     *
     * @param args constructor arguments
     * @param location source position
     * @return new instance
     * @throws EvalException 创建实例失败时抛出
     */
    TableLookup newInstance(Object[] args, SourcePosition location) throws EvalException;

    /**
     * @return 原始类型
     */
    @Override
    Object getRawType();
}
