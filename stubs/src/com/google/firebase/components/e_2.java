// Stand-in for Firebase's component container.
package com.google.firebase.components;

import java.util.Set;

public interface e_2 {
    <T> T a(Class<T> type);

    <T> Set<T> d(Class<T> type);
}
