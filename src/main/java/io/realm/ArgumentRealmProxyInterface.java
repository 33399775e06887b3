/*
 * Declares a realmGet$ and realmSet$ pair for each of eighteen fields of an Argument record, the
 * model that SnsModuleMediator hands to ArgumentRealmProxy. Twelve fields are strings, three are
 * ints, two are doubles and one is a long, and every setter takes the type its getter returns.
 */
package io.realm;

public interface ArgumentRealmProxyInterface {
    public String realmGet$clubId();
    public void realmSet$clubId(String value);
    public String realmGet$thumb();
    public void realmSet$thumb(String value);
    public String realmGet$filePath();
    public void realmSet$filePath(String value);
    public String realmGet$fileId();
    public void realmSet$fileId(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public String realmGet$remindUsers();
    public void realmSet$remindUsers(String value);
    public String realmGet$locationDesc();
    public void realmSet$locationDesc(String value);
    /**
     * latitude and longitude are stored as doubles, separate from the text held in locationDesc.
     */
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public String realmGet$tag();
    public void realmSet$tag(String value);
    public String realmGet$exifInfo();
    public void realmSet$exifInfo(String value);
    public String realmGet$tempFile();
    public void realmSet$tempFile(String value);
    public int realmGet$fileType();
    public void realmSet$fileType(int value);
    public int realmGet$origin();
    public void realmSet$origin(int value);
    public int realmGet$platform();
    public void realmSet$platform(int value);
    /**
     * taskId is the only long field here; the other whole-number fields are int.
     */
    public long realmGet$taskId();
    public void realmSet$taskId(long value);
    public String realmGet$userName();
    public void realmSet$userName(String value);
}
