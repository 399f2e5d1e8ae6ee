/*
 * Wraps Firebase Cloud Messaging setup and builds the app's notifications. subscribeNews joins the
 * News topic, and logInstanceToken stores the instance token in Preferences.pushToken once the
 * asynchronous request completes. showNotification builds a notification whose tap opens
 * SplashActivity with extras saying whether it is a wish or a news link. When an image URL is
 * given, it loads that image as the large icon.
 */
package com.daldero.lovejesus.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.daldero.lovejesus.R;
import com.daldero.lovejesus.activity.SplashActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import app.util.Preferences;

import java.util.Random;
import java.util.concurrent.ExecutionException;

public class NotificationHelper {
    public static void subscribeNews() {
        FirebaseMessaging.getInstance()
                .subscribeToTopic("News");
    }

    public static void logInstanceToken() {
        // The result arrives later in a callback, so pushToken is not yet set when this method
        // returns.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.d("NOTI", "getInstanceId failed", task.getException());
                            return;
                        }
                        InstanceIdResult instanceToken = task.getResult();
                        // Set only on success; a failed request leaves pushToken at whatever value
                        // it already had.
                        Preferences.pushToken = instanceToken.getToken();
                        Log.d("NOTI", "instance token received");
                    }
                });
    }

    public static void showNotification(Context context, String title, String message,
                                        String image, String link, boolean isWish) {
        Intent intent = new Intent(context, SplashActivity.class);
        // SplashActivity receives wish as 1 or 0, and gets link and title only for news
        // notifications.
        intent.putExtra("wish", isWish ? 1 : 0);
        if (!isWish) {
            intent.putExtra("link", link);
            intent.putExtra("title", title);
        }
        // With an existing SplashActivity on top, these flags make it receive the intent through
        // onNewIntent instead of starting a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A random id gives each notification its own slot instead of replacing the previous one.
        // It is the request code too, so an earlier notification keeps its own pending intent.
        int id = new Random().nextInt();
        // FLAG_CANCEL_CURRENT replaces an existing pending intent with the same request code so
        // that it carries the new extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Bitmap photo = null;
        // A null or empty image means no remote image. get() blocks the calling thread until a
        // 100x100 bitmap loads. A failure leaves photo null, and the launcher icon is used instead.
        if (image != null && !image.isEmpty()) {
            try {
                RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
                request.load(image);
                photo = request.submit(100, 100).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        if (photo == null) {
            photo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        // The channel id here must match the channel created below for the notification to show on
        // Android 8.0 and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "LOVEJESUS_NOTI")
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(NotificationManager.IMPORTANCE_DEFAULT)
                .setSubText(isWish ? "Lời Chúc" : "Tin tức")
                .setLights(Color.parseColor("#00ff00"), 800, 500)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(photo)
                .setShowWhen(true)
                .setOnlyAlertOnce(true);
        Notification notification = notificationBuilder.build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("LOVEJESUS_NOTI",
                    "LOVEJesus_noti_name",
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose id already exists keeps the user's settings for it, so
            // doing this on every notification is allowed.
            notificationManager.createNotificationChannel(channel);
        }
        // Uses the same random id as the pending intent's request code.
        notificationManager.notify(id, notification);
    }
}
