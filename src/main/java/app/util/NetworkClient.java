/*
 * Sends blocking HTTP requests with HttpURLConnection. get passes no body, post builds a
 * form-encoded body, and both go through request, which reads the reply with AppUtils.readText.
 * Any IOException returns "", so an empty reply and a failure look the same to callers.
 */
package app.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP requests. Each returns the response body, or "" when the request fails.
 */
public class NetworkClient {

    public static String get(String url) {
        return request(url, null);
    }

    /** args may be null; they are sent form-encoded. */
    public static String post(String url, Map<String, String> args) {
        StringBuilder body = new StringBuilder();
        try {
            if (args != null) {
                for (Map.Entry<String, String> arg : args.entrySet()) {
                    // Pairs are joined as key=value with & between them, each side URL-encoded and
                    // in the map's iteration order: {a=1, b=x y} gives a=1&b=x+y.
                    if (body.length() > 0) body.append('&');
                    // A null value is sent as empty, for example key=.
                    body.append(URLEncoder.encode(arg.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(arg.getValue() == null ? "" : arg.getValue(), "UTF-8"));
                }
            }
        } catch (IOException e) {
            return "";
        }
        return request(url, body.toString());
    }

    /** A null body makes a GET, otherwise a POST of that form-encoded body. */
    private static String request(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // A status of 400 or above makes getInputStream throw, so error replies also come back
            // as "".
            return AppUtils.readText(conn.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
