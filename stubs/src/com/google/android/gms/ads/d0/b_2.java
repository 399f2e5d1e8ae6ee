// Stand-in for Google's rewarded video reward item (shrunk name).
package com.google.android.gms.ads.d0;

public interface b_2 {
}
