/*
 * Caches the image views of a general list item, the main picture, the downloaded marker and the
 * play button, so binding code avoids repeated lookups.
 */
package com.syvolin.car.camera.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.syvolin.car.camera.R;

public class GeneralItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView onePic;
    public ImageView downloadedFlag;
    public ImageView playBtn;

    public GeneralItemViewHolder(View itemView) {
        super(itemView);
        onePic = (ImageView) itemView.findViewById(R.id.ivOnePic);
        downloadedFlag = (ImageView) itemView.findViewById(R.id.ivDownloaded);
        playBtn = (ImageView) itemView.findViewById(R.id.ivPlay);
    }
}
