/*
 * Holds unread counts by category in one shared instance.
 */
package com.syvolin.snssdk.model;

public class NotificationModel extends BaseModel {
    public int clubCnt;

    /**
     * The holder class is initialized, and INSTANCE created, only on the first getInstance call;
     * JVM class initialization makes that happen once.
     */
    private static class LazyHolder {
        private static final NotificationModel INSTANCE = new NotificationModel();
    }

    private NotificationModel() {
    }

    public static final NotificationModel getInstance() {
        return LazyHolder.INSTANCE;
    }

    public Argument argument;

    public int commentCnt;
    public int followCnt;
    public int myFollowCnt;
    public int systemCnt;
    public int likeCnt;

    public int getUnreadMsgCount() {
        return 0;
    }
}
