/*
 * Fetches content for the app from HTTP endpoints and two bundled assets, and turns each JSON
 * reply into model objects or plain strings. Most network methods take the same path: call
 * NetworkClient with GET or POST, parse the body as a JSONObject, and read a named array only when
 * the integer "err" field is 0. A JSONException is caught and printed rather than thrown, so
 * callers get an empty or partly filled list, null, or false. loadChurches, loadLuckyMen and
 * loadSentWishes return nothing; they overwrite static lists on Preferences after their try block,
 * even when parsing failed. The class keeps no state of its own, and its static methods need no
 * particular call order.
 */
package app.catholic.remote;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import app.model.Caption;
import app.model.Devotion;
import app.model.Event;
import app.model.GospelItem;
import app.model.Media;
import app.model.MediaItem;
import app.model.Notification2;
import app.model.NewsItem;
import app.model.Place;
import app.model.Prayer;
import app.model.Reference;
import app.model.Tab;
import app.model.UpdateInfo;
import app.model.Venue;
import app.util.AppUtils;
import app.util.NetworkClient;
import app.util.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {

    /**
     * Loads churches and a second reference list in one request and publishes both through
     * Preferences instead of returning them. Callers read Preferences.churches,
     * Preferences.dioceses and Preferences.churchLoadStatus after this returns.
     */
    public static void loadChurches() {
        String response = NetworkClient.get("http://api.example/lovejesus/getChurch");
        List<Place> churches = new ArrayList<>();
        List<Reference> dioceses = new ArrayList<>();
        // Entries are appended one by one inside the try, so a bad field in the fifth church
        // leaves the first four in the list and skips everything after, including the whole "gps"
        // array.
        try {
            JSONObject json = new JSONObject(response);
            int err = json.getInt("err");
            // Only 0 and 1 change churchLoadStatus. Any other err value, or a parse failure,
            // leaves the status as it was, even though both lists are still replaced below.
            if (err == 0) {
                // Every key read below is required. getInt, getString and getDouble throw
                // JSONException on a missing key, which ends the loop for all remaining entries.
                JSONArray array = json.getJSONArray("churchs");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    int churchId = obj.getInt("id");
                    String name = obj.getString("ten");
                    String nameS = obj.getString("s_ten");
                    int province = obj.getInt("giao_phan");
                    String parishName = obj.getString("dia_chi");
                    String site = obj.getString("link");
                    String note = obj.getString("gio_le");
                    String tel = obj.getString("bon_mang");
                    double vLat = obj.getDouble("vlat");
                    double vLong = obj.getDouble("vlong");
                    int n_user_place = obj.getInt("status");
                    // The constructor takes the values in the order they are read here, with
                    // "giao_phan" passed as an int and "status" as the last argument.
                    churches.add(new Place(churchId, name, nameS, province, parishName, site, note, tel, vLat, vLong, n_user_place));
                }
                // Reuses the same variable for the second array. It is reached only after every
                // church parsed, so a failure in the first loop leaves dioceses empty.
                array = json.getJSONArray("gps");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    int refId = obj.getInt("id");
                    String refName = obj.getString("name");
                    String refNameS = obj.getString("s_name");
                    int parentId = obj.getInt("parent");
                    int refOrder = obj.getInt("type");
                    // "type" is stored in the position named refOrder and "parent" in parentId,
                    // both as ints.
                    dioceses.add(new Reference(refId, refName, refNameS, parentId, refOrder));
                }
                // Set only after both arrays were read in full, so 0 means both lists are
                // complete.
                Preferences.churchLoadStatus = 0;
            } else if (err == 1) {
                Preferences.churchLoadStatus = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded, so earlier contents of these shared fields are
        // always replaced. On failure they become empty or partial lists, never null.
        Preferences.churches = churches;
        Preferences.dioceses = dioceses;
    }

    /**
     * Returns a new list of Caption entries from the "data" array. It is empty when err is not 0
     * or the reply cannot be parsed, and partial if an entry fails midway.
     */
    public static ArrayList<Caption> fetchCatechism() {
        String response = NetworkClient.get("http://api.example/lovejesus/getGiaoLy");
        // Logs the raw reply before parsing, so a malformed body can be seen in logcat.
        Log.d("getGiaoLy", response);
        ArrayList<Caption> captions = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            int err = json.getInt("err");
            if (err == 0) {
                JSONArray array = json.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String capN = obj.getString("name");
                    String capSN = obj.getString("name_s");
                    // The reply's "link" goes into the third constructor slot and "image" into the
                    // fourth. fetchLibrary keeps the same mapping.
                    String capHTML = obj.getString("link");
                    String capLink = obj.getString("image");
                    captions.add(new Caption(capN, capSN, capHTML, capLink));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return captions;
    }

    /**
     * Uses POST with no form arguments, unlike most fetches here, which use GET.
     */
    public static ArrayList<Media> fetchGames() {
        String response = NetworkClient.post("http://api.example/game/getGames", null);
        ArrayList<Media> games = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            int err = json.getInt("err");
            if (err == 0) {
                JSONArray array = json.getJSONArray("games");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String name = obj.getString("name");
                    String path = obj.getString("link");
                    String preview = obj.getString("preview");
                    // The play counter comes from "n_user_played" and must be an integer, or the
                    // entry and all later ones are dropped.
                    int views = obj.getInt("n_user_played");
                    // The Media constructor takes the link first and the name second, so the
                    // argument order differs from the order the keys are read.
                    games.add(new Media(path, name, preview, views));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return games;
    }

    /**
     * Reads one gospel object straight from the top level of the reply. It returns null on any
     * parse failure or missing key, so callers must check for null.
     */
    public static GospelItem fetchTodayGospel() {
        String response = NetworkClient.get("http://api.example/lovejesus/getgospel");
        Log.d("getGospelToday", response);
        try {
            // Unlike the list fetches, these gospel methods check no "err" field. The seven keys
            // alone decide success.
            JSONObject json = new JSONObject(response);
            String capN = json.getString("doan");
            String capSN = json.getString("trich");
            String capHTML = json.getString("noidung");
            String capLink = json.getString("suyniem");
            String capLen = json.getString("le_song");
            String capRead = json.getString("hanh_cac_thanh");
            String capMedia = json.getString("audio");
            // "trich" is passed before "doan". The other values follow in the order they were
            // read, with "audio" last. fetchTomorrowGospel and fetchYesterdayGospel use the same
            // order.
            return new GospelItem(capSN, capN, capHTML, capLink, capLen, capRead, capMedia);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, because the try block returns on success.
        return null;
    }

    /**
     * Same parsing and null-on-failure rule as fetchTodayGospel; only the endpoint and log tag
     * differ.
     */
    public static GospelItem fetchTomorrowGospel() {
        String response = NetworkClient.get("http://api.example/lovejesus/getGospelTomorrow");
        Log.d("getGospelTomorrow", response);
        try {
            JSONObject json = new JSONObject(response);
            String capN = json.getString("doan");
            String capSN = json.getString("trich");
            String capHTML = json.getString("noidung");
            String capLink = json.getString("suyniem");
            String capLen = json.getString("le_song");
            String capRead = json.getString("hanh_cac_thanh");
            String capMedia = json.getString("audio");
            return new GospelItem(capSN, capN, capHTML, capLink, capLen, capRead, capMedia);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same parsing and null-on-failure rule as fetchTodayGospel; only the endpoint and log tag
     * differ.
     */
    public static GospelItem fetchYesterdayGospel() {
        String response = NetworkClient.get("http://api.example/lovejesus/getGospelYesterday");
        Log.d("getGospelYesterday", response);
        try {
            JSONObject json = new JSONObject(response);
            String capN = json.getString("doan");
            String capSN = json.getString("trich");
            String capHTML = json.getString("noidung");
            String capLink = json.getString("suyniem");
            String capLen = json.getString("le_song");
            String capRead = json.getString("hanh_cac_thanh");
            String capMedia = json.getString("audio");
            return new GospelItem(capSN, capN, capHTML, capLink, capLen, capRead, capMedia);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the "data" array as plain strings in server order, or an empty list when err is not
     * 0 or parsing fails.
     */
    public static List<String> fetchHeadImages() {
        String response = NetworkClient.get("http://api.example/lovejesus/getJesusHeadImage");
        Log.d("getHeadImages", response);
        List<String> headImages = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            int err = json.getInt("err");
            if (err == 0) {
                JSONArray array = json.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    headImages.add(array.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return headImages;
    }

    /**
     * Reads the text of every prayer asset.
     *
     * @return list of prayers, each entry being {fullTitle, content, search key}
     */
    public static ArrayList<String[]> loadPrayers(Context ctx) {
        // Each row holds {search key, display title, asset file name}. The key is lowercase text
        // without accents, and the file name is listed separately because it cannot always be
        // derived from the key. For example, key "cai toi bay moi" maps to file
        // "cai_toi_7_moi.dt".
        List<String[]> prayerTitles = new ArrayList<>();
        prayerTitles.add(new String[] { "dau thanh gia", "Dấu Thánh Giá", "dau_thanh_gia.dt" });
        prayerTitles.add(new String[] { "kinh vi dau", "Kinh Vì Dấu", "kinh_vi_dau.dt" });
        prayerTitles.add(new String[] { "kinh lay cha", "Kinh Lạy Cha", "kinh_lay_cha.dt" });
        prayerTitles.add(new String[] { "kinh kinh mung", "Kinh Kính Mừng", "kinh_kinh_mung.dt" });
        prayerTitles.add(new String[] { "kinh sang danh", "Kinh Sáng Danh", "kinh_sang_danh.dt" });
        prayerTitles.add(new String[] { "kinh tin kinh", "Kinh Tin Kính", "kinh_tin_kinh.dt" });
        prayerTitles.add(new String[] { "kinh trong cay", "Kinh Trông Cậy", "kinh_trong_cay.dt" });
        prayerTitles.add(new String[] { "kinh hay nho", "Kinh Hãy Nhớ", "kinh_hay_nho.dt" });
        prayerTitles.add(new String[] { "kinh lay nu vuong", "Kinh Lạy Nữ Vương", "kinh_lay_nu_vuong.dt" });
        prayerTitles.add(new String[] { "kinh tin", "Kinh Tin", "kinh_tin.dt" });
        prayerTitles.add(new String[] { "kinh cay", "Kinh Cậy", "kinh_cay.dt" });
        prayerTitles.add(new String[] { "kinh men", "Kinh Mến", "kinh_men.dt" });
        prayerTitles.add(new String[] { "kinh truyen tin", "Kinh Truyền Tin", "kinh_truyen_tin.dt" });
        prayerTitles.add(new String[] { "kinh cam on", "Kinh Cám Ơn", "kinh_cam_on.dt" });
        prayerTitles.add(new String[] { "kinh an nan toi", "Kinh Ăn Năn Tội", "kinh_an_nan_toi.dt" });
        prayerTitles.add(new String[] { "kinh cau cho gia dinh", "Kinh Cầu Cho Gia Đình", "kinh_cau_cho_gia_dinh.dt" });
        prayerTitles.add(new String[] { "kinh dang gia dinh cho trai tim me", "Kinh Dâng Gia Đình Cho Trái Tim Mẹ", "kinh_dang_gia_dinh_cho_trai_tim_me.dt" });
        prayerTitles.add(new String[] { "kinh tan hien cho me maria", "Kinh Tận Hiến Cho Mẹ Maria", "kinh_tan_hien_cho_me_maria.dt" });
        prayerTitles.add(new String[] { "kinh nu vuong thien dang", "Kinh Nữ Vương Thiên Đàng", "kinh_nu_vuong_thien_dang.dt" });
        prayerTitles.add(new String[] { "kinh duc thanh thien than", "Kinh Đức Thánh Thiên Thần", "kinh_duc_thanh_thien_than.dt" });
        prayerTitles.add(new String[] { "kinh duc chua thanh than", "Kinh Đức Chúa Thánh Thần", "kinh_duc_chua_thanh_than.dt" });
        prayerTitles.add(new String[] { "kinh den ta trai tim chua", "Kinh Đền Tạ Trái Tim Chúa", "kinh_den_ta_trai_tim_chua.dt" });
        prayerTitles.add(new String[] { "kinh den ta trai tim duc me", "Kinh Đền Tạ Trái Tim Đức Mẹ", "kinh_den_ta_trai_tim_duc_me.dt" });
        prayerTitles.add(new String[] { "kinh boi troi", "Kinh Bởi Trời", "kinh_boi_troi.dt" });
        prayerTitles.add(new String[] { "kinh cao minh", "Kinh Cáo Mình", "kinh_cao_minh.dt" });
        prayerTitles.add(new String[] { "kinh doi on", "Kinh Đội Ơn", "kinh_doi_on.dt" });
        prayerTitles.add(new String[] { "kinh hang huu", "Kinh Hằng Hữu", "kinh_hang_huu.dt" });
        prayerTitles.add(new String[] { "kinh len duong", "Kinh Lên Đường", "kinh_len_duong.dt" });
        prayerTitles.add(new String[] { "kinh pho dang", "Kinh Phó Dâng", "kinh_pho_dang.dt" });
        prayerTitles.add(new String[] { "kinh phu ho", "Kinh Phù Hộ", "kinh_phu_ho.dt" });
        prayerTitles.add(new String[] { "kinh sang soi", "Kinh Sáng Soi", "kinh_sang_soi.dt" });
        prayerTitles.add(new String[] { "kinh sap minh", "Kinh Sắp Mình", "kinh_sap_minh.dt" });
        prayerTitles.add(new String[] { "kinh tho lay", "Kinh Thờ Lạy", "kinh_tho_lay.dt" });
        prayerTitles.add(new String[] { "kinh vuc sau", "Kinh Vực Sâu", "kinh_vuc_sau.dt" });
        prayerTitles.add(new String[] { "kinh cau cho cac linh hon", "Kinh Cầu Cho Các Linh Hồn", "kinh_cau_cho_cac_linh_hon.dt" });
        prayerTitles.add(new String[] { "kinh tha thu", "Kinh Tha Thứ", "kinh_tha_thu.dt" });
        prayerTitles.add(new String[] { "kinh hoa binh", "Kinh Hoà Bình", "kinh_hoa_binh.dt" });
        prayerTitles.add(new String[] { "kinh kinh thanh gia chua giesu", "Kinh Kính Thánh Giá Chúa Giêsu", "kinh_kinh_thanh_gia_chua_giesu.dt" });
        prayerTitles.add(new String[] { "kinh kinh thanh gia lay dau thanh gia", "Kinh Kính Thánh Giá Lạy Dấu Thánh Giá", "kinh_kinh_thanh_gia_lay_dau_thanh_gia.dt" });
        prayerTitles.add(new String[] { "kinh ban mai", "Kinh Ban Mai", "kinh_ban_mai.dt" });
        prayerTitles.add(new String[] { "kinh dang minh cho trai tim chua giesu", "Kinh Dâng Mình Cho Trái Tim Chúa Giêsu", "kinh_dang_minh_cho_trai_tim_chua_giesu.dt" });
        prayerTitles.add(new String[] { "kinh nghia duc tin", "Kinh Nghĩa Đức Tin", "kinh_nghia_duc_tin.dt" });
        prayerTitles.add(new String[] { "kinh thien than ban menh", "Kinh Thiên Thần Bản Mệnh", "kinh_thien_than_ban_menh.dt" });
        prayerTitles.add(new String[] { "kinh boi loi", "Kinh Bởi Lời", "kinh_boi_loi.dt" });
        prayerTitles.add(new String[] { "kinh vinh danh", "Kinh Vinh Danh", "kinh_vinh_danh.dt" });
        prayerTitles.add(new String[] { "kinh truoc bua an", "Kinh Trước Bữa Ăn", "kinh_truoc_bua_an.dt" });
        prayerTitles.add(new String[] { "kinh thanh gia", "Kinh Thánh Gia", "kinh_thanh_gia.dt" });
        prayerTitles.add(new String[] { "kinh phep la", "Kinh Phép Lạ", "kinh_phep_la.dt" });
        prayerTitles.add(new String[] { "kinh cau cho cac linh muc", "Kinh Cầu Cho Các Linh Mục", "kinh_cau_cho_cac_linh_muc.dt" });
        prayerTitles.add(new String[] { "kinh don minh ruoc le", "Kinh Dọn Mình Rước Lễ", "kinh_don_minh_ruoc_le.dt" });
        prayerTitles.add(new String[] { "kinh cam on sau khi ruoc le", "Kinh Cám Ơn Sau Khi Rước Lễ", "kinh_cam_on_sau_khi_ruoc_le.dt" });
        prayerTitles.add(new String[] { "kinh vieng thanh the", "Kinh Viếng Thánh Thể", "kinh_vieng_thanh_the.dt" });
        prayerTitles.add(new String[] { "kinh cau truoc thanh the cua thanh bonaventura", "Kinh Cầu Trước Thánh Thể Của Thánh Bonaventura", "kinh_cau_truoc_thanh_the_cua_thanh_bonaventura.dt" });
        prayerTitles.add(new String[] { "kinh cau xin long thuong xot chua", "Kinh Cầu Xin Lòng Thương Xót Chúa", "kinh_cau_xin_long_thuong_xot_chua.dt" });
        prayerTitles.add(new String[] { "kinh cau cho cac linh hon toi loi", "Kinh Cầu Cho Các Linh Hồn Tội Lỗi", "kinh_cau_cho_cac_linh_hon_toi_loi.dt" });
        prayerTitles.add(new String[] { "kinh ta on", "Kinh Tạ Ơn", "kinh_ta_on.dt" });
        prayerTitles.add(new String[] { "kinh xin cho giong trai tim chua", "Kinh Xin Cho Giống Trái Tim Chúa", "kinh_xin_cho_giong_trai_tim_chua.dt" });
        prayerTitles.add(new String[] { "kinh xin long men", "Kinh Xin Lòng Mến", "kinh_xin_long_men.dt" });
        prayerTitles.add(new String[] { "kinh xin on biet thuong xot", "Kinh Xin Ơn Biết Thương Xót", "kinh_xin_on_biet_thuong_xot.dt" });
        prayerTitles.add(new String[] { "kinh dang minh ban toi", "Kinh Dâng Mình Ban Tối", "kinh_dang_minh_ban_toi.dt" });
        prayerTitles.add(new String[] { "loi nguyen truoc khi ngu 1", "Lời Nguyện Trước Khi Ngủ (1)", "loi_nguyen_truoc_khi_ngu_1.dt" });
        prayerTitles.add(new String[] { "loi nguyen truoc khi ngu 2", "Lời Nguyện Trước Khi Ngủ (2)", "loi_nguyen_truoc_khi_ngu_2.dt" });
        prayerTitles.add(new String[] { "kinh cau duoc chet lanh", "Kinh Cầu Được Chết Lành", "kinh_cau_duoc_chet_lanh.dt" });
        prayerTitles.add(new String[] { "kinh cau cho nguoi dang hap hoi", "Kinh Cầu Cho Người Đang Hấp Hối", "kinh_cau_cho_nguoi_dang_hap_hoi.dt" });
        prayerTitles.add(new String[] { "kinh cau cho giao hoi va linh muc", "Kinh Cầu Cho Giáo Hội Và Linh Mục", "kinh_cau_cho_giao_hoi_va_linh_muc.dt" });
        prayerTitles.add(new String[] { "kinh cau nguyen truoc thanh gia chua", "Kinh Cầu Nguyện Trước Thánh Giá Chúa", "kinh_cau_nguyen_truoc_thanh_gia_chua.dt" });
        prayerTitles.add(new String[] { "kinh xin giai thoat khoi bay toi lon", "Kinh Xin Giải Thoát Khỏi Bảy Tội Lớn", "kinh_xin_giai_thoat_khoi_7_toi_lon.dt" });
        prayerTitles.add(new String[] { "kinh cau thanh tam chua giesu", "Kinh Cầu Thánh Tâm Chúa Giêsu", "kinh_cau_thanh_tam_chua_giesu.dt" });
        prayerTitles.add(new String[] { "kinh den ta trai tim chua giesu", "Kinh Đền Tạ Trái Tim Chúa Giêsu", "kinh_den_ta_trai_tim_chua_giesu.dt" });
        prayerTitles.add(new String[] { "kinh thanh hien cho thanh tam chua giesu", "Kinh Thánh Hiến Cho Thánh Tâm Chúa Giêsu", "kinh_thanh_hien_cho_thanh_tam_chua_giesu.dt" });
        prayerTitles.add(new String[] { "kinh cau nguyen trong luc dau kho", "Kinh Cầu Nguyện Trong Lúc Đau Khổ", "kinh_cau_nguyen_trong_luc_dau_kho.dt" });
        prayerTitles.add(new String[] { "kinh chua giesu cuc khoan cuc nhan", "Kinh Chúa Giêsu Cực Khoan, Cực Nhân", "kinh_chua_giesu_cuc_khoan_cuc_nhan.dt" });
        prayerTitles.add(new String[] { "kinh chua thien dang", "Kinh Chúa Thiên Đàng", "kinh_chua_thien_dang.dt" });
        // The key may contain more words than the title, so key and title are not one-to-one
        // spellings of each other.
        prayerTitles.add(new String[] { "10 dieu ran muoi dieu ran", "10 Điều Răn", "muoi_dieu_ran.dt" });
        prayerTitles.add(new String[] { "6 dieu ran hoi thanh sau dieu ran hoi thanh", "6 Điều Răn Hội Thánh", "sau_dieu_ran_hoi_thanh.dt" });
        prayerTitles.add(new String[] { "7 phep bi tich bay phep bi tich", "7 Phép Bí Tích", "bay_phep_bi_tich.dt" });
        prayerTitles.add(new String[] { "14 moi muoi bon moi", "14 Mối", "muoi_bon_moi.dt" });
        prayerTitles.add(new String[] { "cai toi bay moi", "Cải Tội Bảy Mối", "cai_toi_7_moi.dt" });
        prayerTitles.add(new String[] { "phuc that tam moi", "Phúc Thật Tám Mối", "phuc_that_8_moi.dt" });
        prayerTitles.add(new String[] { "kinh ong thanh giuse bau cu", "Kinh Ông Thánh Giuse Bầu Cử", "kinh_ong_thanh_giuse_bau_cu.dt" });
        prayerTitles.add(new String[] { "kinh khan thanh giuse bao tro nhung vu kho khan", "Kinh Khấn Thánh Giuse Bảo Trợ Những Vụ Khó Khăn", "kinh_khan_thanh_giuse_bao_tro.dt" });
        // This key is the same as the one on the row for "Kinh cầu Thánh Giuse". The list keeps
        // both rows, so a lookup by key alone can match two different prayers.
        prayerTitles.add(new String[] { "kinh cau thanh giuse", "Kinh Cầu Thánh Giuse, Kinh Lâu Hơn 1900 Năm", "kinh_cau_thanh_giuse_1900.dt" });
        prayerTitles.add(new String[] { "kinh ong thanh giuse quan thay", "Kinh Ông Thánh Giuse Quan Thầy", "kinh_ong_thanh_giuse_quan_thay.dt" });
        prayerTitles.add(new String[] { "kinh thanh giuse mau guong gioi tho thuyen", "Kinh Thánh Giuse (Mẫu Gương Giới Thợ Thuyền)", "kinh_thanh_giuse_mau_guong_tho_truyen.dt" });
        prayerTitles.add(new String[] { "kinh cau thanh giuse", "Kinh cầu Thánh Giuse", "kinh_cau_thanh_giuse.dt" });
        prayerTitles.add(new String[] { "kinh kinh mung giuse", "Kinh Kính Mừng Giuse", "kinh_kinh_mung_giuse.dt" });
        // Output order follows the table order, one output row per table row.
        ArrayList<String[]> prayers = new ArrayList<>();
        for (int i = 0; i < prayerTitles.size(); i++) {
            // Reads each asset synchronously through AppUtils.readAssetText with the caller's
            // Context, so the cost grows with the number of rows.
            String content = AppUtils.readAssetText(ctx, prayerTitles.get(i)[2]);
            // Reorders each row to {display title, content, search key}, the layout given in the
            // method's doc comment. Index 1 of the table becomes index 0 here.
            prayers.add(new String[] { prayerTitles.get(i)[1], content, prayerTitles.get(i)[0] });
        }
        return prayers;
    }

    /**
     * Returns MediaItem entries from the "les" array. It is empty if err is not 0 and partial if a
     * later entry lacks a key.
     */
    public static List<MediaItem> fetchLessons() {
        String response = NetworkClient.get("http://api.example/lovejesus/getJesusLes");
        List<MediaItem> items = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            int err = json.getInt("err");
            if (err == 0) {
                JSONArray array = json.getJSONArray("les");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    int lid = obj.getInt("id");
                    String lname = obj.getString("name");
                    String lnames = obj.getString("s_name");
                    String llink = obj.getString("link");
                    String lmlink = obj.getString("m_link");
                    String lpreview = obj.getString("preview");
                    int lview = obj.getInt("view");
                    int ltype = obj.getInt("type");
                    // The fields go in as read: id, name, s_name, link, m_link, preview, view,
                    // type. fetchVideos builds MediaItem with the same order.
                    items.add(new MediaItem(lid, lname, lnames, llink, lmlink, lpreview, lview, ltype));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Same reply shape and field mapping as fetchCatechism, against a different endpoint.
     */
    public static ArrayList<Caption> fetchLibrary() {
        String response = NetworkClient.get("http://api.example/lovejesus/getLibrary");
        Log.d("getLibrary", response);
        ArrayList<Caption> captions = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            int err = json.getInt("err");
            if (err == 0) {
                JSONArray array = json.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    String capN = obj.getString("name");
                    String capSN = obj.getString("name_s");
                    String capHTML = obj.getString("link");
                    String capLink = obj.getString("image");
                    captions.add(new Caption(capN, capSN, capHTML, capLink));

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return captions;
    }

    /**
     * Fills Preferences.onlineUsers and Preferences.wishTexts from one reply, leaving out the
     * entry whose id matches this device.
     */
    public static void loadLuckyMen(Context ctx) {
        String response = NetworkClient.get("http://api.example/lovejesus/getLuckyMan");
        List<Venue> onlineUsers = new ArrayList<>();
        List<Tab> wishTexts = new ArrayList<>();
        // Read before parsing so that every entry can be compared with this device's Android id.
        String curId = AppUtils.getAndroidId(ctx);
        try {
            JSONObject json = new JSONObject(response);
            int err = json.getInt("err");
            if (err == 0) {
                JSONArray array = json.getJSONArray("man");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String id = obj.getString("id");
                    String name = obj.getString("name");
                    // Each entry must carry an integer "time". getInt throws otherwise, and that
                    // ends the loop even though the value is not stored.
                    int time = obj.getInt("time");
                    double vLat = obj.getDouble("v_lat");
                    double vLong = obj.getDouble("v_long");
                    // skip this device's own entry
                    if (curId.equals(id)) continue;
                    onlineUsers.add(new Venue(id, name, vLat, vLong));
                }
                // Read only when every "man" entry parsed, so a failure there leaves wishTexts
                // empty.
                array = json.getJSONArray("mess");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    int id = obj.getInt("id");
                    String wish = obj.getString("wish");
                    wishTexts.add(new Tab(id, wish));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Assigned after the try block whatever the outcome, so stale data from an earlier call
        // never survives.
        Preferences.onlineUsers = onlineUsers;
        Preferences.wishTexts = wishTexts;
    }

    /**
     * Sends the caller's position and returns the coordinates of other entries from the "map"
     * array, leaving out this device's own id.
     */
    public static List<LatLng> fetchMapPoints(Context ctx, double vLat, double vLong) {
        HashMap<String, String> args = new HashMap<>();
        // Double values are sent through String.valueOf, so 10.5 is sent as "10.5" but 0.0001
        // becomes "1.0E-4", since Double.toString switches to scientific notation below 0.001.
        args.put("lat", String.valueOf(vLat));
        args.put("long", String.valueOf(vLong));
        String response = NetworkClient.post("http://api.example/lovejesus/getMap", args);
        Log.d("getMap", response);
        List<LatLng> points = new ArrayList<>();
        String curId = AppUtils.getAndroidId(ctx);
        try {
            JSONObject json = new JSONObject(response);
            int err = json.getInt("err");
            if (err == 0) {
                JSONArray array = json.getJSONArray("map");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String id = obj.getString("id");
                    // "time" and "id" must be present and well typed even though only the
                    // coordinates end up in the result.
                    int time = obj.getInt("time");
                    double vLati = obj.getDouble("v_lat");
                    double vLongi = obj.getDouble("v_long");
                    // A point is kept only when its id differs from this device's id, so a reply
                    // holding only this device gives an empty list.
                    if (!curId.equals(id)) points.add(new LatLng(vLati, vLongi));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return points;
    }

    /**
     * Returns NewsItem entries from the "data" array, empty when err is not 0 or parsing fails.
     */
    public static ArrayList<NewsItem> fetchNews() {
        String response = NetworkClient.get("http://api.example/lovejesus/getJesusNews");
        Log.d("getNews", response);
        ArrayList<NewsItem> news = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            int err = json.getInt("err");
            if (err == 0) {
                JSONArray array = json.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    int id = obj.getInt("id");
                    String title = obj.getString("title");
                    String content = obj.getString("body");
                    String link = obj.getString("link");
                    String preview = obj.getString("image");
                    // "hot", "fake_view", "view" and "created_date" are all read with getInt, so
                    // each must fit an int or the entry and the rest are dropped.
                    int isNHot = obj.getInt("hot");
                    int fakeView = obj.getInt("fake_view");
                    int view = obj.getInt("view");
                    int time = obj.getInt("created_date");
                    news.add(new NewsItem(id, title, content, link, preview, isNHot, fakeView, view, time));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return news;
    }

    /**
     * Builds a nested lookup from the bundled calendar asset, with no network call. Callers look a
     * day up as calendar.get(year).get(month).get(day), and each level returns null for a key not
     * in the file.
     */
    public static Map<Integer, Map<Integer, Map<Integer, Devotion>>> loadHolidayCalendar(Context ctx) {
        String response = AppUtils.readAssetText(ctx, "calendar.json");
        // Logs the whole asset text, which can be long.
        Log.d("getNgayLe", response);
        Map<Integer, Map<Integer, Map<Integer, Devotion>>> calendar = new HashMap<>();
        try {
            // The asset's top level is a JSON array of year objects, each with a "months" array,
            // and each month has a "days" array.
            JSONArray yearsArr = new JSONArray(response);
            for (int i = 0; i < yearsArr.length(); i++) {
                JSONObject json = yearsArr.getJSONObject(i);
                int n_year = json.getInt("year");
                JSONArray monthsArr = json.getJSONArray("months");
                Map<Integer, Map<Integer, Devotion>> months = new HashMap<>();
                for (int k = 0; k < monthsArr.length(); k++) {
                    JSONObject json2 = monthsArr.getJSONObject(k);
                    int n_month = json2.getInt("month");
                    JSONArray daysArr = json2.getJSONArray("days");
                    Map<Integer, Devotion> days = new HashMap<>();
                    for (int j = 0; j < daysArr.length(); j++) {
                        JSONObject obj = daysArr.getJSONObject(j);
                        int n_day = obj.getInt("day");
                        // All eight day fields are read with getString, so numeric values in the
                        // file still load as text.
                        String n_week = obj.getString("thu");
                        String n_type = obj.getString("loai");
                        String n_name = obj.getString("ten");
                        String n_trich_ao = obj.getString("nam");
                        String n_ao = obj.getString("ao");
                        String n_le = obj.getString("le");
                        String n_trich = obj.getString("trich");
                        // The month and year from the enclosing objects are copied into every
                        // Devotion, so a day object carries its full position.
                        Devotion h_note = new Devotion(n_month, n_year, n_day, n_week, n_type, n_name, n_trich_ao, n_ao, n_le, n_trich);
                        // HashMap.put replaces earlier values, so if the same day number appears
                        // twice in a month, the later one wins.
                        days.put(n_day, h_note);
                    }
                    // A repeated month number within one year likewise replaces the earlier
                    // month's whole day map.
                    months.put(n_month, days);
                }
                // A year is added only after all its months parse. A failure partway through a
                // year drops that year but keeps the years already added.
                calendar.put(n_year, months);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Returns radio entries as Prayer objects from the "data" array, empty when err is not 0 or
     * parsing fails.
     */
    public static List<Prayer> fetchRadios() {
        String response = NetworkClient.get("http://api.example/lovejesus/getRadio");
        Log.d("getRadio", response);
        List<Prayer> radios = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            int err = json.getInt("err");
            if (err == 0) {
                JSONArray array = json.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    int id = obj.getInt("id");
                    String rName = obj.getString("name");
                    String rNickName = obj.getString("s_name");
                    String rLink = obj.getString("link");
                    String rImage = obj.getString("image");
                    int rListen = obj.getInt("listen");
                    int rType = obj.getInt("type");
                    // The fields go in as read: id, name, s_name, link, image, listen, type.
                    radios.add(new Prayer(id, rName, rNickName, rLink, rImage, rListen, rType));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return radios;
    }

    /**
     * Posts the given user id and splits the reply into two shared lists: the "swishes" array goes
     * to Preferences.sentWishes and "rwishes" to Preferences.receivedWishes.
     */
    public static void loadSentWishes(String uid) {
        HashMap<String, String> args = new HashMap<>();
        args.put("s_id", uid);
        String response = NetworkClient.post("http://api.example/lovejesus/getSentWish", args);
        List<Event> allPrayers = new ArrayList<>();
        List<Event> extraPrayers = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            int err = json.getInt("err");
            if (err == 0) {
                // Each entry needs thirteen keys, including four coordinates read as doubles. A
                // missing key ends this loop and skips "rwishes" entirely.
                JSONArray array = json.getJSONArray("swishes");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    int id = obj.getInt("id");
                    String prayer = obj.getString("wish");
                    String senderId = obj.getString("s_id");
                    String senderName = obj.getString("s_name");
                    double senderLat = obj.getDouble("s_lat");
                    double senderLong = obj.getDouble("s_long");
                    String receiverId = obj.getString("r_id");
                    String receiverName = obj.getString("r_name");
                    double receiverLat = obj.getDouble("r_lat");
                    double receiverLong = obj.getDouble("r_long");
                    int n_prayer_id = obj.getInt("type");
                    int n_prayer_type = obj.getInt("noti");
                    int n_user_choices = obj.getInt("time");
                    // "type", "noti" and "time" are passed as the last three ints, in that order.
                    allPrayers.add(new Event(id, prayer, senderId, senderName, senderLat, senderLong, receiverId, receiverName, receiverLat, receiverLong, n_prayer_id, n_prayer_type, n_user_choices));
                }
                // Parsed with the same field layout as "swishes". It is reached only when every
                // "swishes" entry parsed.
                array = json.getJSONArray("rwishes");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    int id = obj.getInt("id");
                    String prayer = obj.getString("wish");
                    String senderId = obj.getString("s_id");
                    String senderName = obj.getString("s_name");
                    double senderLat = obj.getDouble("s_lat");
                    double senderLong = obj.getDouble("s_long");
                    String receiverId = obj.getString("r_id");
                    String receiverName = obj.getString("r_name");
                    double receiverLat = obj.getDouble("r_lat");
                    double receiverLong = obj.getDouble("r_long");
                    int n_prayer_id = obj.getInt("type");
                    int n_prayer_type = obj.getInt("noti");
                    int n_user_choices = obj.getInt("time");
                    extraPrayers.add(new Event(id, prayer, senderId, senderName, senderLat, senderLong, receiverId, receiverName, receiverLat, receiverLong, n_prayer_id, n_prayer_type, n_user_choices));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both shared lists are replaced unconditionally, so after a failed call they are empty or
        // partial rather than keeping earlier data.
        Preferences.sentWishes = allPrayers;
        Preferences.receivedWishes = extraPrayers;
    }

    /**
     * Returns song entries as Notification2 objects from the "songs" array, empty when err is not
     * 0 or parsing fails.
     */
    public static List<Notification2> fetchSongs() {
        String response = NetworkClient.get("http://api.example/lovejesus/getJesusSong");
        Log.d("getSongs", response);
        List<Notification2> songs = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            int err = json.getInt("err");
            if (err == 0) {
                JSONArray array = json.getJSONArray("songs");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    int snId = obj.getInt("id");
                    String snName = obj.getString("name");
                    String snNickName = obj.getString("s_name");
                    String snAuth = obj.getString("artist");
                    String snLink = obj.getString("link");
                    // "lyric" is stored as one string per song, so a song's full lyric text
                    // arrives inside this list reply.
                    String snHTML = obj.getString("lyric");
                    int snListen = obj.getInt("listen");
                    int snType = obj.getInt("status");
                    songs.add(new Notification2(snId, snName, snNickName, snAuth, snLink, snHTML, snListen, snType));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return songs;
    }

    /**
     * Returns null unless the reply parses and err is 0, so a null result does not tell the caller
     * which of the two failed.
     */
    public static UpdateInfo fetchVersionInfo() {
        // The platform is fixed in the query string, so this asks only for the Android version
        // record.
        String response = NetworkClient.get("http://api.example/lovejesus/getVersion?pl=ANDROID");
        Log.d("getVersion", response);
        UpdateInfo verInf = null;
        try {
            JSONObject json = new JSONObject(response);
            int err = json.getInt("err");
            if (err == 0) {
                // Only exactly 1 becomes true. Values such as 0 or 2 both become false.
                boolean verBool = json.getInt("show") == 1;
                String info = json.getString("info");
                String ver = json.getString("ver");
                verInf = new UpdateInfo(verBool, ver, info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return verInf;
    }

    /**
     * Same layout and MediaItem field order as fetchLessons, read from the "videos" array.
     */
    public static List<MediaItem> fetchVideos() {
        String response = NetworkClient.get("http://api.example/lovejesus/getJesusVideos");
        List<MediaItem> videos = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            int err = json.getInt("err");
            if (err == 0) {
                JSONArray array = json.getJSONArray("videos");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    int VdId = obj.getInt("id");
                    String VdName = obj.getString("name");
                    String VdNickName = obj.getString("s_name");
                    String VdLink = obj.getString("link");
                    String VdMLink = obj.getString("m_link");
                    String VdPreview = obj.getString("preview");
                    int VdView = obj.getInt("view");
                    int VdType = obj.getInt("type");
                    videos.add(new MediaItem(VdId, VdName, VdNickName, VdLink, VdMLink, VdPreview, VdView, VdType));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videos;
    }

    /**
     * Same reply shape as fetchHeadImages: a "data" array of strings kept in server order.
     */
    public static List<String> fetchWallpapers() {
        String response = NetworkClient.get("http://api.example/lovejesus/getJesusWallpaper");
        Log.d("getJesusWallpaper", response);
        List<String> images = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            int err = json.getInt("err");
            if (err == 0) {
                JSONArray array = json.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    images.add(array.getString(i));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return images;
    }

    /**
     * Reports a listen for one radio id and returns true only when the reply parses and err is 0.
     * A missing "err" key or an unreadable body gives false.
     */
    public static boolean markRadioListened(int id) {
        // The id is appended to the query as decimal text, so id 42 requests
        // "...listenRadio?id=42".
        String response = NetworkClient.get("http://api.example/lovejesus/listenRadio?id=" + String.valueOf(id));
        Log.d("listenRadio", response);
        try {
            JSONObject json = new JSONObject(response);
            int err = json.getInt("err");
            if (err == 0) return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same request pattern and true-only-on-err-0 rule as markRadioListened, for a song id.
     */
    public static boolean markSongListened(int id) {
        String response = NetworkClient.get("http://api.example/lovejesus/listenSong?id=" + String.valueOf(id));
        Log.d("listenSong", response);
        try {
            JSONObject json = new JSONObject(response);
            int err = json.getInt("err");
            if (err == 0) return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts this user's position, name and token. The outcome is neither returned nor stored, so
     * callers cannot tell success from failure.
     */
    public static void pushLocation(String id, double vLat, double vLong, String name, String token) {
        HashMap<String, String> args = new HashMap<>();
        args.put("id", id);
        args.put("lat", String.valueOf(vLat));
        args.put("long", String.valueOf(vLong));
        args.put("name", name);
        args.put("token", token);
        String response = NetworkClient.post("http://api.example/lovejesus/pushMap", args);
        try {
            JSONObject json = new JSONObject(response);
            int err = json.getInt("err");
            // Success only writes a log line. A nonzero err is ignored without any log.
            if (err == 0) {
                Log.d("PUSHMAP", "OK");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the server's error code, or 1 when the response cannot be parsed
     */
    public static int sendWish(String senderId, String receiverId, int pType, int pId) {
        // All four arguments are sent as form fields, with the two ints converted through
        // String.valueOf.
        HashMap<String, String> args = new HashMap<>();
        args.put("s_id", senderId);
        args.put("r_id", receiverId);
        args.put("type", String.valueOf(pType));
        args.put("w_id", String.valueOf(pId));
        String response = NetworkClient.post("http://api.example/lovejesus/sendWish", args);
        try {
            JSONObject json = new JSONObject(response);
            // Returns whatever err the server sent, so callers must interpret its values
            // themselves.
            return json.getInt("err");
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure also returns 1, so a server err of 1 and an unreadable reply look
            // the same to the caller.
            return 1;
        }
    }

    /**
     * Reports one view of a news item and returns true only when err is 0.
     */
    public static boolean markNewsViewed(int id) {
        String response = NetworkClient.get("http://api.example/lovejesus/viewNews?id=" + String.valueOf(id));
        Log.d("viewNews", response);
        try {
            JSONObject json = new JSONObject(response);
            int err = json.getInt("err");
            // The reply must also contain "msg". If it is missing, getString throws and the method
            // returns false even when err was 0.
            String msg = json.getString("msg");
            if (err == 0) return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same request pattern and true-only-on-err-0 rule as markRadioListened, for a video id.
     */
    public static boolean markVideoViewed(int id) {
        String response = NetworkClient.get("http://api.example/lovejesus/viewVideo?id=" + String.valueOf(id));
        Log.d("viewVideo", response);
        try {
            JSONObject json = new JSONObject(response);
            int err = json.getInt("err");
            if (err == 0) return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
