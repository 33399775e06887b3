// Stand-in for the Xiaomi MiTalk (Miliao) share SDK: only the members this app calls.
package com.xiaomi.channel.sdk;

public class MLShareMessage {
    public String title;
    public String text;
    public String url;
    public String imgUrl;
    public String imgPath;
}
