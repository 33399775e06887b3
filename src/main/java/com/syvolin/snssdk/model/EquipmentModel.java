/*
 * Holds one club equipment entry. Its strings start empty and its lists start as empty lists, so a
 * fresh entry has no null text or list fields.
 */
package com.syvolin.snssdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EquipmentModel extends BaseModel implements Serializable{

    public int id;
    public int clubId;
    public String title = "";
    public String fileId = "";
    public String introduction = "";
    public int admin;
    public String mediaUrl = "";
    public List<TagModel> tagList = new ArrayList<>();
    public List<NoteModel> extraList = new ArrayList<>();

}
