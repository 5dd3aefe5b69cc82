/*
 * Settings object with a name and an ObjectMetadata config, filled through with* methods that set
 * a value and return the same instance so calls can be chained. Id, path and icon are stored by
 * the base builder. The overrides here only narrow the return type to FluentSettings, so a chain
 * can continue into withConfig and withName. config starts as a new ObjectMetadata rather than
 * null.
 */
package com.huawei.fastapp;

public class FluentSettings extends BaseTextBuilder {
    /**
     * config
     */
    public ObjectMetadata config = new ObjectMetadata();
    /**
     * name
     */
    public String name;
    
    public FluentSettings(String id, String path) {
        super(id, path);
    }

    public ObjectMetadata getConfig() {
        return config;
    }
    
    public String getName() {
        return name;
    }
    
    public void setConfig(ObjectMetadata config) {
        this.config = config;
    }
    
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public FluentSettings withId(String id) {
        this.setId(id);
        return this;
    }

    @Override
    public FluentSettings withPath(String path) {
        this.setPath(path);
        return this;
    }
    
    public FluentSettings withConfig(ObjectMetadata config) {
        this.setConfig(config);
        return this;
    }

    @Override
    public FluentSettings withIcon(ItemIcon icon) {
        this.setIcon(icon);
        return this;
    }
    
    public FluentSettings withName(String name) {
        this.setName(name);
        return this;
    }
}
