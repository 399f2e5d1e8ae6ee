// Stand-in for the Facebook SDK's settings: the logging executor; nothing initialises the SDK, so no application context.
package com.facebook;

import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.Executor;

public final class j {
    public static Executor m() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }

    public static Context e() {
        return null;
    }
}
