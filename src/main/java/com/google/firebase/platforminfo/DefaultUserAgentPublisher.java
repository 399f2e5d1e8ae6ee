/*
 * Builds a user-agent string of "name/version" pairs from two sources. The first is the
 * LibraryVersion set that the component framework injects, which is joined once in the constructor
 * and kept. The second is the global registrar's set, which getUserAgent joins again on every call
 * and appends when it is non-empty. component() declares the LibraryVersion set dependency and
 * makes newUserAgentPublisher the factory, which pairs that set with
 * GlobalLibraryVersionRegistrar.getInstance().
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {
    private final GlobalLibraryVersionRegistrar registrar;
    private final String userAgent;

    DefaultUserAgentPublisher(Set<LibraryVersion> set, GlobalLibraryVersionRegistrar registrar) {
        // The injected set is fixed for this object's lifetime, so its join is done once here
        // rather than per call.
        this.userAgent = toUserAgent(set);
        this.registrar = registrar;
    }

    private static UserAgentPublisher newUserAgentPublisher(ComponentContainer container) {
        // The registrar comes from a static getInstance rather than from the container, so it is
        // not a declared dependency of the component.
        return new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
    }

    public static Component<UserAgentPublisher> component() {
        Component.Builder builder = Component.builder(UserAgentPublisher.class);
        builder.add(Dependency.setOf(LibraryVersion.class));
        builder.factory(DefaultUserAgentPublisher::newUserAgentPublisher);
        return builder.build();
    }

    /**
     * Joins entries as "name/version" pairs separated by single spaces, with no trailing space. An
     * empty set gives "".
     */
    private static String toUserAgent(Set<LibraryVersion> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion next = it.next();
            sb.append(next.getLibraryName());
            sb.append('/');
            sb.append(next.getVersion());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    /**
     * The constructor's set is joined once. The registrar's set is re-read on each call and
     * appended after a space only when non-empty.
     */
    @Override
    public String getUserAgent() {
        // Worked example: the injected set {a/1, b/2} with registrar {c/3} gives "a/1 b/2 c/3".
        // With an empty registrar the result is just "a/1 b/2".
        if (this.registrar.getRegisteredVersions().isEmpty()) {
            return this.userAgent;
        }
        return this.userAgent + " " + toUserAgent(this.registrar.getRegisteredVersions());
    }
}
