// Stand-in for Firebase's library version: a name and a version.
package com.google.firebase.p;

public final class f_2 {
    private final String a;
    private final String b;

    public f_2(String name, String version) {
        this.a = name;
        this.b = version;
    }

    public String b() {
        return a;
    }

    public String c() {
        return b;
    }
}
