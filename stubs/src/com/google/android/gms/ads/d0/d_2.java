// Stand-in for Google's rewarded video listener (shrunk name).
package com.google.android.gms.ads.d0;

public interface d_2 {
    void B0();

    void c1();

    void d1();

    void i1();

    void j1(b_2 reward);

    void onRewardedVideoCompleted();

    void u0(int code);

    void L();
}
