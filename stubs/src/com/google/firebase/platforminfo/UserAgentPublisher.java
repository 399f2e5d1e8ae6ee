// Stand-in for Firebase's user-agent interface.
package com.google.firebase.platforminfo;

public interface UserAgentPublisher {
    String getUserAgent();
}
