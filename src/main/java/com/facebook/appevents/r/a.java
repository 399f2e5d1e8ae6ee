package com.facebook.appevents.r;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.facebook.appevents.g_2;
import com.facebook.j;

import java.lang.ref.WeakReference;

public class a {

    /**
     * Runs the view's earlier listener (whatever f_2.f returned) and then logs the mapped event.
     * Views are held weakly so the listener does not keep them alive.
     */
    public static class b_2 implements View.OnClickListener {
        private View.OnClickListener e;
        private WeakReference<View> d;
        private WeakReference<View> c;
        private boolean f = false;
        private com.facebook.appevents.r.g.a b;

        private b_2(com.facebook.appevents.r.g.a mapping, View root, View view) {
            // If any argument is null, f stays false and c and d stay null. Install this only when
            // a() is true, or onClick would fail on d.
            if (mapping == null || root == null || view == null)
                return;
            this.e = com.facebook.appevents.r.g.f_2.f(view);
            this.b = mapping;
            this.c = new WeakReference<>(view);
            this.d = new WeakReference<>(root);
            this.f = true;
        }

        public boolean a() {
            return this.f;
        }

        @Override
        public void onClick(View clickedView) {
            // The earlier listener runs first, so the app's own behaviour still happens even when
            // logging is skipped below.
            View.OnClickListener listener = this.e;
            if (listener != null)
                listener.onClick(clickedView);
            // If either view has been collected, nothing is logged.
            if (this.d.get() == null || this.c.get() == null)
                return;
            a.d(this.b, this.d.get(), this.c.get());
        }
    }

    public static class c_2 implements AdapterView.OnItemClickListener {
        private WeakReference<View> d;
        private WeakReference<AdapterView> c;
        private boolean f = false;
        private com.facebook.appevents.r.g.a b;

        private AdapterView.OnItemClickListener e;

        private c_2(com.facebook.appevents.r.g.a mapping, View view, AdapterView adapterView) {
            if (mapping == null || view == null || adapterView == null) {
                return;
            }
            this.e = adapterView.getOnItemClickListener();
            this.b = mapping;
            this.c = new WeakReference<>(adapterView);
            this.d = new WeakReference<>(view);
            f = true;
        }

        public boolean a() {
            return f;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            AdapterView.OnItemClickListener listener = this.e;
            if (listener != null) {
                listener.onItemClick(adapterView, view, position, id);
            }

            if (d.get() == null || c.get() == null) {
                return;
            }

            // The host view goes in as d's root argument and the adapter view as its host
            // argument.
            a.d(b, d.get(), c.get());
        }
    }


    public static b_2 b(com.facebook.appevents.r.g.a mapping, View rootView, View hostView) {
        return new b_2(mapping, rootView, hostView);
    }

    public static c_2 c(com.facebook.appevents.r.g.a mapping, View hostView, AdapterView adapterView) {
        return new c_2(mapping, hostView, adapterView);
    }

    private static void d(com.facebook.appevents.r.g.a mapping, View rootView, View hostView) {
        final String eventName = mapping.b();
        final Bundle parameters = com.facebook.appevents.r.c_2.f(mapping, rootView, hostView);

        // The string value is replaced by the double that b_2.f gives for it, under the same key.
        if (parameters.containsKey("_valueToSum"))
            parameters.putDouble("_valueToSum", com.facebook.appevents.t.b_2.f(parameters.getString("_valueToSum")));
        parameters.putString("_is_fb_codeless", "1");

        // The Bundle is built on the calling thread. Only the logging call is handed to the
        // executor.
        j.m().execute(new Runnable() {
            @Override
            public void run() {
                g_2 logger = g_2.h(j.e());
                logger.g(eventName, parameters);
            }
        });
    }
}
