/*
 * Builds DefaultUserAgentPublisher through its component factory. The container's setOf supplies
 * the given versions in argument order (LinkedHashSet), and its get gives null. Versions are
 * expected as name/version joined by spaces. A version registered globally afterwards appears at
 * the end on the next getUserAgent call, so the global set is read on each call.
 */
package com.google.firebase.platforminfo;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.ComponentContainer;

import org.junit.Test;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The user agent lists the registered library versions as "name/version" pairs. */
public class UserAgentTest {
    private static UserAgentPublisher userAgent(LibraryVersion... versions) {
        return DefaultUserAgentPublisher.component().getFactory().create(new ComponentContainer() {
            public <T> T get(Class<T> type) {
                return null;
            }
            @SuppressWarnings("unchecked")
            public <T> Set<T> setOf(Class<T> type) {
                assertEquals(LibraryVersion.class, type);
                return (Set<T>) new LinkedHashSet<>(List.of(versions));
            }
        });
    }

    @Test
    public void registeredVersionsThenGlobalOnes() {
        UserAgentPublisher agent =
                userAgent(new LibraryVersion("fire-core", "19.3.0"), new LibraryVersion("fire-android", "29"));
        assertEquals("fire-core/19.3.0 fire-android/29", agent.getUserAgent());
        LibraryVersion kotlin = new LibraryVersion("kotlin", "1.4.10");
        GlobalLibraryVersionRegistrar.getInstance().getRegisteredVersions().add(kotlin);
        try {
            assertEquals("fire-core/19.3.0 fire-android/29 kotlin/1.4.10", agent.getUserAgent());
        } finally {
            // The registrar is a process-wide singleton, so the entry is removed even when the
            // assertion fails.
            GlobalLibraryVersionRegistrar.getInstance().getRegisteredVersions().remove(kotlin);
        }
    }
}
