// Stand-in for Google's mobile ads interstitial (shrunk name): a load reports loaded; showing opens nothing and reports closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class l {
    private final Handler main = new Handler(Looper.getMainLooper());
    private c_2 listener;
    private boolean loaded;

    public l(Context context) {
    }

    /** Ad unit id. */
    public void f(String id) {
    }

    /** Listener. */
    public void d(c_2 listener) {
        this.listener = listener;
    }

    /** Load. */
    public void c(e_2 request) {
        main.post(() -> {
            loaded = true;
            if (listener != null) listener.J();
        });
    }

    /** Is loaded. */
    public boolean b() {
        return loaded;
    }

    /** Show. */
    public void i() {
        loaded = false;
        main.post(() -> {
            if (listener != null) listener.B();
        });
    }
}
