/*
 * Holds one reply: its comment and media ids, the text, the reply target, author fields and the
 * creation time as a string.
 */
package com.syvolin.snssdk.model;

public class ReplyModel extends BaseModel {
    public String commentId;
    public String content;
    public String mediaId;
    public String replyTo;
    public String replyToName;
    public String authorName;
    public String authorId;
    public String authorIcon;
    public String createdTime;
}
