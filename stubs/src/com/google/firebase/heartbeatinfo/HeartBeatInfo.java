// Stand-in for Firebase's heartbeat interface: which heartbeat an SDK tag sends now.
package com.google.firebase.heartbeatinfo;

public interface HeartBeatInfo {
    enum HeartBeat {
        NONE, SDK, GLOBAL, COMBINED
    }

    HeartBeat getHeartBeatCode(String tag);
}
