/*
 * Ordered, case-insensitive collection of NameValuePair2 headers that allows duplicate names.
 * Insertion order is kept. add appends without checking for an existing name, while addOrReplace
 * overwrites the first header with the same name. Every lookup compares names with
 * equalsIgnoreCase. getByName and getLastByName scan from opposite ends, and the two iterator
 * methods wrap the shared list in a HeaderIterator.
 */
package com.huawei.fastapp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a collection of header elements.
 */

public class HeaderCollection implements Cloneable, Serializable {
    private static final long serialVersionUID = 2608834160639271617L;

    /**
     * 头列表
     *
     */
    public final List<NameValuePair2> items = new ArrayList<NameValuePair2>(16);

    /**
     * 将所有的头更新为新头列表
     *
     * @param newHeaders 新头列表
     */
    public void replaceAll(NameValuePair2[] newHeaders)
    {
        // Clears before the null check, so replaceAll(null) leaves the collection empty instead of
        // unchanged.
        clear();
        if (newHeaders == null)
        {
            return;
        }

        Collections.addAll(this.items, newHeaders);
    }

    /**
     * 头列表中存在相同头name，则更新。不存在则插入
     *
     * @param header 待插入的新头
     */
    public void addOrReplace(NameValuePair2 header)
    {
        if (header == null)
        {
            return;
        }
        int pos;
        // Only the first match is replaced: with [A:1, a:2], adding A:3 gives [A:3, a:2], so the
        // later duplicate stays. With no match, the header is appended at the end.
        for (pos = 0; pos < this.items.size(); pos++)
        {
            if (this.items.get(pos).getName().equalsIgnoreCase(header.getName()))
            {
                this.items.set(pos, header);
                return;
            }
        }
        this.items.add(header);
    }

    /**
     * 添加header到结尾
     *
     * @param header 待添加头
     */
    public void add(NameValuePair2 header)
    {
        if (header == null)
        {
            return;
        }
        this.items.add(header);
    }

    /**
     * 删除
     *
     * @param header 需删除头
     */
    public void remove(NameValuePair2 header)
    {
        if (header == null)
        {
            return;
        }
        // List.remove drops only the first element that equals the given header, judged by
        // NameValuePair2.equals, not by name.
        this.items.remove(header);
    }

    /**
     * 克隆此对象
     *
     * @return Object 克隆对象
     */
    @Override
    public Object clone()
            throws CloneNotSupportedException
    {
        // Object.clone copies the field reference, so the clone shares this items list and any
        // change to one shows in the other; use copy for a separate list.
        return super.clone();
    }

    /**
     * 清空所有的头元素
     */
    public void clear()
    {
        this.items.clear();
    }

    /**
     * 检查给定名的头是否存在
     *
     * @param name Header的名和函数name比较应该ignore case
     * @return boolean 返回true表示存在，否则返回false
     */
    public boolean containsName(String name)
    {
        int pos;
        for (pos = 0; pos < this.items.size(); pos++)
        {
            // String.equalsIgnoreCase(null) is false, so containsName(null) returns false instead
            // of throwing.
            if (this.items.get(pos).getName().equalsIgnoreCase(name))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 浅拷贝所有的头
     *
     * @return 头列表拷贝
     */
    public HeaderCollection copy()
    {
        HeaderCollection copy = new HeaderCollection();
        // Builds a new list that holds the same header objects. Adding to or removing from the
        // copy leaves this collection alone, but both lists share each header object.
        copy.items.addAll(this.items);
        return copy;
    }

    /**
     * header对象数组
     *
     * @return header数组
     */
    public NameValuePair2[] toArray()
    {
        return this.items.toArray(new NameValuePair2[this.items.size()]);
    }

    /**
     * 获取给定名的第一个头
     *
     * @param name Header name
     * @return 头
     */
    public NameValuePair2 getByName(String name)
    {

        int pos;
        for (pos = 0; pos < this.items.size(); pos++)
        {
            NameValuePair2 header = this.items.get(pos);
            if (header.getName().equalsIgnoreCase(name))
            {
                return header;
            }
        }
        return null;
    }

    /**
     * 获取给定名的所有头
     *
     * @param name Header name
     * @return 所有头数组
     */
    public NameValuePair2[] getAllByName(String name)
    {
        List<NameValuePair2> headers = new ArrayList<NameValuePair2>();
        int pos;
        for (pos = 0; pos < this.items.size(); pos++)
        {
            NameValuePair2 header = this.items.get(pos);
            if (header.getName().equalsIgnoreCase(name))
            {
                headers.add(header);
            }
        }
        // Returns an empty array, not null, when no header matches.
        return headers.toArray(new NameValuePair2[headers.size()]);
    }

    /**
     * 返回的调试信息
     *
     * @return 所有的头数组
     */
    @Override
    public String toString()
    {
        return this.items.toString();
    }

    /**
     * 获取给定名字的最后一个header
     *
     * @param name Header name
     * @return 最后一个头
     */
    public NameValuePair2 getLastByName(String name)
    {
        int pos;
        // Scans from the end, so with [A:1, a:2] getLastByName("A") returns a:2 while getByName
        // returns A:1.
        for (pos = this.items.size() - 1; pos >= 0; pos--)
        {
            NameValuePair2 header = this.items.get(pos);
            if (header.getName().equalsIgnoreCase(name))
            {
                return header;
            }
        }
        return null;
    }

    /**
     * 获取所有的header iterator
     *
     * @return header iterator
     */
    public AnimationIterator iterator() {
        // Passes a null name, while iteratorByName passes the caller's name, into the same
        // HeaderIterator constructor over the live list.
        return new HeaderIterator(this.items, null);
    }

    /**
     * 获取指名名字的headers iterator
     *
     * @param name Header name
     * @return header iterator
     */
    public AnimationIterator iteratorByName(String name)
    {
        return new HeaderIterator(this.items, name);
    }
}
