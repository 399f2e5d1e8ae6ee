// Stand-in for the Facebook SDK's settings: the logging executor; nothing initialises the SDK, so no application context.
package com.facebook;

import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.Executor;

public final class FacebookSdk {
    public static Executor getExecutor() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }

    public static Context getApplicationContext() {
        return null;
    }
}
