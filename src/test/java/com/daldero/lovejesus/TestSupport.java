package com.daldero.lovejesus;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.util.BillingManager;

import com.android.billingclient.api.BillingClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

/** What the host gives the app in runs and tests: the API stand-in, the device's id and permissions. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the API stand-in once per JVM on a free local port and points the JVM's proxy at it. */
    public static void startApi() {
        if (System.getProperty("http.proxyPort") != null) return;
        int port = apiserver.ApiServer.start(0).getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** The API stand-in, an ANDROID_ID and location permission, as a device has them. */
    public static Application device(String androidId) {
        startApi();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return app;
    }

    /** Runs the main looper while background threads work, until the condition holds (20 s at most). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** The text of the TextView with this id under the view. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the activity to start another and gives that intent. */
    public static Intent awaitStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the body with the API unreachable (the proxy's port closed), then restores it. */
    public static void offline(Callable<Void> body) throws Exception {
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
        }
        try {
            body.call();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** A new app process for billing: BillingManager is made again and asks the store when MainActivity starts. */
    public static void newBillingProcess() {
        NewProcess.start();
    }

    private static class NewProcess extends BillingManager {
        static void start() {
            instance = null;
        }
    }
}
