/*
 * Keeps one ListSession per list hash code in a SparseArray. retain creates the session the first
 * time and calls its retain, while release only calls release on an existing session and never
 * removes the entry. Lists with equal elements share a session, because List.hashCode depends only
 * on the elements.
 */
package com.huawei.fastapp;

import android.util.SparseArray;

import java.util.List;

/**
 * 按列表哈希码管理对应的 session
 */
public class ListHashTracker {
    public SparseArray<ListSession> sessions = new SparseArray<>();

    /**
     * 保留访问指定 list 的 session
     *
     * @param list 指定list
     */
    public void retain(List<String> list) {
        int hashCode = list.hashCode();
        ListSession session = sessions.get(hashCode);
        if(session == null) {
            session = new ListSession();
            sessions.put(hashCode, session);
        }
        session.retain();
    }

    /**
     * 通过传入的参数获取对应的session，若获取到值，则释放这个session
     *
     * @param list 指定list
     */
    public void release(List<String> list) {
        int hashCode = list.hashCode();
        ListSession session = sessions.get(hashCode);
        if(session != null) {
            session.release();
        }

    }

}
