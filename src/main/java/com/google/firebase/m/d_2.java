package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.components.q;
import com.google.firebase.components.w;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class d_2 implements f_2 {
    private static final ThreadFactory b = c_2.a();
    private com.google.firebase.n.b_2<g_2> a_4;

    d_2(Context context, Set<e_2> set) {
        this(new w(com.google.firebase.m.a.a(context)), set, new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), b));
    }

    static f_2 access$500(com.google.firebase.components.e_2 container) {
        return new d_2(container.a(Context.class), container.d(e_2.class));
    }

    static g_2 access$600(Context context) {
        return g_2.a(context);
    }

    static Thread access$700(Runnable runnable) {
        return new Thread(runnable, "heartbeat-information-executor");
    }

    /**
     * Registers f_2 as a component that needs a Context and a set of e_2.
     */
    public static com.google.firebase.components.d_2<f_2> b() {
        com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.a(f_2.class);
        builder.b(q.i(Context.class));
        builder.b(q.j(e_2.class));
        builder.f(b_2.b());
        return builder.d();
    }

    /**
     * Both checks share one timestamp so they judge the same instant. Both are always called, with
     * no short-circuit, before the result is picked.
     */
    @Override
    public f_2.a a(String str) {
        long currentTimeMillis = System.currentTimeMillis();
        boolean d = this.a_4.get().d(str, currentTimeMillis);
        boolean c = this.a_4.get().c(currentTimeMillis);
        // Both true gives COMBINED, only c gives GLOBAL, only d gives SDK, neither gives NONE.
        if (d && c) {
            return f_2.a.COMBINED;
        }
        if (c) {
            return f_2.a.GLOBAL;
        }
        return d ? f_2.a.SDK : f_2.a.NONE;
    }

    d_2(com.google.firebase.n.b_2<g_2> provider, Set<e_2> set, Executor executor) {
        this.a_4 = provider;
    }
}
