// Stand-in for the Facebook SDK's app-event logger: writes events to android's log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class g_2 {
    public static g_2 h(Context context) {
        return new g_2();
    }

    public void g(String name, Bundle params) {
        Log.i("AppEvents", name + " " + params);
    }
}
