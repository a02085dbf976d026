// Stands in for Firebase Cloud Messaging's client API (firebase-messaging), which is not served here.
// Only the members the app's own push classes use. No network: a topic subscription succeeds at
// once, reported on the main looper.
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task subscribeToTopic(String topic) {
        Task task = new Task();
        new Handler(Looper.getMainLooper()).post(() -> task.complete(true));
        return task;
    }

    /** Result of an asynchronous call; listeners run on the main looper. */
    public static class Task {
        private final List<OnCompleteListener> listeners = new ArrayList<>();
        private boolean complete;
        private boolean success;

        public synchronized Task addOnCompleteListener(OnCompleteListener listener) {
            if (complete) {
                // Already done: the listener still hears the result on the main looper.
                boolean result = success;
                new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(result));
            } else {
                listeners.add(listener);
            }
            return this;
        }

        void complete(boolean result) {
            List<OnCompleteListener> waiting;
            synchronized (this) {
                complete = true;
                success = result;
                waiting = new ArrayList<>(listeners);
                listeners.clear();
            }
            for (OnCompleteListener listener : waiting) {
                listener.onComplete(result);
            }
        }
    }

    public interface OnCompleteListener {
        void onComplete(boolean success);
    }
}
