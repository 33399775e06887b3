/*
 * Holds an id, title and icon URL for one tutorial entry.
 */
package com.syvolin.snssdk.model;

public class TutorialModel extends BaseModel {
    public int id;//id
    public String title;//标题
    public String iconUrl;//图标
}
