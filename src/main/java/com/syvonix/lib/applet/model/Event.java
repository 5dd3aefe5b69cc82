/*
 * Carries one API call from an applet page, including across processes. Each public constructor
 * stamps a fresh random UUID as the id. The Parcelable creator instead passes the id it read to
 * the private constructor, so an event keeps its id after crossing. The five strings are written
 * and read back in one fixed order.
 */
package com.syvonix.lib.applet.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One API call from an applet page: its name, its parameters as the page sent them (JSON text) and the id the page's
 * callback answers to. Each event gets its own id; it crosses processes as a Parcelable.
 */
public class Event implements Parcelable {

    private final String id;
    /**
     * appId is the only mutable field: the two shorter constructors leave it null, and it can be
     * filled in later through setAppId.
     */
    private String appId;
    private final String name;
    private final String paramsStr;
    private final String callbackId;

    public Event(String name, String paramsStr) {
        this(null, name, paramsStr, null);
    }

    public Event(String name, String paramsStr, String callbackId) {
        this(null, name, paramsStr, callbackId);
    }

    public Event(String appId, String name, String paramsStr, String callbackId) {
        this(UUID.randomUUID().toString(), appId, name, paramsStr, callbackId);
    }

    /**
     * Takes the id as given. Only the public constructors generate one, so the copy made from a
     * parcel keeps the sender's id.
     */
    private Event(String id, String appId, String name, String paramsStr, String callbackId) {
        this.id = id;
        this.appId = appId;
        this.name = name;
        this.paramsStr = paramsStr;
        this.callbackId = callbackId;
    }

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public String getParamsStr() {
        return paramsStr;
    }

    /**
     * The parameters as an object; missing or malformed parameters give an empty one.
     */
    public JSONObject getParam() {
        // A null or empty string gives an empty object, and so does malformed text such as "{a:"
        // through the catch below, so callers never get null. The text is parsed again on every
        // call.
        if (paramsStr == null || paramsStr.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(paramsStr);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getCallbackId() {
        return callbackId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in createFromParcel, or the fields would land in the
        // wrong places.
        dest.writeString(id);
        dest.writeString(appId);
        dest.writeString(name);
        dest.writeString(paramsStr);
        dest.writeString(callbackId);
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the five reads follow the write order:
            // id, appId, name, params, callbackId.
            return new Event(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public String toString() {
        // The id and appId are left out of this text.
        return "Event{name=" + name + ", params=" + paramsStr + ", callbackId=" + callbackId + '}';
    }
}
