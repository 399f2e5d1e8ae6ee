// Stand-in for Firebase's component: its type, dependencies and factory.
package com.google.firebase.components;

import java.util.HashSet;
import java.util.Set;

public final class d_2<T> {
    private final Class<T> a;
    private final Set<q> b;
    private final h<T> c;

    private d_2(Class<T> type, Set<q> dependencies, h<T> factory) {
        this.a = type;
        this.b = dependencies;
        this.c = factory;
    }

    public static <T> b_2<T> a(Class<T> type) {
        return new b_2<>(type);
    }

    public static final class b_2<T> {
        private final Class<T> a;
        private final Set<q> b = new HashSet<>();
        private h<T> c;

        private b_2(Class<T> type) {
            this.a = type;
        }

        public b_2<T> b(q dependency) {
            b.add(dependency);
            return this;
        }

        public b_2<T> f(h<T> factory) {
            c = factory;
            return this;
        }

        public d_2<T> d() {
            return new d_2<>(a, b, c);
        }
    }
}
