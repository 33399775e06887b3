// Stand-in for the Xiaomi push SDK (MiPush): only the members this app calls.
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A received push message, read from the extras of the push service's broadcast: content, title,
 * description, topic, alias, user_account, and the bundle "extra" for the extras map (an empty
 * map, never null).
 */
public class MiPushMessage {

    private String content;
    private String title;
    private String description;
    private String topic;
    private String alias;
    private String userAccount;
    private final Map<String, String> extra = new HashMap<String, String>();

    static MiPushMessage from(Bundle extras) {
        MiPushMessage message = new MiPushMessage();
        message.content = extras.getString("content");
        message.title = extras.getString("title");
        message.description = extras.getString("description");
        message.topic = extras.getString("topic");
        message.alias = extras.getString("alias");
        message.userAccount = extras.getString("user_account");
        Bundle extra = extras.getBundle("extra");
        if (extra != null) {
            for (String key : extra.keySet()) {
                message.extra.put(key, extra.getString(key));
            }
        }
        return message;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + title + ", description=" + description + ", content=" + content
                + ", topic=" + topic + ", alias=" + alias + ", userAccount=" + userAccount + ", extra=" + extra + "}";
    }
}
