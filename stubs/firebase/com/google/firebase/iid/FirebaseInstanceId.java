package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance-id API, which can't be had here: it hands out a random push
 * token for this install, so the app has a device token to send. It talks to no server.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
