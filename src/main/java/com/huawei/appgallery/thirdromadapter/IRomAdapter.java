package com.huawei.appgallery.thirdromadapter;

/**
 * Translates a name used by one ROM into the name the running vendor ROM expects. HonorAdapter
 * returns the input unchanged when it has no entry for it.
 */
public interface IRomAdapter {

    /**
     * 获取RomActionName
     *
     * @param name 行为名字
     * @return 厂商行为名字
     */
    String getAction(final String name);

    /**
     * 获取RomAuthority
     *
     * @param name 权限名字
     * @return 厂商权限名字
     */
    String getAuthority(final String name);

    /**
     * 获取RomClassPath
     *
     * @param name 类路径
     * @return 厂商类路径
     */
    String getClassPath(final String name);

    /**
     * 获取RomConfig
     *
     * @param name 配置
     * @return 厂商配置名字
     */
    String getConfig(final String name);

    /**
     * 获取RomField
     *
     * @param classPath 字段类路径
     * @param fieldName 字段名字
     * @return 厂商字段名字
     */
    String getField(final String classPath, final String fieldName);

    /**
     * 获取RomPackageName
     *
     * @param name 包名
     * @return 厂商包名
     */
    String getPackage(final String name);

    /**
     * 获取RomPermission
     *
     * @param name 权限
     * @return 厂商权限
     */
    String getPermission(final String name);
}
