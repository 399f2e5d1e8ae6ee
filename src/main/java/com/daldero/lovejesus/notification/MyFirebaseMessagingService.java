/*
 * Turns incoming push data payloads into notifications through NotificationHelper. A payload with
 * a non-empty link counts as news and is shown only when its hot field is 1. Otherwise a non-empty
 * wish field gives a wish notification with no image or link; any other payload is ignored.
 */
package com.daldero.lovejesus.notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        if (data.containsKey("link") && !data.get("link").isEmpty()) {
            try {
                // parseInt throws on a missing or non-numeric hot value; the catch below drops
                // such messages silently.
                if (Integer.parseInt(data.get("hot")) != 1) {
                    return;
                }
                NotificationHelper.showNotification(getApplicationContext(),
                        data.get("title"), data.get("body"), data.get("image"),
                        data.get("link"), false);
            } catch (Exception ex) {
                return;
            }
            // A link message returns here on every path, so it is never also shown as a wish.
            return;
        }

        if (data.containsKey("wish") && !data.get("wish").isEmpty()) {
            try {
                NotificationHelper.showNotification(getApplicationContext(),
                        data.get("title"), data.get("body"), "", "", true);
            } catch (Exception ex) {
                return;
            }
        }
    }
}
