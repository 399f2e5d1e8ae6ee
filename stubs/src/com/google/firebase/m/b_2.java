// Stand-in for Firebase's heartbeat component factory (shrunk name).
package com.google.firebase.m;

import com.google.firebase.components.e_2;
import com.google.firebase.components.h;

final class b_2 implements h<f_2> {
    static b_2 b() {
        return new b_2();
    }

    @Override
    public f_2 a(e_2 container) {
        return d_2.access$500(container);
    }
}
