// Stand-in for the Facebook SDK's codeless event binding: the event name.
package com.facebook.appevents.r.g;

public class a {
    private final String a;

    public a(String eventName) {
        this.a = eventName;
    }

    public String b() {
        return a;
    }
}
