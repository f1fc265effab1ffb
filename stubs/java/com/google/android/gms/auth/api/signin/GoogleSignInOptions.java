// Stand-in for Play services' GoogleSignInOptions (play-services-auth): the scopes a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GoogleSignInOptions {
    private final List<String> scopes;

    /**
     * Scopes are plain strings here; Play services uses Scope objects and a Builder.
     */
    public GoogleSignInOptions(String... scopes) {
        this.scopes = Arrays.asList(scopes);
    }

    public List<String> getScopes() {
        return new ArrayList<>(scopes);
    }
}
