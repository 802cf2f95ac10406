// Stands in for firebase-iid's FirebaseInstanceId (no Google Play services here): a fixed registration token.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        // Always this one string, while Firebase issues each app instance its own token.
        return "fcm-standin-token";
    }
}
