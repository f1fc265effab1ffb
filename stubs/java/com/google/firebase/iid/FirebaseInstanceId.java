// Stand-in for Firebase's FirebaseInstanceId (firebase-iid). No Firebase service is asked: there
// is no push token unless a test sets one.
package com.google.firebase.iid;

import java.io.IOException;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private static String testToken;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** Sets the token that getToken gives; null for none. */
    public static synchronized void setToken(String token) {
        testToken = token;
    }

    /**
     * Returns at once here, while the library's call blocks and may throw IOException.
     */
    public String getToken(String authorizedEntity, String scope) throws IOException {
        synchronized (FirebaseInstanceId.class) {
            return testToken;
        }
    }
}
