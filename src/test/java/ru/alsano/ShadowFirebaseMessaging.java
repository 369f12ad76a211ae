package ru.alsano;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

import java.util.UUID;

/**
 * Robolectric's part for Firebase Cloud Messaging, which can't be reached here: the push token
 * that FCM would issue to this device is a random one, the same for the whole run of the app.
 * Named in robolectric.properties, so it applies to every run of the app.
 */
@Implements(value = FirebaseMessaging.class, isInAndroidSdk = false)
public class ShadowFirebaseMessaging {
    private static FirebaseMessaging instance;
    private static String token;

    @Implementation
    protected static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = Shadow.newInstanceOf(FirebaseMessaging.class);
            token = UUID.randomUUID().toString();
        }
        return instance;
    }

    @Implementation
    protected Task<String> getToken() {
        return Tasks.forResult(token);
    }

    /** The token this device was given. */
    public static String token() {
        return token;
    }

    @Resetter
    public static synchronized void reset() {
        instance = null;
        token = null;
    }
}
