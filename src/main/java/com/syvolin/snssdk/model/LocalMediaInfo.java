package com.syvolin.snssdk.model;

import java.io.Serializable;

/**
 * Media handed to the share screens in the "local_media_info" / "info" extras. type 0 is a video,
 * any other value a picture. filePath is a local path or, for community media, the share page
 * url. origin tells where the file came from (1: the video clip editor).
 */
public class LocalMediaInfo implements Serializable {
    public String filePath;
    public String thumb;
    public int type;
    public String title;
    public String content;
    public String name;
    public int origin;
}
