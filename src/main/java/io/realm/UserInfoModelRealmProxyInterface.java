/*
 * Declares getter and setter pairs for twenty-nine user fields of the model that SnsModuleMediator
 * routes to UserInfoModelRealmProxy. It mixes profile strings, counts, token and expiry values,
 * login settings and notice flags, and every setter takes its getter's type.
 */
package io.realm;

public interface UserInfoModelRealmProxyInterface {
    /**
     * userId is a long, wider than the int userId in CameraDeviceRealmProxyInterface and
     * MirrorDeviceRealmProxyInterface.
     */
    public long realmGet$userId();
    public void realmSet$userId(long value);
    public int realmGet$userType();
    public void realmSet$userType(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$icon();
    public void realmSet$icon(String value);
    public String realmGet$password();
    public void realmSet$password(String value);
    public String realmGet$gender();
    public void realmSet$gender(String value);
    public String realmGet$nation();
    public void realmSet$nation(String value);
    public String realmGet$sign();
    public void realmSet$sign(String value);
    public String realmGet$mobile();
    public void realmSet$mobile(String value);
    public int realmGet$pid();
    public void realmSet$pid(int value);
    public int realmGet$passportId();
    public void realmSet$passportId(int value);
    /**
     * liveCount, follows, fans, likes and shares are plain ints, with no range check at this
     * level.
     */
    public int realmGet$liveCount();
    public void realmSet$liveCount(int value);
    public int realmGet$follows();
    public void realmSet$follows(int value);
    public int realmGet$fans();
    public void realmSet$fans(int value);
    public int realmGet$likes();
    public void realmSet$likes(int value);
    public int realmGet$shares();
    public void realmSet$shares(int value);
    public String realmGet$token();
    public void realmSet$token(String value);
    public String realmGet$tokenSecret();
    public void realmSet$tokenSecret(String value);
    /**
     * expires and userId are the only long fields, and this interface does not fix the unit that
     * expires holds.
     */
    public long realmGet$expires();
    public void realmSet$expires(long value);
    public int realmGet$loginType();
    public void realmSet$loginType(int value);
    /**
     * customLive and canLive are booleans, while the is-prefixed flags below are ints, so their
     * type does not limit them to two values.
     */
    public boolean realmGet$customLive();
    public void realmSet$customLive(boolean value);
    public boolean realmGet$canLive();
    public void realmSet$canLive(boolean value);
    public int realmGet$isFollowNotice();
    public void realmSet$isFollowNotice(int value);
    public int realmGet$isCommentNotice();
    public void realmSet$isCommentNotice(int value);
    public int realmGet$isLikeNotice();
    public void realmSet$isLikeNotice(int value);
    public int realmGet$isSysNotice();
    public void realmSet$isSysNotice(int value);
    public int realmGet$isFollow();
    public void realmSet$isFollow(int value);
    public int realmGet$isV();
    public void realmSet$isV(int value);
}
