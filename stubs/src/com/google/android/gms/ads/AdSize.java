// Stand-in for Google's mobile ads banner size.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(), LARGE_BANNER = new AdSize(), BANNER = new AdSize();
}
