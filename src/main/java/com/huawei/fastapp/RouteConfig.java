package com.huawei.fastapp;

import java.util.List;

/**
 * define a class entity
 */
public class RouteConfig {
    /**
     * Every list starts as null, and the setters store the given reference without copying, so
     * getters may return null.
     */
    public List<String> routes;
    public List<String> pages;
    public List<String> includes;
    public List<String> hosts;
    public List<String> excluded;
    public List<String> tabs;
    public List<String> urls;

    /**
     * getter method of routes
     *
     * @return routes
     */
    public List<String> getRoutes() {
        // The stored list itself is returned, so changes made through it by a caller also change
        // this object.
        return routes;
    }

    /**
     * getter method of pages
     *
     * @return pages
     */
    public List<String> getPages() {
        return pages;
    }

    /**
     * getter method of includes
     *
     * @return includes
     */
    public List<String> getIncludes() {
        return includes;
    }

    /**
     * getter method of hosts
     *
     * @return hosts
     */
    public List<String> getHosts() {
        return hosts;
    }

    /**
     * getter method of excluded
     *
     * @return excluded
     */
    public List<String> getExcluded() {
        return excluded;
    }

    /**
     * getter method of tabs
     *
     * @return tabs
     */
    public List<String> getTabs() {
        return tabs;
    }

    /**
     * getter method of urls
     *
     * @return urls
     */
    public List<String> getUrls() {
        return urls;
    }

    /**
     * setter method of routes
     *
     * @param routes value to be assigned to property routes
     */
    public void setRoutes(List<String> routes) {
        // Passing null clears the field; no default list is ever substituted.
        this.routes = routes;
    }

    /**
     * setter method of pages
     *
     * @param pages value to be assigned to property pages
     */
    public void setPages(List<String> pages) {
        this.pages = pages;
    }

    /**
     * setter method of includes
     *
     * @param includes value to be assigned to property includes
     */
    public void setIncludes(List<String> includes) {
        this.includes = includes;
    }

    /**
     * setter method of hosts
     *
     * @param hosts value to be assigned to property hosts
     */
    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }

    /**
     * setter method of excluded
     *
     * @param excluded value to be assigned to property excluded
     */
    public void setExcluded(List<String> excluded) {
        this.excluded = excluded;
    }

    /**
     * setter method of tabs
     *
     * @param tabs value to be assigned to property tabs
     */
    public void setTabs(List<String> tabs) {
        this.tabs = tabs;
    }

    /**
     * setter method of urls
     *
     * @param urls value to be assigned to property urls
     */
    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
