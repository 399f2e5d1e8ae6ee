// Stand-in for Glide's pool state verifier.
package com.bumptech.glide.s.l;

public abstract class StateVerifier {
    public abstract void setRecycled(boolean isReleased);
}
