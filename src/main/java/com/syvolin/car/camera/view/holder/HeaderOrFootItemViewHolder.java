/*
 * Holds header or footer list items whose whole item view is a single image.
 */
package com.syvolin.car.camera.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public class HeaderOrFootItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView placeImage;

    public HeaderOrFootItemViewHolder(View itemView) {
        super(itemView);
        // The item view itself must be an ImageView, or this cast throws.
        placeImage = (ImageView) itemView;
    }
}
