package com.google.firebase.p;

import com.google.firebase.components.q;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements i {
    private final d_2 b;
    private final String a;

    c_2(Set<f_2> set, d_2 info) {
        this.a = d(set);
        this.b = info;
    }

    static i access$500(com.google.firebase.components.e_2 container) {
        return new c_2(container.d(f_2.class), d_2.a());
    }

    public static com.google.firebase.components.d_2<i> b() {
        com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.a(i.class);
        builder.b(q.j(f_2.class));
        builder.f(b_2.b());
        return builder.d();
    }

    /**
     * Joins entries as "b/c" pairs separated by single spaces, with no trailing space. An empty
     * set gives "".
     */
    private static String d(Set<f_2> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<f_2> it = set.iterator();
        while (it.hasNext()) {
            f_2 next = it.next();
            sb.append(next.b());
            sb.append('/');
            sb.append(next.c());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    /**
     * The constructor's set is joined once. The set from b is re-read on each call and appended
     * after a space only when non-empty.
     */
    @Override
    public String a() {
        if (this.b.b().isEmpty()) {
            return this.a;
        }
        return this.a + " " + d(this.b.b());
    }
}
