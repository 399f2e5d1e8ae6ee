// Stand-in for Google's mobile ads banner size (shrunk name).
package com.google.android.gms.ads;

public class f_2 {
    public static final f_2 k = new f_2(), i = new f_2(), m = new f_2();
}
