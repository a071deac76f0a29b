/*
 * Stand-in for Firebase's FirebaseInstanceId (its instance-id service can't be reached here and
 * needs a Firebase project's keys): getToken() gives this installation's token, made once at
 * random and then kept for the life of the process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        // This is never null here, unlike Firebase's getToken().
        return token;
    }
}
