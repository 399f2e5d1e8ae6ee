// Stand-in for Firebase's heartbeat thread factory (shrunk name).
package com.google.firebase.m;

import java.util.concurrent.ThreadFactory;

final class c_2 implements ThreadFactory {
    static ThreadFactory a() {
        return new c_2();
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return d_2.access$700(runnable);
    }
}
