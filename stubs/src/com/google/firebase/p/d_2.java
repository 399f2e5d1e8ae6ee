// Stand-in for Firebase's global library-version registry.
package com.google.firebase.p;

import java.util.HashSet;
import java.util.Set;

public class d_2 {
    private static final d_2 a = new d_2();
    private final Set<f_2> b = new HashSet<>();

    public static d_2 a() {
        return a;
    }

    public Set<f_2> b() {
        return b;
    }
}
