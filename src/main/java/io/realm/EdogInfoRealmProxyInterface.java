/*
 * Declares getter and setter pairs for six fields, all strings, so size and updateTime are held as
 * text rather than as numbers or timestamps.
 */
package io.realm;

public interface EdogInfoRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$size();
    public void realmSet$size(String value);
    public String realmGet$updateTime();
    public void realmSet$updateTime(String value);
    public String realmGet$originMd5Code();
    public void realmSet$originMd5Code(String value);
    public String realmGet$downloadUrl();
    public void realmSet$downloadUrl(String value);
}
