// Stand-in for Firebase Instance ID, a library not served here: the token is a random UUID made
// on first use and kept for the life of the process (there is no context to store it with).
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never null here; the library returns null until a token has been fetched.
     */
    public String getToken() {
        return token;
    }
}
