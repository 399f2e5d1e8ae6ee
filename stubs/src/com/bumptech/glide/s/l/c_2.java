// Stand-in for Glide's pool state verifier (shrunk name).
package com.bumptech.glide.s.l;

public abstract class c_2 {
    public abstract void b(boolean isReleased);
}
