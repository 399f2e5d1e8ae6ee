// Stand-in for the Facebook SDK's codeless event binding: the event name.
package com.facebook.appevents.codeless.internal;

public class EventBinding {
    private final String eventName;

    public EventBinding(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
