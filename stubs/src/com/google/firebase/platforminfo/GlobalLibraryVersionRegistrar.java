// Stand-in for Firebase's global library-version registry.
package com.google.firebase.platforminfo;

import java.util.HashSet;
import java.util.Set;

public class GlobalLibraryVersionRegistrar {
    private static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();
    private final Set<LibraryVersion> versions = new HashSet<>();

    public static GlobalLibraryVersionRegistrar getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live mutable set, unlike Firebase's unmodifiable view.
     */
    public Set<LibraryVersion> getRegisteredVersions() {
        return versions;
    }
}
