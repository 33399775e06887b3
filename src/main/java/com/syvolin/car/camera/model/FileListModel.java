/*
 * Gson target for a camera file listing: loop, emr and photo media lists plus their counts.
 */
package com.syvolin.car.camera.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FileListModel{
    public String cmd;
    public int status;
    /**
     * Counts are separate fields, not computed from the list sizes.
     */
    public int loopCount;
    public int emrCount;
    public int photoCount;

    @SerializedName("loop")
    public List<MediaInfo> loopMedias = new ArrayList<MediaInfo>();
    @SerializedName("emr")
    public List<MediaInfo> emrMedias = new ArrayList<MediaInfo>();
    @SerializedName("photo")
    public List<MediaInfo> photoMedias = new ArrayList<MediaInfo>();
}
