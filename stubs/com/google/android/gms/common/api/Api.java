/** Stand-in for Play Services' Api (Play Services not available here): an opaque, named token for addApi. */
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
