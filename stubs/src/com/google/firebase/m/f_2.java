// Stand-in for Firebase's heartbeat interface: which heartbeat an SDK tag sends now.
package com.google.firebase.m;

public interface f_2 {
    enum a {
        NONE, SDK, GLOBAL, COMBINED
    }

    a a(String tag);
}
