package com.evronia.yayagushi.contanst;

/**
 * One custom statistics event, written as a JSON line (by Gson, from these fields) and uploaded later:
 * the event's name, the type it counts for (a resource type, or 3 for a time) and its value (a resource
 * id, a duration or "").
 */
public class EventParam {

    public final String event;
    public final int type;
    public final String value;

    public EventParam(String event, int type, String value) {
        this.event = event;
        this.type = type;
        this.value = value;
    }
}
