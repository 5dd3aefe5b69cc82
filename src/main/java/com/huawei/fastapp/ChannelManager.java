/*
 * Acts as the NamedResourceLookup that creates channels on first request. reset drops every cached
 * channel and every pending entry, and the list getters return copies taken at call time.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 按名称缓存NamedChannel，所有通道共享同一个队列；
 * 调用shutdown()之后新建的通道会带上关闭标记。
 */
public class ChannelManager implements NamedResourceLookup {
    public volatile boolean shutdown = false;
    public final Map<String, NamedChannel> channels = new ConcurrentHashMap<String, NamedChannel>();
    public final LinkedBlockingQueue<LogEntry> queue = new LinkedBlockingQueue<LogEntry>();


    /**
     * Synchronized so two threads asking for the same new name cannot both create and store a
     * channel. The shutdown flag is passed by value, so channels made earlier keep the flag they
     * were built with.
     */
    public synchronized NamedSource lookupByName(String name) {
        NamedChannel channel = channels.get(name);
        if ( null == channel ){
            channel = new NamedChannel(name, queue, shutdown);
            channels.put(name, channel);
        }

        return channel;
    }



    public void reset() {
        this.channels.clear();
        queue.clear();
    }



    public LinkedBlockingQueue<LogEntry> getQueue() {
        return queue;
    }



    public List<String>  getChannelNames(){
        List<String> names = new ArrayList<String>(channels.keySet());
        return names;
    }



    public List<NamedChannel> getChannels(){
        List<NamedChannel> names = new ArrayList<NamedChannel>(channels.values());
        return names;
    }



    public void shutdown() {
        this.shutdown = true;
    }

}
