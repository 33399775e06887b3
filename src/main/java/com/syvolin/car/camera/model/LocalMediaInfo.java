package com.syvolin.car.camera.model;

import java.io.Serializable;

/**
 * A local file handed to the share page under the "local_media_info" extra. type 0 is a video and
 * 1 a picture; origin tells where the file came from (1: the video clip editor).
 */
public class LocalMediaInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_PICTURE = 1;

    public String filePath;
    public String thumb;
    public String name;
    public String content;
    public int type;
    public int origin;
}
