// Stand-in for Firebase's provider.
package com.google.firebase.n;

public interface b_2<T> {
    T get();
}
