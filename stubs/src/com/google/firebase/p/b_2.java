// Stand-in for Firebase's user-agent component factory (shrunk name).
package com.google.firebase.p;

import com.google.firebase.components.e_2;
import com.google.firebase.components.h;

final class b_2 implements h<i> {
    static b_2 b() {
        return new b_2();
    }

    @Override
    public i a(e_2 container) {
        return c_2.access$500(container);
    }
}
