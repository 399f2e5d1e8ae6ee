// Stand-in for Firebase's heartbeat consumer marker.
package com.google.firebase.m;

public interface e_2 {
}
