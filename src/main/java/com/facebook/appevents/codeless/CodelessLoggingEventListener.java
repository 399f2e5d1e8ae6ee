/*
 * Builds click and item-click wrappers that keep a view's earlier listener and, after running it,
 * log the event named by an EventBinding. A caller checks getSupportCodelessLogging() before
 * installing a wrapper, because a wrapper built from any null argument has no views or mapping. On
 * each click the wrapper runs the earlier listener first. Then, if both weakly held views still
 * exist, it calls logEvent, which collects parameters through CodelessMatcher, marks the event as
 * codeless and hands it to the SDK executor for logging.
 */
package com.facebook.appevents.codeless;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.codeless.internal.EventBinding;
import com.facebook.appevents.codeless.internal.ViewHierarchy;
import com.facebook.appevents.internal.AppEventUtility;

import java.lang.ref.WeakReference;

public class CodelessLoggingEventListener {

    /**
     * Runs the view's earlier listener (whatever ViewHierarchy.getExistingOnClickListener
     * returned) and then logs the mapped event. Views are held weakly so the listener does not keep
     * them alive.
     */
    public static class AutoLoggingOnClickListener implements View.OnClickListener {
        private View.OnClickListener existingOnClickListener;
        private WeakReference<View> rootView;
        private WeakReference<View> hostView;
        private boolean supportCodelessLogging = false;
        private EventBinding mapping;

        private AutoLoggingOnClickListener(EventBinding mapping, View root, View view) {
            // If any argument is null, supportCodelessLogging stays false and hostView and rootView
            // stay null. Install this only when getSupportCodelessLogging() is true, or onClick
            // would fail on rootView.
            if (mapping == null || root == null || view == null)
                return;
            // Captured once, when the wrapper is built; onClick calls this listener before it logs
            // anything.
            this.existingOnClickListener = ViewHierarchy.getExistingOnClickListener(view);
            this.mapping = mapping;
            this.hostView = new WeakReference<>(view);
            this.rootView = new WeakReference<>(root);
            this.supportCodelessLogging = true;
        }

        public boolean getSupportCodelessLogging() {
            return this.supportCodelessLogging;
        }

        @Override
        public void onClick(View clickedView) {
            View.OnClickListener listener = this.existingOnClickListener;
            if (listener != null)
                listener.onClick(clickedView);
            // A cleared reference means that view has been collected. The earlier listener has
            // already run, but no event is logged.
            if (this.rootView.get() == null || this.hostView.get() == null)
                return;
            logEvent(this.mapping, this.rootView.get(), this.hostView.get());
        }
    }

    public static class AutoLoggingOnItemClickListener implements AdapterView.OnItemClickListener {
        private WeakReference<View> rootView;
        private WeakReference<AdapterView> hostView;
        private boolean supportCodelessLogging = false;
        private EventBinding mapping;

        private AdapterView.OnItemClickListener existingOnItemClickListener;

        /**
         * With any null argument the fields stay unset and getSupportCodelessLogging() stays
         * false, the same precondition as for the click wrapper.
         */
        private AutoLoggingOnItemClickListener(EventBinding mapping, View view, AdapterView adapterView) {
            if (mapping == null || view == null || adapterView == null) {
                return;
            }
            // Read from the adapter view when the wrapper is built; onItemClick calls it first,
            // with the same four arguments it received.
            this.existingOnItemClickListener = adapterView.getOnItemClickListener();
            this.mapping = mapping;
            this.hostView = new WeakReference<>(adapterView);
            this.rootView = new WeakReference<>(view);
            supportCodelessLogging = true;
        }

        public boolean getSupportCodelessLogging() {
            return supportCodelessLogging;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            AdapterView.OnItemClickListener listener = this.existingOnItemClickListener;
            if (listener != null) {
                listener.onItemClick(adapterView, view, position, id);
            }

            if (rootView.get() == null || hostView.get() == null) {
                return;
            }

            // The host view goes in as logEvent's root argument and the adapter view as its host
            // argument.
            logEvent(mapping, rootView.get(), hostView.get());
        }
    }


    /**
     * The constructors are private, so other classes build the wrappers through these two methods,
     * which pass the arguments through in the same order.
     */
    public static AutoLoggingOnClickListener getOnClickListener(
            EventBinding mapping, View rootView, View hostView) {
        return new AutoLoggingOnClickListener(mapping, rootView, hostView);
    }

    public static AutoLoggingOnItemClickListener getOnItemClickListener(
            EventBinding mapping, View hostView, AdapterView adapterView) {
        return new AutoLoggingOnItemClickListener(mapping, hostView, adapterView);
    }

    /**
     * The parameters are read from the live views on the calling thread; only the logging call is
     * deferred to the executor.
     */
    private static void logEvent(EventBinding mapping, View rootView, View hostView) {
        final String eventName = mapping.getEventName();
        final Bundle parameters = CodelessMatcher.getParameters(mapping, rootView, hostView);

        // The string value is replaced by the double that AppEventUtility.normalizePrice gives for
        // it, under the same key.
        if (parameters.containsKey("_valueToSum"))
            parameters.putDouble("_valueToSum", AppEventUtility.normalizePrice(parameters.getString("_valueToSum")));
        // Each event logged here carries this marker alongside the matched parameters.
        parameters.putString("_is_fb_codeless", "1");

        // The logging is queued on the SDK executor, so the click handler returns without waiting
        // for it. eventName and parameters are final so that the anonymous Runnable can capture
        // them.
        FacebookSdk.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A new logger is made for each event from the application context, so the queued
                // task holds no reference to the clicked view.
                AppEventsLogger logger = AppEventsLogger.newLogger(FacebookSdk.getApplicationContext());
                logger.logEvent(eventName, parameters);
            }
        });
    }
}
