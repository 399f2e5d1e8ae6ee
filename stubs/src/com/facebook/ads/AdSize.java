// Stand-in for Audience Network's banner size.
package com.facebook.ads;

public class AdSize {
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(), BANNER_HEIGHT_90 = new AdSize(),
            BANNER_HEIGHT_50 = new AdSize();
}
