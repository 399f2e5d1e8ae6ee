// Stand-in for the Facebook SDK's price parser: "1,234.50 VND" gives 1234.5, no digits give 0.
package com.facebook.appevents.internal;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppEventUtility {
    public static double normalizePrice(String text) {
        Matcher m = Pattern.compile("[0-9][0-9,]*(\\.[0-9]+)?").matcher(text);
        return m.find() ? Double.parseDouble(m.group().replace(",", "")) : 0;
    }
}
