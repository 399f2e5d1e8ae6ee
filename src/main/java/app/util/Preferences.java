/*
 * Holds app-wide static caches of loaded content, along with small typed helpers over one private
 * SharedPreferences file. Every getter falls back to 0 or an empty string for a missing key, and
 * every setter writes with apply. The music settings and the favourite-song id list used by
 * MusicPlayer, and the vip flag written by BillingManager, all go through the generic
 * getInt/putInt and getString/putString helpers.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.Caption;
import app.model.Devotion;
import app.model.Event;
import app.model.GospelItem;
import app.model.Media;
import app.model.MediaItem;
import app.model.NewsItem;
import app.model.Notification2;
import app.model.Place;
import app.model.Reference;
import app.model.Tab;
import app.model.Venue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Preferences {

    public static int churchLoadStatus = -1;

    public static List<Venue> onlineUsers;
    public static List<Event> sentWishes;
    public static List<Tab> wishTexts;
    public static List<Reference> dioceses;
    public static Map<Integer, Map<Integer, Map<Integer, Devotion>>> calendarCache;
    public static List<Place> churches;
    public static List<MediaItem> films;
    public static ArrayList<Media> games;
    public static ArrayList<Caption> catechismItems;
    public static ArrayList<NewsItem> news;
    public static ArrayList<String[]> prayers;
    public static ArrayList<Caption> libraryItems;
    public static GospelItem tomorrowGospel;
    public static GospelItem todayGospel;
    public static GospelItem yesterdayGospel;
    public static String pushToken = "";
    public static List<Event> receivedWishes;
    public static List<String> wallpapers;

    /**
     * A missing key gives 0, so callers cannot tell an unset value from a stored 0.
     */
    public static int getInt(Context context, String what) {
        SharedPreferences pref = context.getSharedPreferences("LichCongGiao_ref", Context.MODE_PRIVATE);
        if (pref == null) return 0;
        return pref.getInt(what, 0);
    }

    public static String getString(Context context, String what) {
        SharedPreferences pref = context.getSharedPreferences("LichCongGiao_ref", Context.MODE_PRIVATE);
        if (pref == null) return "";
        return pref.getString(what, "");
    }

    public static void putInt(Context context, String what, int value) {
        SharedPreferences.Editor pref = context.getSharedPreferences("LichCongGiao_ref", Context.MODE_PRIVATE).edit();
        if (pref != null) {
            pref.putInt(what, value);
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a read right after sees the new value.
            pref.apply();
        }
    }

    public static void putString(Context context, String what, String value) {
        SharedPreferences.Editor pref = context.getSharedPreferences("LichCongGiao_ref", Context.MODE_PRIVATE).edit();
        if (pref != null) {
            pref.putString(what, value);
            pref.apply();
        }
    }

    public static int getReadMode(Context context) {
        return getInt(context, "read_mode");
    }
    public static void setReadMode(Context context, int value) {
        putInt(context, "read_mode", value);
    }
    public static int getMusicLoop(Context context) {
        return getInt(context, "music_loop");
    }
    public static void setMusicLoop(Context context, int value) {
        putInt(context, "music_loop", value);
    }
    public static void setMusicShuffle(Context context, int value) {
        putInt(context, "music_shuffle", value);
    }
    public static int getMusicShuffle(Context context) {
        return getInt(context, "music_shuffle");
    }
    /**
     * Parses the semicolon-separated ids written by saveLoveList and skips tokens that are not
     * integers; e.g. "12;7;x" gives [12, 7]. A missing key yields an empty list.
     */
    public static List<Integer> getMusicLove(Context context) {
        String savedData = getString(context, "music_love");
        String[] tokens = savedData.split(";");
        List<Integer> love = new ArrayList<>();
        for (String token : tokens) {
            try {
                int id = Integer.parseInt(token);
                love.add(id);
            } catch (Exception ignored) {
            }
        }
        return love;
    }
    /**
     * Joins ids with semicolons and no trailing separator, e.g. ids 12 and 7 give "12;7". Order
     * and duplicates are kept as in the list.
     */
    public static void saveLoveList(Context context, List<Notification2> songs) {
        String savedData = "";
        for (Notification2 song : songs) {
            if (!savedData.isEmpty()) savedData += ";";
            savedData += String.valueOf(song.getId());
        }
        putString(context, "music_love", savedData);
    }

    public static String getUsername(Context context) {
        return getString(context, "username");
    }
    public static void setUsername(Context context, String name) {
        putString(context, "username", name);
    }
}
