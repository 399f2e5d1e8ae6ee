package com.google.firebase.p;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Job 23: the user agent lists the registered library versions as "name/version" pairs. */
public class UserAgentTest {
    private static i userAgent(f_2... versions) {
        return b_2.b().a(new com.google.firebase.components.e_2() {
            public <T> T a(Class<T> type) {
                return null;
            }
            @SuppressWarnings("unchecked")
            public <T> Set<T> d(Class<T> type) {
                assertEquals(f_2.class, type);
                return (Set<T>) new LinkedHashSet<>(List.of(versions));
            }
        });
    }

    @Test
    public void registeredVersionsThenGlobalOnes() {
        i agent = userAgent(new f_2("fire-core", "19.3.0"), new f_2("fire-android", "29"));
        assertEquals("fire-core/19.3.0 fire-android/29", agent.a());
        f_2 kotlin = new f_2("kotlin", "1.4.10");
        d_2.a().b().add(kotlin);
        try {
            assertEquals("fire-core/19.3.0 fire-android/29 kotlin/1.4.10", agent.a());
        } finally {
            d_2.a().b().remove(kotlin);
        }
    }
}
