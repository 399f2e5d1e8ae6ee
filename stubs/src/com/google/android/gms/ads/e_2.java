// Stand-in for Google's mobile ads request (shrunk name), built by new e_2.a().d().
package com.google.android.gms.ads;

public class e_2 {
    public static class a {
        public e_2 d() {
            return new e_2();
        }
    }
}
