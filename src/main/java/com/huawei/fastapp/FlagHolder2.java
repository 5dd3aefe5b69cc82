/*
 * Mutable holder for four independent boolean flags, exposed both as public fields and through
 * getters and setters; all start false, and no setter touches another flag.
 */
package com.huawei.fastapp;

public class FlagHolder2 {
    public boolean active;
    public boolean ready;
    public boolean connected;

    public boolean hidden;
    public boolean getActive(){
        return active;
    }
    public boolean getReady(){
        return ready;
    }
    public boolean getConnected(){
        return connected;
    }
    public boolean getHidden(){
        return hidden;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
    public void setConnected(boolean connected){
        this.connected = connected;
    }
    public void setHidden(boolean hidden){
        this.hidden = hidden;
    }
}
