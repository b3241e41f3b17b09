// Stand-in for Firebase messaging (stubs/): the real client needs a configured Firebase app and
// its servers. It keeps the topics the app subscribes to.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<String>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        // Firebase checks the topic name and subscribes asynchronously, returning a Task; this
        // stub records any name at once.
        topics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    /** The stand-in's own: the topics subscribed now. */
    public Set<String> getTopics() {
        return topics;
    }
}
