// Stands in for firebase-messaging's RemoteMessage: a message read from the extras of its intent
// ("from", "google.sent_time", "gcm.notification.*", the rest as data).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle b;

    public RemoteMessage(Bundle extras) {
        b = extras == null ? new Bundle() : extras;
    }

    public String getFrom() {
        return b.getString("from");
    }

    public long getSentTime() {
        return b.getLong("google.sent_time");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String k : b.keySet()) {
            // Unlike firebase-messaging, the message_type and collapse_key extras stay in the data
            // here.
            if (!k.startsWith("google.") && !k.startsWith("gcm.") && !k.equals("from") && b.get(k) instanceof String) {
                data.put(k, b.getString(k));
            }
        }
        return data;
    }

    public Notification getNotification() {
        return b.containsKey("gcm.notification.title") ? new Notification() : null;
    }

    public class Notification {
        public String getTitle() {
            return b.getString("gcm.notification.title");
        }

        public String getSound() {
            return b.getString("gcm.notification.sound");
        }
    }
}
