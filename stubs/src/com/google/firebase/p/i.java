// Stand-in for Firebase's user-agent interface.
package com.google.firebase.p;

public interface i {
    String a();
}
