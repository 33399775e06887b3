// Stand-in for the Xiaomi push SDK (MiPush): only the members this app calls.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

/** A received push message. Nothing fills it here; the extras are an empty map, never null. */
public class MiPushMessage {

    private String content;
    private String title;
    private String description;
    private String topic;
    private String alias;
    private String userAccount;
    private final Map<String, String> extra = new HashMap<String, String>();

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
