// Stand-in for Firebase Cloud Messaging's FirebaseMessaging; see README.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/** Answers a token created once per process and kept. */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Task<String> token = new Task<>(UUID.randomUUID().toString());

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return token;
    }
}
