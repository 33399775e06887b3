/*
 * Wraps a list of MirrorFileInfo entries that starts empty rather than null.
 */
package com.syvolin.car.camera.model;

import java.util.ArrayList;

public class AlbumListModel {
    public ArrayList<MirrorFileInfo> filelist = new ArrayList<>();
}
