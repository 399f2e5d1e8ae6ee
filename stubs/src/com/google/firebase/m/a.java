// Stand-in for Firebase's heartbeat-storage provider (shrunk name).
package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.n.b_2;

final class a implements b_2<g_2> {
    private final Context b;

    private a(Context context) {
        this.b = context;
    }

    static b_2<g_2> a(Context context) {
        return new a(context);
    }

    @Override
    public g_2 get() {
        return d_2.access$600(b);
    }
}
