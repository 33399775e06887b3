/*
 * Holds a title and text content for one note.
 */
package com.syvolin.snssdk.model;

public class NoteModel extends BaseModel {
    public String title;
    public String content;
}
