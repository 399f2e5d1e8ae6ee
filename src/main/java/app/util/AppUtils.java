/*
 * Groups stateless static helpers that the screens call directly: reading text from assets and
 * streams, random numbers, distance, time formatting, permission checks, unit conversion, hiding
 * the keyboard, loading fonts, and Intents that open the store listing, a mail composer or a share
 * sheet. NetworkClient also uses readText to read HTTP replies. scheduleDailyAlarm sends a
 * broadcast to AlarmReceiver through AlarmManager, and showNotification passes the work to
 * NotificationHelper. No fields are kept, so the calls need no particular order.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.daldero.lovejesus.job.AlarmReceiver;
import com.daldero.lovejesus.notification.NotificationHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Static helpers shared by the screens.
 */
public class AppUtils {

    public static void showToast(Context context, String text) {
        // Toasts must be shown on the UI thread, which is why MainActivity's worker threads post
        // back to it before calling this.
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * The whole asset as UTF-8 text, or "" when it cannot be read.
     */
    public static String readAssetText(Context context, String fileName) {
        try {
            return readText(context.getAssets().open(fileName));
        } catch (IOException e) {
            // A missing or unreadable asset is logged and becomes an empty string, so callers
            // cannot tell it from an empty file.
            e.printStackTrace();
            return "";
        }
    }

    /** Reads the stream to its end as UTF-8 text and closes it. */
    static String readText(InputStream in) throws IOException {
        // The bytes are collected first and decoded once at the end, so a multi-byte UTF-8
        // character split across two 8 KB reads still decodes correctly.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    /** Both bounds included. */
    public static int randomInt(int min, int max) {
        // nextInt(max - min + 1) gives 0 to max - min. For example, min 3 and max 5 give
        // nextInt(3), which is 0 to 2, so the result is 3 to 5. If max is below min, the bound is
        // zero or negative and nextInt throws IllegalArgumentException.
        return min + new Random().nextInt(max - min + 1);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        float[] result = new float[1];
        // distanceBetween writes the distance in meters into result[0]; a one-element array leaves
        // out the bearings it would otherwise add.
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        return result[0];
    }

    public static String formatTimestamp(int unixSeconds) {
        // Seconds are turned into milliseconds using long arithmetic. With int arithmetic,
        // 3,000,000 s times 1000 would be 3,000,000,000, which is past the int maximum of
        // 2,147,483,647 and would wrap. The time is formatted in the default time zone.
        return new SimpleDateFormat("HH:mm dd/MM/yyyy").format(new Date(unixSeconds * 1000L));
    }

    public static boolean hasLocationPermission(Context context) {
        // Only fine location is checked. requestLocationPermission asks for both fine and coarse,
        // and the answer comes back to the activity's onRequestPermissionsResult under
        // requestCode.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestLocationPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
    }

    public static DisplayMetrics getDisplayMetrics2(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static float dpToPx(float dp, Context context) {
        // The value is scaled by screen density and not rounded: at density 2.0, 16 dp gives 32.0
        // px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus, a new View is created so getWindowToken has an object to be
        // called on.
        if (view == null) view = new View(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** null when the asset is missing or not a font. */
    public static Typeface loadTypeface(Context context, String assetPath) {
        try {
            return Typeface.createFromAsset(context.getAssets(), assetPath);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The store app's page for the package, or its web page when no store app is installed. */
    public static void openMarketListing(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // This second start is not caught, so if there is neither a store app nor a browser,
            // the ActivityNotFoundException reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void rateApp(Activity activity) {
        openMarketListing(activity, activity.getPackageName());
    }

    public static void sendFeedback(Activity activity) {
        sendMail(activity, "Góp ý nội dung & tính năng");
    }

    public static void reportBug(Activity activity) {
        sendMail(activity, "Báo lỗi ứng dụng");
    }

    private static void sendMail(Activity activity, String subject) {
        // A bare mailto: URI leaves the recipient empty; only the subject is filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    public static void shareLink(Activity activity, String link, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Writes the bitmap to the cache's images folder (xml/file_paths) and shares it through the
     * FileProvider. Runs off the UI thread; only the share sheet is started on it.
     */
    public static void shareImage(final Activity activity, Bitmap bitmap, String title) {
        try {
            File dir = new File(activity.getCacheDir(), "images");
            dir.mkdirs();
            // The file name is fixed, so each share overwrites the previous image in the cache.
            File file = new File(dir, "share.png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The authority must equal the one the FileProvider is declared with, or getUriForFile
            // throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(activity, "com.daldero.lovejesus.fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this read grant, the receiving app cannot open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            final Intent chooser = Intent.createChooser(intent, title);
            // Only starting the chooser is posted to the UI thread; the file write above stays on
            // the calling thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(chooser);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setWallpaper(Activity activity, Bitmap bitmap) {
        try {
            WallpaperManager.getInstance(activity).setBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats every day from firstTriggerMillis. The id is both the request code, so each id keeps
     * its own alarm, and the "alarm_id" extra that AlarmService reads.
     */
    public static void scheduleDailyAlarm(Context context, long firstTriggerMillis, int id) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("alarm_id", id);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for this id and replaces its extras.
        // setRepeating with the same PendingIntent then replaces the earlier alarm instead of
        // adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP works in wall-clock milliseconds and wakes the device; the system may deliver
        // repeating alarms at inexact times.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTriggerMillis, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /** A plain notification (no image, no link) that opens the app. */
    public static void showNotification(Context context, String title, String message) {
        NotificationHelper.showNotification(context, title, message, "", "", false);
    }
}
