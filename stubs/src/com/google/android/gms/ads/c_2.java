// Stand-in for Google's mobile ads listener (shrunk name): J loaded, D failed, B closed.
package com.google.android.gms.ads;

public abstract class c_2 {
    public void B() {
    }

    public void C() {
    }

    public void D(int code) {
    }

    public void H() {
    }

    public void I() {
    }

    public void J() {
    }

    public void K() {
    }
}
