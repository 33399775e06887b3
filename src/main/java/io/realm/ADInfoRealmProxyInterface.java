/*
 * Declares a getter and setter pair for each of five ad fields, three strings and two ints; each
 * setter takes the type its getter returns.
 */
package io.realm;

public interface ADInfoRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public int realmGet$showTime();
    public void realmSet$showTime(int value);
    public String realmGet$linkUrl();
    public void realmSet$linkUrl(String value);
    public String realmGet$mediaUrl();
    public void realmSet$mediaUrl(String value);
    public int realmGet$mediaType();
    public void realmSet$mediaType(int value);
}
